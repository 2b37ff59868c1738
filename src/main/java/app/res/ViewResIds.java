/*
 * Holds four int view identifiers as compile-time constants, 2131296256 to 2131296259 in order.
 */
package app.res;

public final class ViewResIds {
    public static final int book_detail_score = 2131296256;
    public static final int cover_empty = 2131296257;
    public static final int placeholder_char = 2131296258;
    public static final int siyuan = 2131296259;
}
