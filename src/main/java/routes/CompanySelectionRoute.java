package routes;

import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.dto.response.ResponseLogin;

import host.NavigationHost;

/**
 * Offers the company's areas in a list anchored to the toolbar; the picked one is opened by the
 * host's item click listener.
 */
public class CompanySelectionRoute implements Route {

    @Override
    public CompanyArea getArea() {
        return null;
    }

    @Override
    public void navigate(NavigationListener listener, NavigationHost host) {
        ResponseLogin login = ResponseLogin.getSaved(host.getActivity());
        if (login != null && login.getCompany() != null) {
            host.getItemClickListener().onClick(host.getToolbarHelper().getView(), login.getCompany().getAreas());
        }
    }
}
