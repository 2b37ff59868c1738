/*
 * Four identifier constants, numbered consecutively from the lowest value among the three tables.
 */
package app.resources;

public final class IdResources {

    public static final int book_detail_score = 2131296256;

    public static final int cover_empty = 2131296257;

    public static final int placeholder_char = 2131296258;

    public static final int siyuan = 2131296259;
}
