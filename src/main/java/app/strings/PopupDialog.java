/*
 * Builds an AlertDialog whose custom view is a vertical LinearLayout holding one clickable
 * TextView per option. The dialog is created before the options are added so that each click
 * handler can refer to it in order to dismiss it. Nothing appears until show is called.
 */
package app.strings;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valtevel.woworker.beans.DialogPopupOption;

import java.util.ArrayList;

/**
 * A dialog with a title, a message and one line per option. cancelable lets back and an outside tap
 * close it, dismissOnOption closes it when an option is tapped, showCancel adds a cancel button.
 */
public class PopupDialog {
    private final AlertDialog dialog;

    public PopupDialog(Activity activity, String title, String message, ArrayList<DialogPopupOption> options,
                       boolean cancelable, boolean dismissOnOption, boolean showCancel) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setView(list).setCancelable(cancelable);
        if (showCancel) {
            // A null listener on the negative button still closes the dialog when it is tapped, as
            // AlertDialog buttons do.
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        // The final field must be assigned before the loop, because the click lambdas read it and
        // Java rejects reading a blank final field before it is assigned.
        dialog = builder.create();
        int padding = DeviceInfo.dp(16);
        for (DialogPopupOption option : options) {
            TextView item = new TextView(activity);
            item.setText(option.getText());
            item.setTextColor(option.getColor());
            item.setPadding(padding, padding, padding, padding);
            // -1 marks an option without an icon. Any other value is used as a drawable resource
            // id shown to the left of the text.
            if (option.getIcon() != -1) {
                item.setCompoundDrawablesWithIntrinsicBounds(option.getIcon(), 0, 0, 0);
            }
            item.setOnClickListener(v -> {
                // When enabled, the dialog is dismissed first and only then does the option's own
                // listener run.
                if (dismissOnOption) {
                    dialog.dismiss();
                }
                option.getListener().onClick(v);
            });
            list.addView(item);
        }
    }

    public void show() {
        dialog.show();
    }
}
