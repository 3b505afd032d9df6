/*
 * Sorts String values alphabetically while ignoring case, so "arial" and "Arial" compare equal and
 * "bold" sorts after "Apple".
 */
package com.gallarel.dialogs;

import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator {

    CaseInsensitiveComparator(PageTemplateDialog paramPageTemplateDialog)
    {

    }

    public final int compare(Object paramObject, Object paramObject1)
    {
        // Any argument that is not a String fails this cast with a ClassCastException.
        String s = (String)paramObject;
        String s1 = (String)paramObject1;
        return s.compareToIgnoreCase(s1);
    }
}
