/*
 * Collects one page's validation messages in three lists (required fixes, optional fixes and link
 * checks) and renders them. Callers add strings and a title, test hasRequiredFixes or hasFixes,
 * then call toHtml for the album report. toHtml emits the title only when some list is non-empty,
 * plus one bulleted section per non-empty list.
 */
package com.gallarel.util;

import java.util.ArrayList;

public final class FixReport {

	private String title; // Page Title
	private ArrayList requiredFixes = new ArrayList();
	private ArrayList optionalFixes = new ArrayList();
	private ArrayList linkChecks = new ArrayList();

	public final void addRequiredFix(String fix) {
		requiredFixes.add(fix);
	}

	public final void addOptionalFix(String fix) {
		optionalFixes.add(fix);
	}

	public final void addLinkCheck(String fix) {
		linkChecks.add(fix);
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final boolean hasRequiredFixes() {
		if (requiredFixes.size() > 0) {
			return true;
		}
		return false;
	}

	private boolean hasOptionalFixes() {
		if (optionalFixes.size() > 0) {
			return true;
		}
		return false;
	}

	private boolean hasLinkChecks() {
		if (linkChecks.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * False only when all three lists are empty.
	 */
	public final boolean hasFixes() {
		if (this.hasRequiredFixes() == false
				&& this.hasOptionalFixes() == false
				&& this.hasLinkChecks() == false) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the required fixes joined with no separator, so ["a.", "b."] gives "a.b.", or null
	 * when there are none. Optional fixes and link checks are left out.
	 */
	@Override
	public final String toString() {
		if (requiredFixes.size() > 0) {
			StringBuffer sb = new StringBuffer("");
			String s;
			int all = requiredFixes.size();
			for (int i = 0; i < all; i++) {
				s = (String) requiredFixes.get(i);
				sb.append(s);
			}
			return sb.toString();
		} else {
			return null;
		}
	}

	public final String toHtml() {
		StringBuffer sb = new StringBuffer("");
		if (hasFixes()) {
			sb.append("<FONT SIZE=+2><B>" + title + "</B></FONT><BR>");
		}
		int all;
		if (hasRequiredFixes()) {
			sb.append("<font color=#800B06><B>Required Fix</B></font>");
			sb.append("<ul>");
			all = requiredFixes.size();
			for (int i = 0; i < all; i++) {
				sb.append("<li>" + (String) requiredFixes.get(i));
			}
			sb.append("</ul>");
		}
		if (hasOptionalFixes()) {
			sb.append("<font color=#0E2F66><B>Optional Fix</B></font>");
			sb.append("<ul>");
			all = optionalFixes.size();
			for (int i = 0; i < all; i++) {
				sb.append("<li>" + (String) optionalFixes.get(i));
			}
			sb.append("</ul>");
		}
		if (hasLinkChecks()) {
			// The link-check heading comes from the message bundle, unlike the fixed headings
			// above.
			sb.append(Messages.getString("PleaseCheckLinkMsg"));
			sb.append("<ul>");
			all = linkChecks.size();
			for (int i = 0; i < all; i++) {
				sb.append("<li>" + (String) linkChecks.get(i));
			}
			sb.append("</ul>");
		}
		return sb.toString();
	}

}
