package org.briviro.plugin.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import unnamed.BitmapLoader;
import unnamed.DeviceScreen;
import unnamed.Display;
import unnamed.Graphics;
import unnamed.InputManager;

/**
 * A 240 x 320 MIDP screen: the game paints an off-screen bitmap through getGraphics(),
 * flushGraphics() shows it on the game view, scaled to fit, at the top and centred across.
 */
public final class MIDPDevice implements DeviceScreen, BitmapLoader.Renderable, InputManager.InputListener {
	public static final String LOG_TAG = "MIDPDevice";
	private static final int WIDTH = 240;
	private static final int HEIGHT = 320;

	private Bitmap bitmap;
	private Graphics graphics;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect frame = new Rect();
	private final int[] location = new int[2];

	/**
	 * Key code of soft key n: 1 gives -6, 2 gives -7.
	 */
	public static int getSoftKeyCode(int n) {
		return -5 - n;
	}

	@Override
	public int getWidth() {
		return WIDTH;
	}

	@Override
	public int getHeight() {
		return HEIGHT;
	}

	@Override
	public void onCreate() {
		this.bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		this.graphics = new Graphics(new Canvas(this.bitmap));
		BitmapLoader.addRenderable(this);
		InputManager.addListener(this);
	}

	@Override
	public void onDestroy() {
		BitmapLoader.removeRenderable(this);
		InputManager.removeListener(this);
	}

	/**
	 * The Graphics that draws the next frame.
	 */
	public Graphics getGraphics() {
		return this.graphics;
	}

	/**
	 * Shows the frame drawn through getGraphics().
	 */
	public void flushGraphics() {
		BitmapLoader.requestRender();
	}

	@Override
	public void render(Canvas canvas) {
		canvas.drawBitmap(this.bitmap, null, frame(), this.paint);
	}

	/**
	 * A touch on the picture goes to Display in device coordinates; one beside it is left to
	 * others.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		Rect rect = frame();
		BitmapLoader.getView().getLocationInWindow(this.location);
		int x = (int) e.getX() - this.location[0];
		int y = (int) e.getY() - this.location[1];
		if (!rect.contains(x, y)) {
			return false;
		}
		x = (x - rect.left) * WIDTH / rect.width();
		y = (y - rect.top) * HEIGHT / rect.height();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Display.INSTANCE.onPointerPressed(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			Display.INSTANCE.onPointerDragged(x, y);
			break;
		case MotionEvent.ACTION_UP:
			Display.INSTANCE.onPointerReleased(x, y);
			break;
		}
		return true;
	}

	/**
	 * The picture's place on the game view: scaled uniformly to fit, at the top, centred across.
	 */
	private Rect frame() {
		View view = BitmapLoader.getView();
		int width = view.getWidth();
		int height = Math.round((float) HEIGHT * width / WIDTH);
		if (height > view.getHeight()) {
			height = view.getHeight();
			width = Math.round((float) WIDTH * height / HEIGHT);
		}
		int left = (view.getWidth() - width) / 2;
		this.frame.set(left, 0, left + width, height);
		return this.frame;
	}
}
