/*
 * Creates an area screen whose settings live in its arguments bundle, so they come back when the
 * system recreates the fragment; the view built here is a padded TextView with the area's name. Of
 * the four arguments, only the area is read in this class.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.BaseFragment;

import com.valtevel.woworker.beans.CompanyArea;

/**
 * The screen of an area in the main screen's container. Screens with their own content set
 * presenter (a ContentPresenter when they can be edited); this one shows the area's name.
 */
public class ContentFragment extends BaseFragment {

    private static final String ARG_AREA = "area";
    private static final String ARG_BACK = "back_enabled";
    private static final String ARG_UPDATE = "force_update";
    private static final String ARG_MODE = "mode";

    public Object presenter;

    public static ContentFragment newInstance(CompanyArea area, boolean backEnabled, boolean forceUpdate, int mode) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_AREA, area);
        args.putBoolean(ARG_BACK, backEnabled);
        args.putBoolean(ARG_UPDATE, forceUpdate);
        args.putInt(ARG_MODE, mode);
        ContentFragment fragment = new ContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public CompanyArea getArea() {
        // Null without arguments, for example when the fragment was created with the bare
        // constructor; the view is then left empty.
        return getArguments() == null ? null : (CompanyArea) getArguments().getSerializable(ARG_AREA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        // 16 dp in pixels: at density 2.0 that is 32, at 1.5 it is 24; the cast drops any
        // fraction.
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        CompanyArea area = getArea();
        if (area != null) {
            view.setText(area.getName());
        }
        return view;
    }
}
