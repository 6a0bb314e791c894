package unnamed;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A list of strings; the up and down keys move the selection (the checked item).
 */
public class ListScreen extends Widget {
    private ListView listView;

    public ListScreen(String title, String[] items) {
        super(title);
        listView = new ListView(SystemManager.getActivity());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter(SystemManager.getActivity(),
                android.R.layout.simple_list_item_single_choice, items));
        listView.setItemChecked(0, true);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public View getView() {
        return listView;
    }

    /**
     * @param type
     *            0 press, 1 release; only a press of up (-1) or down (-2) moves, within the list.
     */
    public void dispatchInput(int type, int key) {
        if (type != 0) {
            return;
        }
        int selection = listView.getCheckedItemPosition();
        if (key == -1 && selection > 0) {
            selection--;
        } else if (key == -2 && selection < listView.getCount() - 1) {
            selection++;
        } else {
            return;
        }
        listView.setItemChecked(selection, true);
        listView.setSelection(selection);
    }
}
