/*
 * Builds a bar of area entries from the saved login's company areas inside itemsLayout, followed
 * by a hidden badge and a hidden progress bar. entries and areas are filled in step, so index i in
 * one list matches index i in the other. Selection is tracked by that index and matched to areas
 * by id. Clicking an entry asks the activity, which must implement NavigationListener, to open an
 * AreaRoute for that area.
 */
package sidemenu;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Config;
import com.valtevel.woworker.dto.response.ResponseLogin;

import java.util.ArrayList;

import routes.AreaRoute;
import routes.NavigationListener;
import routes.Route;

/**
 * The bar of company areas at the bottom of the content: one entry per area (a click opens it), the
 * selected one marked, an unread badge and a loading indicator. Hidden while there is no config.
 * small shows the entries without their names' padding.
 */
public class SideMenuHelper {

    private final LinearLayout bar;
    private final ArrayList<TextView> entries = new ArrayList<>();
    private final ArrayList<CompanyArea> areas = new ArrayList<>();
    private final TextView badge;
    private final ProgressBar progress;
    /**
     * -1 means no entry is selected; it is also what indexOf returns for an area that is not in
     * the bar.
     */
    private int selectedIndex = -1;

    public SideMenuHelper(Activity activity, RelativeLayout itemsLayout, Config config, CompanyArea selection, boolean small) {
        bar = itemsLayout.findViewById(R.id.side_menu);
        // Clearing first stops entries from piling up when a new helper is built on the same
        // layout.
        bar.removeAllViews();
        bar.setVisibility(config == null ? View.GONE : View.VISIBLE);

        ResponseLogin login = ResponseLogin.getSaved(activity);
        // Padding in pixels is 4 or 12 dp times density, truncated. At density 3.0, small gives 12
        // px and otherwise 36 px.
        int padding = (int) ((small ? 4 : 12) * activity.getResources().getDisplayMetrics().density);
        if (login != null && login.getCompany() != null && login.getCompany().getAreas() != null) {
            for (CompanyArea area : login.getCompany().getAreas()) {
                TextView entry = new TextView(activity);
                entry.setText(area.getName());
                entry.setPadding(padding, padding, padding, padding);
                // The cast happens at click time, so an activity that is not a NavigationListener
                // fails only when an entry is tapped.
                entry.setOnClickListener(v -> ((NavigationListener) activity).navigateTo(new AreaRoute(area, login)));
                bar.addView(entry);
                entries.add(entry);
                areas.add(area);
            }
        }
        badge = new TextView(activity);
        badge.setVisibility(View.GONE);
        bar.addView(badge);
        progress = new ProgressBar(activity);
        progress.setVisibility(View.GONE);
        bar.addView(progress);

        if (selection != null) {
            setSelectedIndex(indexOf(selection));
        }
    }

    private int indexOf(CompanyArea area) {
        for (int i = 0; i < areas.size(); i++) {
            // Areas with a null id never match, and the first area with an equal id wins.
            if (areas.get(i).getId() != null && areas.get(i).getId().equals(area.getId())) {
                return i;
            }
        }
        return -1;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < entries.size(); i++) {
            // Passing -1 or an out-of-range index clears the selected and activated state of every
            // entry.
            entries.get(i).setSelected(i == index);
            entries.get(i).setActivated(i == index);
        }
    }

    /** Marks the route's area; a route without an area leaves the selection as it is. */
    public void navigateTo(Route route) {
        if (route.getArea() != null) {
            setSelectedIndex(indexOf(route.getArea()));
        }
    }

    public void setBadge(int count) {
        badge.setText(String.valueOf(count));
        // A count of zero or less hides the badge, though its text is still set.
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void setLoading(boolean loading) {
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
