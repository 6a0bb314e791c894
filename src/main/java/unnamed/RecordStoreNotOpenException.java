package unnamed;

/**
 * This is thrown whenever an operation is attempted on a RecordStore that has
 * not been opened.
 */
public final class RecordStoreNotOpenException extends RecordStoreException {

    /**
     * Serial Id.
     */
    private static final long serialVersionUID = 1L;

}
