package dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ListPopupWindow;

import java.util.ArrayList;

/** The app's standard dialogs. None is shown for an activity that is finishing or destroyed. */
public final class DialogUtils {

    /** Gets the text of a confirmed dialog. */
    public interface ConfirmListener {
        void onConfirm(String text);
    }

    private DialogUtils() {
    }

    private static boolean canShow(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static AlertDialog.Builder builder(Activity activity, String title, String message) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
    }

    public static void showMessageDialog(Activity activity, String title, String message) {
        if (canShow(activity)) {
            builder(activity, title, message).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    public static void showErrorDialog(Activity activity, String title, String message) {
        showMessageDialog(activity, title, message);
    }

    /** One button with its own text and action. */
    public static void showActionDialog(Activity activity, String title, String message, String action,
                                        DialogInterface.OnClickListener listener) {
        if (canShow(activity)) {
            builder(activity, title, message).setPositiveButton(action, listener).show();
        }
    }

    /** A positive button with the action and a negative one that only closes the dialog. */
    public static void showConfirmDialog(Activity activity, String title, String message, String positive,
                                         String negative, DialogInterface.OnClickListener listener) {
        if (canShow(activity)) {
            builder(activity, title, message).setPositiveButton(positive, listener)
                    .setNegativeButton(negative, null).show();
        }
    }

    /** Both buttons run the listener, which gets the button pressed; one of them must be chosen. */
    public static void showOptionsDialog(Activity activity, String title, String message, String positive,
                                         String negative, DialogInterface.OnClickListener listener) {
        if (canShow(activity)) {
            builder(activity, title, message).setCancelable(false).setPositiveButton(positive, listener)
                    .setNegativeButton(negative, listener).show();
        }
    }

    public static void showOptionsDialog(Activity activity, String title, String message, String positive,
                                         String negative, DialogInterface.OnClickListener positiveListener,
                                         DialogInterface.OnClickListener negativeListener) {
        if (canShow(activity)) {
            builder(activity, title, message).setPositiveButton(positive, positiveListener)
                    .setNegativeButton(negative, negativeListener).show();
        }
    }

    /** OK hands the message on to the listener; cancel closes the dialog. */
    public static void showConfirmDialog(Activity activity, boolean cancelable, String message,
                                         ConfirmListener listener) {
        if (canShow(activity)) {
            builder(activity, null, message).setCancelable(cancelable)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onConfirm(message))
                    .setNegativeButton(android.R.string.cancel, null).show();
        }
    }

    /** A list of the items (their toString texts) under anchor; token is not used here. */
    public static void showListPopup(Activity activity, View anchor, ArrayList items, String token,
                                     AdapterView.OnItemClickListener listener) {
        if (canShow(activity)) {
            ListPopupWindow popup = new ListPopupWindow(activity);
            popup.setAnchorView(anchor);
            popup.setAdapter(new ArrayAdapter<Object>(activity, android.R.layout.simple_list_item_1, items));
            popup.setOnItemClickListener((parent, view, position, id) -> {
                popup.dismiss();
                listener.onItemClick(parent, view, position, id);
            });
            popup.show();
        }
    }
}
