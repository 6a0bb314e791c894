package unnamed;

/**
 * Receives the commands of the screen it is set on.
 */
public interface CommandHandler {
    void dispatch(Command command);
}
