/*
 * Callbacks a host screen gives to navigation code. They run a LoginAction, build click listeners
 * for company areas, report chosen data items and schedule entries, and hand out the data and
 * panel providers.
 */
package navigation;

import android.view.View;

import com.valtevel.woworker.beans.CompanyArea;

import data.DataItem;
import data.DataProvider;
import entries.ScheduleEntry;
import loginflow.LoginAction;
import panels.PanelProvider;

public interface NavigationCallbacks {

    void performAction(LoginAction action);

    View.OnClickListener getAreaClickListener(CompanyArea area);

    void onDataItemSelected(DataItem dataItem);

    DataProvider getDataProvider();

    PanelProvider getPanelProvider();

    void onScheduleEntrySelected(ScheduleEntry item);
}
