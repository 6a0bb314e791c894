package unnamed;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Fills the Activity's options menu with the current screen's commands and invokes the one
 * picked.
 */
public final class OptionsMenu {

    /**
     * Something the menu can show and invoke.
     */
    public interface Identifiable {
        String getLabel();

        void invoke();

        int getId();
    }

    /**
     * @return true when the menu has any item.
     */
    public static boolean prepare(Menu menu) {
        menu.clear();
        ViewManager.Callback view = ViewManager.getCurrentView();
        if (view instanceof Lifecycle) {
            for (int i = 0; i < ((Lifecycle) view).commands.size(); i++) {
                Identifiable command = (Identifiable) ((Lifecycle) view).commands.get(i);
                menu.add(Menu.NONE, command.getId(), Menu.NONE, command.getLabel());
            }
        }
        return menu.size() > 0;
    }

    /**
     * Invokes the first command of the current screen whose id is the item's.
     */
    public static boolean select(MenuItem item) {
        ViewManager.Callback view = ViewManager.getCurrentView();
        if (view instanceof Lifecycle) {
            for (int i = 0; i < ((Lifecycle) view).commands.size(); i++) {
                Identifiable command = (Identifiable) ((Lifecycle) view).commands.get(i);
                if (command.getId() == item.getItemId()) {
                    command.invoke();
                    return true;
                }
            }
        }
        return false;
    }
}
