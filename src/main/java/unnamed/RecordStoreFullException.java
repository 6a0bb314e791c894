package unnamed;

/**
 * This is used to indicate an operation could not be completed because of a
 * lack of space.
 */
public final class RecordStoreFullException extends RecordStoreException {
    /**
     * The serial version id.
     */
    private static final long serialVersionUID = 1L;

}
