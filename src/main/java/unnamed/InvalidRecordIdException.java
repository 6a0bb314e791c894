package unnamed;

/**
 * The exception is thrown when an operation is attempted on a record that is
 * not present in the record store.
 */
public final class InvalidRecordIdException extends RecordStoreException {
    /**
     * Generated serial id.
     */
    private static final long serialVersionUID = 1L;

}
