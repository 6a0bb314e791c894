package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * MIDP drawing calls on an android Canvas. Anchors say which point of the image or text x and y
 * name; 0 is taken as TOP | LEFT.
 */
public final class Graphics implements TextMeasurer {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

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
		Bitmap bitmap = image.getBitmap();
		if ((anchor & HCENTER) != 0) {
			x -= bitmap.getWidth() / 2;
		} else if ((anchor & RIGHT) != 0) {
			x -= bitmap.getWidth();
		}
		if ((anchor & VCENTER) != 0) {
			y -= bitmap.getHeight() / 2;
		} else if ((anchor & BOTTOM) != 0) {
			y -= bitmap.getHeight();
		}
		this.canvas.drawBitmap(bitmap, x, y, null);
	}

	public final void drawString(String text, int x, int y, int anchor) {
		if ((anchor & HCENTER) != 0) {
			x -= measure(text) / 2;
		} else if ((anchor & RIGHT) != 0) {
			x -= measure(text);
		}
		// Canvas draws text on its baseline; ascent is negative.
		Paint.FontMetricsInt metrics = this.paint.getFontMetricsInt();
		if ((anchor & BOTTOM) != 0) {
			y -= metrics.descent;
		} else if ((anchor & VCENTER) != 0) {
			y -= (metrics.ascent + metrics.descent) / 2;
		} else if ((anchor & BASELINE) == 0) {
			y -= metrics.ascent;
		}
		this.canvas.drawText(text, x, y, this.paint);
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
