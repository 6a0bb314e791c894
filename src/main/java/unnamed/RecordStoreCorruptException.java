package unnamed;

/**
 * This is used to indicate that an operation could not be completed due the
 * record store being in a corrupted state.
 */
public final class RecordStoreCorruptException extends RecordStoreException {
    /**
     * A generated serial id.
     */
    private static final long serialVersionUID = 1L;

}
