package com.valtevel.woworker.ui.main.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.material.navigation.NavigationView;
import com.valtevel.woworker.beans.CompanyArea;

/**
 * The drawer's navigation view. Its menu is a list of area rows (each tagged with its CompanyArea)
 * under a standard header, or a small one when the drawer is too short for both.
 */
public class DrawerNavigationView extends NavigationView {

    private LinearLayout standardHeader;
    private LinearLayout smallHeader;
    private ScrollView menu;
    private String selectedAreaId;

    public DrawerNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderViews(LinearLayout standardHeader, LinearLayout smallHeader, ScrollView menu) {
        this.standardHeader = standardHeader;
        this.smallHeader = smallHeader;
        this.menu = menu;
    }

    /**
     * Shows the small header when the standard one and the whole menu do not fit in the drawer.
     */
    public void updateLayout() {
        if (standardHeader == null || menu == null || menu.getChildCount() == 0) {
            return;
        }
        boolean fits = standardHeader.getHeight() + menu.getChildAt(0).getHeight() <= getHeight();
        standardHeader.setVisibility(fits ? View.VISIBLE : View.GONE);
        smallHeader.setVisibility(fits ? View.GONE : View.VISIBLE);
    }

    /**
     * Marks the row of the selected area, and only that one.
     */
    public void refresh() {
        if (menu == null || menu.getChildCount() == 0) {
            return;
        }
        ViewGroup rows = (ViewGroup) menu.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            boolean selected = row.getTag() instanceof CompanyArea && selectedAreaId != null
                    && selectedAreaId.equals(((CompanyArea) row.getTag()).getId());
            row.setSelected(selected);
            row.setActivated(selected);
        }
    }

    public void clearSelection() {
        selectedAreaId = null;
        refresh();
    }

    public void selectArea(CompanyArea area) {
        selectedAreaId = area.getId();
        refresh();
    }
}
