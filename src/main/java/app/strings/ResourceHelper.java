package app.strings;

import android.content.Context;

import com.valtevel.woworker.utils.AppSession;

/** Looks texts up by key among the app's string resources. */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    /** The string resource named name, or name itself when there is none. */
    public static String getString(String name) {
        Context context = AppSession.getContext();
        if (context != null && name != null) {
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        }
        return name;
    }
}
