/*
 * Holds the attribute array and matching index constants for a styleable named RecyclerView; each
 * index constant selects an entry of the array, so RecyclerView_spanCount (2) picks the third
 * value.
 */
package android.support.v7.d;

public final class b {

  public static final int[] RecyclerView = {
          android.R.attr.orientation, 2130772209, 2130772210,
          2130772211, 2130772212
  };

  public static final int RecyclerView_android_orientation = 0;
  public static final int RecyclerView_layoutManager = 1;
  public static final int RecyclerView_reverseLayout = 3;
  public static final int RecyclerView_spanCount = 2;
  public static final int RecyclerView_stackFromEnd = 4;
}
