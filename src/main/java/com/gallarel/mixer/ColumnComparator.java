/*
 * Orders table rows, each a Vector, by one column in either direction; empty strings count as
 * missing, and missing values sort last.
 */
package com.gallarel.mixer;

import java.util.Comparator;
import java.util.Vector;

public final class ColumnComparator implements Comparator {
   private int column;
   private boolean ascending;

   ColumnComparator(ThemeListPanel panel, int column, boolean ascending) {
      this.column = column;
      this.ascending = ascending;
   }

   /**
    * Example, ascending on the values "b", "", "A": the result is "A", "b", "". Descending gives
    * "b", "A", "", because the null checks run before the direction is applied.
    */
   public final int compare(Object first, Object second) {
      Object firstValue = ((Vector)first).get(this.column);
      Vector secondRow = (Vector)second;
      Object secondValue = secondRow.get(this.column);
      if (firstValue instanceof String && ((String)firstValue).length() == 0) {
         firstValue = null;
      }

      if (secondValue instanceof String && ((String)secondValue).length() == 0) {
         secondValue = null;
      }

      // empty values sort last
      if (firstValue == null && secondValue == null) {
         return 0;
      } else if (firstValue == null) {
         return 1;
      } else if (secondValue == null) {
         return -1;
      } else if (firstValue instanceof String) {
         return this.ascending ? ((String)firstValue).compareToIgnoreCase((String)secondValue) : ((String)secondValue).compareToIgnoreCase((String)firstValue);
      } else if (firstValue instanceof Comparable) {
         // Non-string values use their natural order, and anything else falls back to comparing
         // toString text.
         return this.ascending ? ((Comparable)firstValue).compareTo(secondValue) : ((Comparable)secondValue).compareTo(firstValue);
      } else {
         return this.ascending ? firstValue.toString().compareTo(secondValue.toString()) : secondValue.toString().compareTo(firstValue.toString());
      }
   }
}
