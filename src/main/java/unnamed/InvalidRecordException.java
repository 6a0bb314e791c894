package unnamed;

/**
 * This exception is used to indicate that the operation failed because a
 * record's contents was an invalid format or was unrecognized.
 */
public final class InvalidRecordException extends Exception {

    /**
     * Unlike the other record exceptions, this extends Exception directly, so catching
     * RecordStoreException does not catch it.
     */
    private static final long serialVersionUID = 1L;

}
