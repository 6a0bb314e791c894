package unnamed;

/**
 * A generic exception thrown on record store access
 */
public class RecordStoreException extends Exception {

    private static final long serialVersionUID = 1;

    /**
     * RecordStore uses only this form, so the message is always null there.
     */
    public RecordStoreException() {
    }

    public RecordStoreException(String message) {
        super (message);
    }
}
