/*
 * Fills the drawer's area menu and badge from a login, and looks areas up by id. The constructor
 * moves the screen helper's header into the drawer, then builds the rows through setProfile.
 * setProfile keeps the login for later clicks and rebuilds one clickable text row per company
 * area. A click sends an AreaRoute to the hosting activity, which must implement
 * NavigationListener. findArea both returns a match and stores it as the selection.
 */
package areas;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.dto.response.ResponseLogin;

import java.util.ArrayList;

import routes.AreaRoute;
import routes.NavigationListener;
import workinghours.ScreenHelper;

/**
 * Fills the drawer: the working-hours header under the standard header, one row per company area
 * (a click opens the area), and the unread badge. Remembers the area last looked up.
 */
public class AreaSelector {

    private final NavigationView navigationView;
    private ResponseLogin login;
    private CompanyArea selection;

    public AreaSelector(NavigationView navigationView, ResponseLogin login, ScreenHelper screenHelper) {
        this.navigationView = navigationView;
        View header = screenHelper.getHeaderView();
        // A view can have only one parent, so the header is added only while it is still detached;
        // this keeps a second selector on the same header from adding it again.
        if (header != null && header.getParent() == null) {
            ((ViewGroup) navigationView.findViewById(R.id.standardHeader)).addView(header);
        }
        setProfile(login);
    }

    public CompanyArea getSelection() {
        return selection;
    }

    /** The area with this id (also kept as the selection), or null. */
    public CompanyArea findArea(ArrayList<CompanyArea> areas, String id) {
        // The selection is cleared first, so a missed or null lookup also forgets the area found
        // last time.
        selection = null;
        if (areas != null && id != null) {
            for (CompanyArea area : areas) {
                if (id.equals(area.getId())) {
                    selection = area;
                    break;
                }
            }
        }
        return selection;
    }

    /** Rebuilds the area rows for this login. */
    public void setProfile(ResponseLogin login) {
        this.login = login;
        LinearLayout rows = navigationView.findViewById(R.id.menu_items);
        // Old rows are removed before the early return, so a null login, company or area list
        // leaves the menu empty rather than stale.
        rows.removeAllViews();
        if (login == null || login.getCompany() == null || login.getCompany().getAreas() == null) {
            return;
        }
        Activity activity = findActivity(navigationView.getContext());
        // Converts 16 dp to pixels; for example, a density of 2.0 gives 32 px of padding on each
        // side.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        for (CompanyArea area : login.getCompany().getAreas()) {
            TextView row = new TextView(activity);
            row.setText(area.getName());
            row.setPadding(padding, padding, padding, padding);
            row.setTag(area);
            row.setOnClickListener(v -> ((NavigationListener) activity).navigateTo(new AreaRoute(area, this.login)));
            rows.addView(row);
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps layers of ContextWrapper until it reaches an Activity or a context that wraps
        // nothing further.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /** Shows the unread count; 0 or less hides it. */
    public void setBadgeCount(int count) {
        TextView badge = navigationView.findViewById(R.id.drawer_badge);
        badge.setText(String.valueOf(count));
        // With a count of 0, the text still becomes "0", but the badge is hidden.
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
