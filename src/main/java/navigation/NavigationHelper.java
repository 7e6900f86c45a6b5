package navigation;

import android.app.Activity;
import android.content.Intent;

import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.ui.login.login.LoginActivity;
import com.valtevel.woworker.ui.main.messenger.MainMessengerActivity;
import com.valtevel.woworker.ui.main.navigation.MainLeftActivity;
import com.valtevel.woworker.ui.main.scheduler.MainSchedulerActivity;

/** Opens the screen a signed-in (or signed-out) user starts from, replacing the current task. */
public final class NavigationHelper {

    private NavigationHelper() {
    }

    /** No login: the login screen. Else the main screen of settings.menuType (3 messenger, 2 scheduler, else main-left). */
    public static void openStart(Activity activity, ResponseLogin login) {
        Class<?> screen = LoginActivity.class;
        if (login != null) {
            int menuType = login.getSettings().getMenuType();
            screen = menuType == 3 ? MainMessengerActivity.class
                    : menuType == 2 ? MainSchedulerActivity.class : MainLeftActivity.class;
        }
        // A share or a link the launcher was started with goes on with it (through the login screen).
        Intent intent = new Intent(activity, screen).setAction(activity.getIntent().getAction())
                .setData(activity.getIntent().getData()).putExtras(activity.getIntent());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
