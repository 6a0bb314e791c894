/*
 * Wraps a labelled command in an Android Button, and uses its priority as the
 * OptionsMenu.Identifiable id. A button click and invoke both post message 44034 carrying the
 * command. Display.handleMessage then passes it to the current screen's command handler.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

public final class Command implements View.OnClickListener, OptionsMenu.Identifiable {
	public static final int BACK = 2;
	public static final int CANCEL = 3;
	public static final int EXIT = 7;
	public static final int HELP = 5;
	public static final int ITEM = 8;
	public static final int OK = 4;
	public static final int SCREEN = 1;
	public static final int STOP = 6;
	private String label;
	private int type;
	private int priority;
	private Button button;

	public Command(String label, int type, int priority) {
		this.label = label;
		this.type = type;
		this.priority = priority;
		this.button = new Button(SystemManager.getActivity());
		this.button.setText(label);
		this.button.setOnClickListener(this);
	}

	@Override
	public final String getLabel() {
		return this.label;
	}

	public final Button getButton() {
		return this.button;
	}

	@Override
	public final void invoke() {
		MessageRouter.post(MessageRouter.obtainMessage(44034, this));
	}

	@Override
	public final int getId() {
		// Priority serves as the menu id, so commands of equal priority share an id.
		return this.priority;
	}

	public final int getPriority() {
		return this.priority;
	}

	@Override
	public final void onClick(View view) {
		MessageRouter.post(MessageRouter.obtainMessage(44034, this));
	}
}
