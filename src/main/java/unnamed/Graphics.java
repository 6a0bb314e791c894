package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * MIDP drawing calls on an android Canvas. The game anchors images and text at TOP | LEFT: x and y
 * name their top-left corner.
 */
public final class Graphics implements TextMeasurer {
	public static final int LEFT = 4;
	public static final int TOP = 16;

	private final Canvas canvas;
	private final Paint paint = new Paint();
	/** Save count of the canvas without a clip; setClip goes back to it. */
	private final int baseCount;

	public Graphics(Canvas canvas) {
		this.canvas = canvas;
		this.paint.setColor(0xFF000000);
		this.baseCount = canvas.save();
	}

	/**
	 * @param rgb 0xRRGGBB, always opaque.
	 */
	public final void setColor(int rgb) {
		this.paint.setColor(0xFF000000 | rgb);
	}

	public final void fillRect(int x, int y, int width, int height) {
		this.canvas.drawRect(x, y, x + width, y + height, this.paint);
	}

	public final void drawImage(Image image, int x, int y, int anchor) {
		this.canvas.drawBitmap(image.getBitmap(), x, y, null);
	}

	public final void drawString(String text, int x, int y, int anchor) {
		// Canvas draws text on its baseline; ascent is negative.
		this.canvas.drawText(text, x, y - this.paint.getFontMetricsInt().ascent, this.paint);
	}

	/**
	 * Replaces the clip rather than narrowing the one set before.
	 */
	public final void setClip(int x, int y, int width, int height) {
		this.canvas.restoreToCount(this.baseCount);
		this.canvas.save();
		this.canvas.clipRect(x, y, x + width, y + height);
	}

	@Override
	public final int measure(String text) {
		return (int) this.paint.measureText(text);
	}
}
