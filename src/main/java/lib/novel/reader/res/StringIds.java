package lib.novel.reader.res;

/**
 * The reader's string resources.
 */
public final class StringIds {
    /**
     * Refers to the app module's string resource, not to one of the reader's own.
     */
    public static final int listen_book_channel = app.R.string.listen_book_channel;
}
