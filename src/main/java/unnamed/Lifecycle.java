package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen Display shows. ViewManager calls onResume when the screen becomes current
 * and onPause when it is replaced; attached is true in between.
 */
public abstract class Lifecycle implements ViewManager.Callback {
    public List commands = new ArrayList();
    public CommandHandler commandHandler;
    public boolean attached;
    /**
     * Set by Display.setScreen while this screen is current.
     */
    public Display display;
    /**
     * The dialog title of an alert screen.
     */
    public String title;

    /**
     * @return 0 for a painted screen, 1 for a list, 5 for an alert.
     */
    public abstract int getType();

    public void onKeyPressed(int key) {
    }

    public void onKeyReleased(int key) {
    }

    public void onKeyRepeated(int key) {
    }

    public void onPointerPressed(int x, int y) {
    }

    public void onPointerDragged(int x, int y) {
    }

    public void onPointerReleased(int x, int y) {
    }

    /**
     * The soft keys fire the first and second command added.
     */
    public void addCommand(Command command) {
        commands.add(command);
    }

    public void setCommandHandler(CommandHandler handler) {
        commandHandler = handler;
    }

    @Override
    public void onResume() {
        attached = true;
    }

    @Override
    public void onPause() {
        attached = false;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }
}
