package helpers;

import android.content.Context;

/** Keeps the context a screen's dialogs and images are built with. */
public class DialogHelper {

    protected final Context context;

    public DialogHelper(Context context) {
        this.context = context;
    }
}
