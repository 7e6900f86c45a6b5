/*
 * Callbacks for a tracked screen. ActivityTracker.start calls onScreenReady, and ScreenHelper
 * reports status changes to 1, 2 and 3 as started, paused and finished.
 */
package tracking;

import com.valtevel.woworker.dto.response.ResponseWorkingHoursStatus;

public interface TrackerCallbacks {

    void onScreenReady();

    void onContentLoaded();

    void onWorkingHoursStarted(ResponseWorkingHoursStatus response);

    void onWorkingHoursPaused(ResponseWorkingHoursStatus response);

    void onWorkingHoursFinished(ResponseWorkingHoursStatus response);
}
