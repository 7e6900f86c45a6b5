/*
 * Holds an initially hidden image and pairs it with a DialogHelper given that image. The helper is
 * stored as the image's tag, so code that holds only the image can reach it with getTag.
 */
package toolbar;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import helpers.DialogHelper;

/** An action bar's custom view: the user's availability icon (its DialogHelper is its tag). */
public class ToolbarView extends LinearLayout {

    private final ImageView userAvailability;

    public ToolbarView(Context context) {
        super(context);
        userAvailability = new ImageView(context);
        userAvailability.setVisibility(GONE);
        DialogHelper helper = new DialogHelper(context);
        helper.setImageView(userAvailability);
        userAvailability.setTag(helper);
        addView(userAvailability);
    }

    public ImageView getUserAvailabilityView() {
        return userAvailability;
    }
}
