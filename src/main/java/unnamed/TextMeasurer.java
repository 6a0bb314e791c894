package unnamed;

/**
 * Measures text for StageStore.wrapText.
 */
public interface TextMeasurer {
    /**
     * @return the width of text in pixels.
     */
    int measure(String text);
}
