package unnamed;

/**
 * A screen that Display.paint draws on the device's Graphics.
 */
public interface Painter {
    void paint(Graphics g);
}
