package unnamed;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * MIDP image over an android Bitmap.
 */
public final class Image {
	private final Bitmap bitmap;

	public Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Loads the drawable of that name; a name R lacks throws IOException.
	 */
	public static Image createImage(String name) throws IOException {
		return new Image(ResourceUtils.loadBitmap(name));
	}

	public final Bitmap getBitmap() {
		return this.bitmap;
	}
}
