package unnamed;

/**
 * A screen built from Android widgets rather than painted.
 */
public abstract class Widget extends Lifecycle {
    protected Widget(String title) {
        this.title = title;
    }
}
