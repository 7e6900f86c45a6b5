package app.areas;

import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Coworker;

/**
 * Receives the areas AreaLoader finds.
 */
public interface AreaListener {

    /** An area (with the coworker it belongs to, when it is a coworker's) was chosen. */
    void onAreaSelected(CompanyArea area, boolean notify, Coworker coworker);

    /** An area found by a lookup that ends the caller's loading. */
    default void onAreaSelected(CompanyArea area) {
    }

    /** An area found by loadArea with notify set, with the flags loadArea was given. */
    void showCompanyArea(CompanyArea area, boolean notify, boolean fromPost, boolean fromNotifications);
}
