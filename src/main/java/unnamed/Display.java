/*
 * Singleton that feeds key, pointer and paint events to one current screen, held in the static
 * field current. Events are dropped unless a screen is set and the MIDlet stored by getInstance is
 * in the RUN state, so getInstance must receive a non-null MIDlet before any event or paint
 * arrives. Setting a screen raises awaitingPress, which blocks key release, key repeat, pointer
 * press and pointer drag until a key press or pointer release clears it. Commands and deferred
 * repaints come back through MessageRouter as messages 44034 and 44036, which handleMessage
 * serves.
 */
package unnamed;

import android.os.Message;
import android.util.Log;

import javax.microedition.midlet.MIDlet;

import org.briviro.plugin.device.MIDPDevice;

public final class Display implements MessageRouter.MessageHandler {
	/**
	 * Created at class load; the private constructor registers it with MessageRouter, so
	 * handleMessage receives messages from then on.
	 */
	public static final Display INSTANCE = new Display();
	public static final int CHOICE_GROUP_ELEMENT = 2;
	public static final int COLOR_BACKGROUND = 0;
	public static final int COLOR_FOREGROUND = 1;
	public static final int COLOR_HIGHLIGHTED_BACKGROUND = 2;
	public static final int COLOR_HIGHLIGHTED_FOREGROUND = 3;
	public static final int COLOR_BORDER = 4;
	public static final int COLOR_HIGHLIGHTED_BORDER = 5;
	public static final int LIST_ELEMENT = 1;
	public static final int ALERT = 3;
	public static final String LOG_TAG = "Display";
	private static MIDlet midlet;
	private boolean awaitingPress;
	/**
	 * False while paint is running; a paint call that finds it false queues a repaint instead of
	 * drawing.
	 */
	private boolean readyToPaint;
	/**
	 * Keeps at most one 44036 repaint message waiting; handleMessage clears it when that message
	 * is processed.
	 */
	private boolean paintRequested;
	private MIDPDevice device;
	private static Lifecycle current = null;
	private Message paintMessage;

	private Display() {
		this.readyToPaint = true;
		this.paintMessage = MessageRouter.obtainMessage(44035, null, 0, -13295);
		MessageRouter.addHandler(this);
	}

	public static void yieldThread() {
		Thread.yield();
	}

	public final void onKeyPressed(final int input) {
		this.awaitingPress = false;
		// Input is dropped unless a screen is set and the MIDlet is running.
		if (Display.current != null && isMidletActive()) {
			if (!Display.current.commands.isEmpty()) {
				// The key matching MIDPDevice.getSoftKeyCode(1) fires the first command, and
				// MIDPDevice.getSoftKeyCode(2) the second when there are at least two.
				if (input == MIDPDevice.getSoftKeyCode(1)) {
					handleCommand((Command) Display.current.commands.get(0));
				} else if (Display.current.commands.size() > 1) {
					if (input == MIDPDevice.getSoftKeyCode(2)) {
						handleCommand((Command) Display.current.commands.get(1));
					}
				}
			}
			// Type 1 screens are ListScreen and get the press through dispatchInput(0, input)
			// before their own onKeyPressed; the key reaches the screen even when it also fired a
			// soft-key command.
			if (Display.current.getType() == 1) {
				ListScreen listScreen = (ListScreen) Display.current;
				listScreen.dispatchInput(0, input);
			}
			Display.current.onKeyPressed(input);
		}
	}

	private static boolean isMidletActive() {
		return Display.midlet.getState() == ApplicationManager.Application.RUN;
	}

	public static void handleCommand(final Command command) {
		if (Display.current != null) {
			Display.current.commandHandler.dispatch(command);
		}
	}

	/**
	 * A null MIDlet keeps the one stored earlier; the same instance is returned either way.
	 */
	public static Display getInstance(final MIDlet midlet) {
		if (midlet != null) {
			Display.midlet = midlet;
		}
		return Display.INSTANCE;
	}

	public final void setScreen(final Lifecycle screen) {
		if (screen != Display.current && screen != null) {
			// Type 5 is a Screen shown as a dialog over the current screen without replacing it.
			// FOREVER leaves it open, a positive timeout dismisses it after that delay, and zero
			// or another negative value uses the default, e.g. 0 gives 2000.
			if (screen.getType() == 5) {
				final Screen dialog = (Screen) screen;
				final int timeout = dialog.getTimeout();
				ViewManager.showViewDialog(dialog.title, null, dialog.getView(), false, null);
				if (timeout != Screen.FOREVER) {
					ViewManager.dismissAlertDelayed((timeout > 0) ? timeout : Screen.getDefaultTimeout());
				}
				return;
			}
			ViewManager.dismissAlert();
			// The old screen loses its display reference only when its attached flag is set.
			if (Display.current != null && Display.current.attached) {
				Display.current.display = null;
			}
			Display.current = screen;
			Display.current.display = this;
			// From here key release, key repeat, pointer press and pointer drag are dropped until
			// a key press or pointer release arrives.
			this.awaitingPress = true;
			ViewManager.showView(Display.current);
		}
	}

	/**
	 * Clears awaitingPress just as a key press does; exceptions thrown by the screen are
	 * swallowed.
	 */
	public final synchronized void onPointerReleased(final int x, final int y) {
		this.awaitingPress = false;
		if (Display.current != null && isMidletActive()) {
			try {
				Display.current.onPointerReleased(x, y);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Codes 0, 1 and 2 mean press, release and repeat; any other code is ignored.
	 */
	public static void onInput(final int inputType, final int key) {
		if (Display.current != null) {
			if (inputType == 0) {
				INSTANCE.onKeyPressed(key);
			} else if (inputType == 1) {
				INSTANCE.onKeyReleased(key);
			} else if (inputType == 2) {
				INSTANCE.onKeyRepeated(key);
			}
		}
	}

	@Override
	public final boolean handleMessage(final Message message) {
		if (message.what == 44034) {
			handleCommand((Command) message.obj);
			return true;
		}
		if (message.what == 44036) {
			// Only type 0 screens are painted here, cast to Painter; clearing paintRequested
			// afterwards lets paint queue another repaint.
			if (Display.current != null && Display.current.getType() == 0) {
				this.paint((Painter) Display.current);
			}
			this.paintRequested = false;
			return true;
		}
		return false;
	}

	public final void paint(final Painter painter) {
		if (this.readyToPaint && isMidletActive()) {
			this.readyToPaint = false;
			// The device is read from DeviceManager.currentDevice on first use and then kept.
			if (this.device == null) {
				this.device = (MIDPDevice) DeviceManager.currentDevice;
			}
			try {
				// Exceptions from the painter are logged so readyToPaint is always restored to true
				// afterwards.
				painter.paint(this.device.getGraphics());
			} catch (Exception e) {
				Log.w(LOG_TAG, "Exception in paint!" + e);
				e.printStackTrace();
			}
			// The frame is flushed only if the MIDlet is still running after painting.
			if (isMidletActive()) {
				if (this.device == null) {
					this.device = (MIDPDevice) DeviceManager.currentDevice;
				}
				this.device.flushGraphics();
			}
			this.readyToPaint = true;
		} else if (!this.paintRequested && isMidletActive()) {
			this.paintRequested = true;
			MessageRouter.sendEmpty(44036);
		}
	}

	public final synchronized void onPointerDragged(final int x, final int y) {
		if (!this.awaitingPress && Display.current != null && isMidletActive()) {
			try {
				Display.current.onPointerDragged(x, y);
			} catch (Exception ex) {
			}
		}
	}

	public final synchronized void onPointerPressed(final int x, final int y) {
		if (!this.awaitingPress && Display.current != null && isMidletActive()) {
			try {
				Display.current.onPointerPressed(x, y);
			} catch (Exception ex) {
			}
		}
	}

	public final void onKeyRepeated(final int key) {
		if (!this.awaitingPress && Display.current != null && isMidletActive()) {
			Display.current.onKeyRepeated(key);
		}
	}

	public final void onKeyReleased(final int key) {
		if (!this.awaitingPress && Display.current != null && isMidletActive()) {
			if (Display.current.getType() == 1) {
				((ListScreen) Display.current).dispatchInput(1, key);
			}
			Display.current.onKeyReleased(key);
		}
	}
}
