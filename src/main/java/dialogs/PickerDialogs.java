package dialogs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.format.DateFormat;

import app.base.BaseActivity;

/** The app's date and time pickers. */
public final class PickerDialogs {

    private PickerDialogs() {
    }

    /** Opens at year/month/day; maxDate and minDate (millis) bound the choice, 0 leaves that side open. */
    public static void showDatePicker(BaseActivity activity, DatePickerDialog.OnDateSetListener listener,
                                      int year, int month, int day, long maxDate, long minDate) {
        DatePickerDialog dialog = new DatePickerDialog(activity, listener, year, month, day);
        if (maxDate != 0) {
            dialog.getDatePicker().setMaxDate(maxDate);
        }
        if (minDate != 0) {
            dialog.getDatePicker().setMinDate(minDate);
        }
        dialog.show();
    }

    /** Opens at hour:minute, in the device's 12/24-hour style. */
    public static void showTimePicker(Activity activity, TimePickerDialog.OnTimeSetListener listener, int hour,
                                      int minute) {
        new TimePickerDialog(activity, listener, hour, minute, DateFormat.is24HourFormat(activity)).show();
    }
}
