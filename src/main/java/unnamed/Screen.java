/*
 * Dialog-type widget: getType returns 5, which Display.setScreen shows as a dialog holding
 * getView's layout. It is closed after getTimeout, never when that is FOREVER, and after the 2000
 * from getDefaultTimeout when not positive.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public final class Screen extends Widget {
	public static final Command EMPTY_COMMAND = new Command("", Command.OK, 0);
	public static final int FOREVER = -2;
	protected static Context appContext = null;
	private LinearLayout layout;
	private int timeout;

	public static int getDefaultTimeout() {
		return 2000;
	}

	public final int getTimeout() {
		return this.timeout;
	}

	@Override
	public final int getType() {
		return 5;
	}

	@Override
	public final View getView() {
		return this.layout;
	}

	protected Screen() {
		super(null);
	}
}
