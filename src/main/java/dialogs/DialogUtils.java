/*
 * Builds AlertDialogs and a list popup in the app's standard shapes, each guarded by canShow. Most
 * methods start from builder for the title and message, and differ only in buttons, cancelability
 * and listeners. showUserPicker first fetches coworkers through RequestCore. It builds the list
 * only when the answer arrives and checks the activity again at that point.
 */
package dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.valtevel.woworker.beans.Coworker;
import com.valtevel.woworker.dto.response.ResponseLogin;

import app.requests.RequestCore;
import app.strings.DeviceInfo;
import app.strings.RequestFactory;
import app.strings.RoomListener;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ListPopupWindow;

import java.util.ArrayList;

/** The app's standard dialogs. None is shown for an activity that is finishing or destroyed. */
public final class DialogUtils {

    /** Gets the text of a confirmed dialog. */
    public interface ConfirmListener {
        void onConfirm(String text);
    }

    /** Gets the position of the item chosen in a select dialog, with the dialog's request code. */
    public interface SelectDialogCallback {
        void onItemSelected(int requestCode, int position);
    }

    private DialogUtils() {
    }

    private static boolean canShow(Activity activity) {
        // Checked right before each show, because an activity may finish while a request is in
        // flight, as in showUserPicker.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static AlertDialog.Builder builder(Activity activity, String title, String message) {
        // A null title or message leaves that part out of the dialog.
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
    }

    public static void showMessageDialog(Activity activity, String title, String message) {
        if (canShow(activity)) {
            // With a null listener, the OK button only closes the dialog.
            builder(activity, title, message).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    public static void showErrorDialog(Activity activity, String title, String message) {
        // Shows the same single-OK dialog as showMessageDialog; no error styling is added.
        showMessageDialog(activity, title, message);
    }

    /** One button with its own text and action. */
    public static void showActionDialog(Activity activity, String title, String message, String action,
                                        DialogInterface.OnClickListener listener) {
        if (canShow(activity)) {
            // The listener runs on the button press, and AlertDialog then dismisses the dialog
            // itself.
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
            // Not cancelable, so neither back nor an outside touch can close it without a choice.
            // The listener tells the buttons apart by which (BUTTON_POSITIVE or BUTTON_NEGATIVE).
            builder(activity, title, message).setCancelable(false).setPositiveButton(positive, listener)
                    .setNegativeButton(negative, listener).show();
        }
    }

    public static void showOptionsDialog(Activity activity, String title, String message, String positive,
                                         String negative, DialogInterface.OnClickListener positiveListener,
                                         DialogInterface.OnClickListener negativeListener) {
        if (canShow(activity)) {
            // Cancelable by default; closing it with back runs neither listener.
            builder(activity, title, message).setPositiveButton(positive, positiveListener)
                    .setNegativeButton(negative, negativeListener).show();
        }
    }

    /** As above; a null negative text shows one button only. */
    public static void showOptionsDialog(Activity activity, String title, String message, String positive,
                                         String negative, DialogInterface.OnClickListener positiveListener,
                                         DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        if (canShow(activity)) {
            builder(activity, title, message).setCancelable(cancelable).setPositiveButton(positive, positiveListener)
                    .setNegativeButton(negative, negativeListener).show();
        }
    }

    /** The image (url) above the message; the positive button in the colour. Each button closes the dialog. */
    public static void showActionDialog(Activity activity, String title, String message, String image, String positive,
                                        String negative, int color, View.OnClickListener positiveClick,
                                        View.OnClickListener negativeClick, boolean cancelable) {
        if (canShow(activity)) {
            // The ImageView is the dialog's custom view even when no image is given; in that case
            // it stays empty.
            ImageView icon = new ImageView(activity);
            if (!TextUtils.isEmpty(image)) {
                Glide.with(activity).load(image).circleCrop().into(icon);
            }
            // The buttons start with null listeners and are replaced after show, because getButton
            // returns null before the dialog is shown. Replacing a listener removes AlertDialog's
            // own dismiss-on-click, so each lambda dismisses the dialog first.
            AlertDialog dialog = builder(activity, title, message).setView(icon).setCancelable(cancelable)
                    .setPositiveButton(positive, null).setNegativeButton(negative, null).show();
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setTextColor(color);
            button.setOnClickListener(v -> {
                dialog.dismiss();
                positiveClick.onClick(v);
            });
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
                dialog.dismiss();
                negativeClick.onClick(v);
            });
        }
    }

    /** The company's coworkers (but the user); the one chosen goes to the listener with actionType. */
    public static void showUserPicker(Activity activity, String title, ResponseLogin login, RoomListener listener,
                                      int actionType) {
        // A null login passes a null domain to the URL builder. The request is sent whatever the
        // activity's state; canShow is checked only once the coworkers arrive.
        String url = RequestFactory.eventListRequest(login != null ? login.getDomain() : null, "coworkers", "",
                DeviceInfo.getDeviceId(activity), DeviceInfo.getAppVersion(activity));
        // Both failure callbacks show the exception's message in an error dialog with the picker's
        // title.
        RequestCore.get(url, Coworker[].class, (coworkers, body) -> {
            // Names and coworkers share indices, so the list's which maps straight back to the
            // coworker; tapping the third name, for example, sends coworkers[2] with actionType.
            String[] names = new String[coworkers.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = coworkers[i].getCompleteName();
            }
            if (canShow(activity)) {
                new AlertDialog.Builder(activity).setTitle(title)
                        .setItems(names, (dialog, which) -> listener.onCoworkerSelected(coworkers[which], actionType))
                        .show();
            }
        }, ex -> showErrorDialog(activity, title, ex.getMessage()), ex -> showErrorDialog(activity, title, ex.getMessage()));
    }

    /** OK hands the message on to the listener; cancel closes the dialog. */
    public static void showConfirmDialog(Activity activity, boolean cancelable, String message,
                                         ConfirmListener listener) {
        if (canShow(activity)) {
            // Shown without a title; the listener gets back the shown message itself, not any text
            // typed by the user.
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
            // Each row shows one item's toString in a single-line text view.
            popup.setAdapter(new ArrayAdapter<Object>(activity, android.R.layout.simple_list_item_1, items));
            popup.setOnItemClickListener((parent, view, position, id) -> {
                // The popup is dismissed before the caller's listener runs, and that listener gets
                // the same parent, view, position and id.
                popup.dismiss();
                listener.onItemClick(parent, view, position, id);
            });
            popup.show();
        }
    }
}
