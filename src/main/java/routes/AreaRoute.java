package routes;

import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.dto.response.ResponseLogin;

import fragments.ContentFragment;
import host.NavigationHost;
import toolbar.ToolbarHelper;

/**
 * Opens an area: its screen in the fragment container, its name and icon in the toolbar, and the
 * company's areas behind a click on the toolbar.
 */
public class AreaRoute implements Route {

    private final CompanyArea area;
    private final ResponseLogin login;
    private final boolean backEnabled;
    private final boolean forceUpdate;
    private final int mode;

    public AreaRoute(CompanyArea area, ResponseLogin login) {
        this(area, login, false, false, -1);
    }

    public AreaRoute(CompanyArea area, ResponseLogin login, boolean backEnabled, boolean forceUpdate, int mode) {
        this.area = area;
        this.login = login;
        this.backEnabled = backEnabled;
        this.forceUpdate = forceUpdate;
        this.mode = mode;
    }

    @Override
    public CompanyArea getArea() {
        return area;
    }

    @Override
    public void navigate(NavigationListener listener, NavigationHost host) {
        if (area == null) {
            return;
        }
        host.showFragment(ContentFragment.newInstance(area, backEnabled, forceUpdate, mode));
        ToolbarHelper toolbar = host.getLoadingDialog();
        listener.updateToolbarArea(area);
        if (login != null && login.getCompany() != null) {
            toolbar.setItems(login.getCompany().getAreas(), host.getItemClickListener());
        }
    }
}
