/*
 * Shows a popup menu under an anchor view, built from a list of PopupOptionItems. Choosing an
 * entry runs the matching item.
 */
package menus;

import android.app.Activity;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;

import app.popup.PopupOptionItem;

/** A menu of PopupOptionItems under an anchor; choosing one runs it. */
public class ImageOptionsMenu {

    private final PopupMenu menu;

    public ImageOptionsMenu(Activity activity, View anchor) {
        menu = new PopupMenu(activity, anchor);
    }

    public void showItems(ArrayList<PopupOptionItem> items) {
        for (int i = 0; i < items.size(); i++) {
            // Each entry's id and order are its index in items, which is how the click listener
            // finds the item again.
            menu.getMenu().add(0, i, i, items.get(i).getOption().getTitle());
        }
        menu.setOnMenuItemClickListener(item -> {
            // Returning true marks the click as handled.
            items.get(item.getItemId()).run();
            return true;
        });
        menu.show();
    }
}
