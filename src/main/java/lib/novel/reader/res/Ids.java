package lib.novel.reader.res;

/**
 * Ids the reader gives to its notifications.
 */
public final class Ids {
    /**
     * Any value but 0. Posting another notification with this id replaces this one.
     */
    public static final int notification_listen_book = 1001;
}
