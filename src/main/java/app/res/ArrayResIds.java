/*
 * Holds int identifiers for array resources as static final fields set from literals, so javac
 * copies each value into every class that reads it. The twelve values run from 2130903040 to
 * 2130903051, each one above the previous in declaration order.
 */
package app.res;

public final class ArrayResIds {
    public static final int book_category_indicator_orders = 2130903040;
    public static final int book_category_indicator_titles = 2130903041;
    public static final int book_detail_indicator_titles = 2130903042;
    public static final int book_final_tab_titles = 2130903043;
    public static final int book_store_tab_titles = 2130903044;
    public static final int book_store_tab_titles_reversal = 2130903045;
    public static final int bookstore_recommend_banner_bg_colors_boys = 2130903046;
    public static final int bookstore_recommend_banner_bg_colors_girl = 2130903047;
    public static final int fragment_index_boostore_child_layouts = 2130903048;
    public static final int reader_drawer_catelog_indicator_titles = 2130903049;
    public static final int reader_font_span_arr = 2130903050;
    public static final int reader_page_model_arr = 2130903051;
}
