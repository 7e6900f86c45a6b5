package loginflow;

import android.app.Activity;

import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.dto.response.ResponseLogin;

import host.ScreenHost;
import schedule.ScheduleFragment;

/**
 * Shows the schedule of an area: after login the first tab of the company config (none when the
 * config has no tabs), or the area of a tapped tab.
 */
public class LoginSuccessAction implements LoginAction {

    private final CompanyArea area;

    public LoginSuccessAction(ResponseLogin login) {
        this(login.getConfig() != null && !login.getConfig().getListTabs().isEmpty()
                ? login.getConfig().getListTabs().get(0) : null);
    }

    public LoginSuccessAction(CompanyArea area) {
        this.area = area;
    }

    @Override
    public CompanyArea getArea() {
        return area;
    }

    @Override
    public void execute(Activity activity, ScreenHost host) {
        host.showFragment(ScheduleFragment.newInstance(area));
        activity.invalidateOptionsMenu();
    }
}
