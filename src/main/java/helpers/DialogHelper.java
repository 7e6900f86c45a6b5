package helpers;

import android.content.Context;

/** Keeps the context a screen's dialogs and images are built with. */
public class DialogHelper {

    protected final Context context;

    public DialogHelper(Context context) {
        this.context = context;
    }

    private android.widget.ImageView image;

    /** The image view this helper fills (a view keeps its helper as its tag). */
    public void setImageView(android.widget.ImageView image) {
        this.image = image;
    }

    public void setDrawable(android.graphics.drawable.Drawable drawable) {
        if (image != null) {
            image.setImageDrawable(drawable);
        }
    }
}
