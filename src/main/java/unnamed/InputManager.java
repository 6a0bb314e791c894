package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.briviro.plugin.device.MIDPDevice;

/**
 * Takes the Activity's key and touch events. Keys become MIDP key codes for Display.onInput while
 * a Display screen is the current view, and go on to Android over any other view; touches go to
 * the listeners, newest first, until one takes them.
 */
public final class InputManager {
	public static final String LOG_TAG = "InputManager";

	/**
	 * Receives touches.
	 */
	public interface InputListener {
		/**
		 * @return true to take the event, so no later listener sees it.
		 */
		boolean onTouchEvent(MotionEvent e);
	}

	private static final ArrayList listeners = new ArrayList();

	protected static void setup(Context context) {
		synchronized (listeners) {
			listeners.clear();
		}
	}

	protected static void onDestroy() {
		synchronized (listeners) {
			listeners.clear();
		}
	}

	/**
	 * Added first, so listeners added later (the virtual device's widgets) are asked before the
	 * device screen.
	 */
	public static void addListener(InputListener listener) {
		synchronized (listeners) {
			listeners.add(0, listener);
		}
	}

	public static void removeListener(InputListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * A held key that repeats reaches Display as input type 2.
	 *
	 * @return false for a key without a MIDP code, or over a view that is no Display screen.
	 */
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		int key = toMidpKey(keyCode);
		if (key == 0) {
			return false;
		}
		Display.onInput(event.getRepeatCount() > 0 ? 2 : 0, key);
		return true;
	}

	public static boolean onKeyUp(int keyCode, KeyEvent event) {
		int key = toMidpKey(keyCode);
		if (key == 0) {
			return false;
		}
		Display.onInput(1, key);
		return true;
	}

	public static boolean onTouchEvent(MotionEvent event) {
		Object[] current;
		synchronized (listeners) {
			current = listeners.toArray();
		}
		for (int i = 0; i < current.length; i++) {
			if (((InputListener) current[i]).onTouchEvent(event)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the MIDP key code, or 0 when there is none or the current view is no Display screen.
	 */
	private static int toMidpKey(int keyCode) {
		if (!(ViewManager.getCurrentView() instanceof Lifecycle)) {
			return 0;
		}
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			return '0' + keyCode - KeyEvent.KEYCODE_0;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return -5;
		case KeyEvent.KEYCODE_STAR:
			return '*';
		case KeyEvent.KEYCODE_POUND:
			return '#';
		case KeyEvent.KEYCODE_SOFT_LEFT:
			return MIDPDevice.getSoftKeyCode(1);
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return MIDPDevice.getSoftKeyCode(2);
		default:
			return 0;
		}
	}
}
