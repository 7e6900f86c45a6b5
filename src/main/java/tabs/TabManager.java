/*
 * Builds the tab bar in code and adds it to the root RelativeLayout, moving the fragment container
 * above or below it. Tab views and areas share the index i, and select relies on that to match
 * them. The enabled flag blocks taps in onTabClicked and also disables each tab view.
 */
package tabs;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Config;
import com.valtevel.woworker.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import loginflow.LoginAction;
import loginflow.LoginSuccessAction;
import navigation.NavigationCallbacks;

/**
 * The scheduler screen's tab bar: one tab per area of the company config's tab list, plus an
 * alerts badge. A tap hands the area to the screen (a NavigationCallbacks) as an action; the
 * screen then calls update, which marks the tab of the action's area.
 */
public class TabManager {

    /**
     * On a tap this is cast to NavigationCallbacks, so an activity that does not implement it
     * throws ClassCastException at that point.
     */
    private final Activity activity;
    private final List<CompanyArea> areas;
    /**
     * Filled in the same loop as areas, so tabs.get(i) shows areas.get(i).
     */
    private final List<TextView> tabs = new ArrayList<>();
    private final TextView badge;
    private boolean enabled = true;

    /** With atBottom the bar sits under the fragment container, else under the toolbar. */
    public TabManager(Activity activity, RelativeLayout root, Config config, CompanyArea selected, boolean atBottom) {
        this.activity = activity;
        this.areas = config.getListTabs();

        LinearLayout bar = new LinearLayout(activity);
        bar.setId(View.generateViewId());
        bar.setBackgroundColor(AppUtils.colorPrimary);
        // 12dp in pixels. For example, a density of 2.0 gives 24px of padding.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        for (CompanyArea area : areas) {
            TextView tab = new TextView(activity);
            tab.setText(area.getName());
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(AppUtils.colorText);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(v -> onTabClicked(area));
            // With width 0 and weight 1, the tabs share the width equally. The badge is added
            // without weight, so it keeps its wrapped width and the tabs split the rest.
            bar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
        }
        badge = new TextView(activity);
        badge.setTextColor(AppUtils.colorText);
        badge.setTypeface(Typeface.DEFAULT_BOLD);
        badge.setPadding(padding, padding, padding, padding);
        badge.setVisibility(View.GONE);
        bar.addView(badge);

        // The root must contain fragment_container with RelativeLayout params, or the cast below
        // fails.
        View container = root.findViewById(R.id.fragment_container);
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        if (atBottom) {
            barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // addRule changes the container's existing params. The setLayoutParams call further
            // down is what makes the container lay out again with the new rule.
            containerParams.addRule(RelativeLayout.ABOVE, bar.getId());
        } else {
            // Anchors the bar to the toolbar, which must be a child of the same root.
            barParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
            containerParams.addRule(RelativeLayout.BELOW, bar.getId());
        }
        root.addView(bar, barParams);
        container.setLayoutParams(containerParams);
        // Marks the starting tab directly, so building the bar triggers no action.
        select(selected);
    }

    private void onTabClicked(CompanyArea area) {
        if (enabled) {
            ((NavigationCallbacks) activity).performAction(new LoginSuccessAction(area));
        }
    }

    /** Marks the tab of the action's area. */
    public void update(LoginAction action) {
        select(action.getArea());
    }

    private void select(CompanyArea area) {
        for (int i = 0; i < tabs.size(); i++) {
            // Tabs are matched by id, not by instance, so a different CompanyArea object with the
            // same id still counts as a match. A null area or null id leaves every tab unmarked,
            // and areas that share an id are all marked.
            boolean selected = area != null && area.getId() != null && area.getId().equals(areas.get(i).getId());
            tabs.get(i).setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tabs.get(i).setSelected(selected);
        }
    }

    /** Taps are ignored while disabled. */
    public void setEnabled(boolean enabled) {
        // The flag is also checked in onTabClicked, so a click that reaches a disabled tab still
        // does nothing.
        this.enabled = enabled;
        for (TextView tab : tabs) {
            tab.setEnabled(enabled);
        }
    }

    /** Count of unread alerts; hidden at 0. */
    public void setBadge(int count) {
        // The text is set even when the badge is hidden. A negative count hides it as well.
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
