package javax.microedition.media;

/**
 * A Player could not do what it was asked.
 */
public class MediaException extends Exception {
    private static final long serialVersionUID = 1;

    public MediaException(String reason) {
        super(reason);
    }
}
