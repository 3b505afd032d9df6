/*
 * Runnable that, when run, joins the two captured strings with a single space and shows them in
 * the owner's current label.
 */
package com.gallarel.dialogs;

final class SetStatusTextTask implements Runnable {

	private String first;
	private String second;
	private ProgressDialog2 owner;
	
	SetStatusTextTask(ProgressDialog2 holder, String part1, String part2) {
		owner = holder;
		first = part1;
		second = part2;
	}
	
	public final void run() {
		owner.currentLabel.setText(first + " " + second);
	}
}
