/*
 * Shows a single centred text view holding the area's name from the fragment arguments, or the
 * SCHEDULE_REGISTRY string when no area was given. Use newInstance to create it so that the area
 * lands in the arguments, which Android keeps when the fragment is recreated.
 */
package schedule;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valtevel.woworker.beans.CompanyArea;

import app.strings.ResourceHelper;

/**
 * The schedule the scheduler screen shows for an area (a tab), titled with the area's name; with
 * no area, the screen's own title.
 */
public class ScheduleFragment extends Fragment {

    private static final String ARG_AREA = "area";

    public static ScheduleFragment newInstance(CompanyArea area) {
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_AREA, area);
        fragment.setArguments(args);
        return fragment;
    }

    private CompanyArea getArea() {
        // Returns null both when there are no arguments and when the area was stored as null.
        return getArguments() != null ? (CompanyArea) getArguments().getSerializable(ARG_AREA) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        CompanyArea area = getArea();
        title.setText(area != null ? area.getName() : ResourceHelper.getString("SCHEDULE_REGISTRY"));
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp converted to pixels and truncated; at density 2.0 that is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        return title;
    }
}
