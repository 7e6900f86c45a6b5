package routes;

import android.view.View;

import com.valtevel.woworker.beans.CompanyArea;

/**
 * Navigation inside the main screen: routes, company selection and the toolbar area.
 */
public interface NavigationListener {

    void navigateTo(Route route);

    void openCompanySelection();

    void onCompanySelected(String clientId, String areaId, String profileId);

    View.OnClickListener getAreaClickListener(CompanyArea area);

    void updateToolbarArea(CompanyArea area);

    void resetMenu();
}
