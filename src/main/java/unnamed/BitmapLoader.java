package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Owns the one View that shows the game and decodes bitmaps from streams. Each redraw of the view
 * renders the Renderables in the order they were added: the device screen, then the virtual
 * device's widgets.
 */
public final class BitmapLoader {
	public static final String LOG_TAG = "BitmapLoader";

	/**
	 * Something drawn on the game view.
	 */
	public interface Renderable {
		void render(Canvas canvas);
	}

	private static final ArrayList renderables = new ArrayList();
	private static View view;
	private static int frameInterval = 0;
	private static long lastRender = 0;

	protected static void initialize(Context context) {
		view = new View(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				lastRender = SystemClock.uptimeMillis();
				Object[] current;
				synchronized (renderables) {
					current = renderables.toArray();
				}
				for (int i = 0; i < current.length; i++) {
					((Renderable) current[i]).render(canvas);
				}
			}
		};
	}

	public static View getView() {
		return view;
	}

	public static void addRenderable(Renderable renderable) {
		synchronized (renderables) {
			renderables.add(renderable);
		}
	}

	public static void removeRenderable(Renderable renderable) {
		synchronized (renderables) {
			renderables.remove(renderable);
		}
	}

	/**
	 * Asks for a redraw, from any thread; it comes no sooner than one frame interval after the
	 * last.
	 */
	public static void requestRender() {
		long wait = lastRender + frameInterval - SystemClock.uptimeMillis();
		view.postInvalidateDelayed(wait > 0 ? wait : 0);
	}

	protected static void setFrameInterval(int ms) {
		frameInterval = ms;
	}

	/**
	 * Decodes and closes the stream.
	 *
	 * @return null for a null stream.
	 * @throws IOException the stream is not an image.
	 */
	public static Bitmap loadBitmap(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		if (bitmap == null) {
			throw new IOException("Fail to decode bitmap.");
		}
		return bitmap;
	}

	protected static void onDestroy() {
		synchronized (renderables) {
			renderables.clear();
		}
	}
}
