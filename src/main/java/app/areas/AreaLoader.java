package app.areas;

import android.app.Activity;

import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.dto.response.ResponseLogin;

import java.util.ArrayList;

/**
 * Finds a company area by id, looking through the areas and, depth first, their sub-areas.
 */
public class AreaLoader {
    private final Activity activity;
    private final ResponseLogin login;
    private final AreaListener listener;

    public AreaLoader(Activity activity, ResponseLogin login, AreaListener listener) {
        this.activity = activity;
        this.login = login;
        this.listener = listener;
    }

    /**
     * Returns the area with this id, or null. With notify, a found area is also handed to the
     * listener's showCompanyArea with the two flags, while the activity is still open.
     * requestCode (1550 for an area) is part of the callers' call; the lookup needs no result.
     */
    public CompanyArea loadArea(String id, boolean notify, boolean fromPost, boolean fromNotifications, int requestCode) {
        CompanyArea area = null;
        if (login != null && login.getCompany() != null) {
            area = find(login.getCompany().getAreas(), id);
        }
        if (area != null && notify && !activity.isFinishing()) {
            listener.showCompanyArea(area, true, fromPost, fromNotifications);
        }
        return area;
    }

    private static CompanyArea find(ArrayList<CompanyArea> areas, String id) {
        if (areas != null && id != null) {
            for (CompanyArea area : areas) {
                if (id.equals(area.getId())) {
                    return area;
                }
                CompanyArea child = find(area.getAreas(), id);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }
}
