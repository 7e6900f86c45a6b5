/*
 * Shows one notification type as a row with a label, mute icon and switch, and reports user
 * changes through a NotificationChangeListener. render draws the row from the NotificationType and
 * wires its handlers. setupActions applies the state of the enclosing types and, when called after
 * render, replaces those handlers if any of them is disabled or muted. Tapping an active row opens
 * an options dialog that either picks an end date first or flips the switch directly; both paths
 * end in onToggleChanged. Handlers call the listener without a check, so it must be set before the
 * user interacts.
 */
package app.notifications;

import app.base.BaseActivity;

import bindings.NotificationRowBinding;

import app.strings.DateFormatter;
import app.strings.PopupDialog;
import app.strings.ResourceHelper;

import decoder.StringDecoder;
import dialogs.PickerDialogs;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.DialogPopupOption;
import com.valtevel.woworker.beans.NotificationType;
import com.valtevel.woworker.customviews.SwitchCF;
import com.valtevel.woworker.customviews.TextViewCF;
import com.valtevel.woworker.utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class NotificationRowView extends LinearLayout {

    private NotificationChangeListener listener;
    /**
     * Null until a date is picked. onDateSet fills it, and it is sent with every later switch
     * change.
     */
    private String selectedDate;
    private NotificationType notification;
    private ViewHolder views;

    public NotificationRowView(Activity context, NotificationType notification) {
        super(context);
        this.notification = notification;
        inflateLayout();
    }

    /**
     * If a checked-change listener is attached, setChecked also fires it. That is why render calls
     * this before attaching one and setupActions clears the listener first.
     */
    private void setSwitchState(boolean value, int color) {
        views.toggle.setChecked(value);
        AppUtils.tintCompoundButton(views.toggle, color);
    }

    /**
     * Acts only when both primary and tertiary are given. A disabled primary or tertiary locks the
     * switch off, hides the mute icon and sends row taps to onDisabledRowClicked. Otherwise, a
     * mute at any of the three levels shows the muted icon and sends icon taps to onMuteRequested
     * instead of toggling locally.
     */
    public void setupActions(final NotificationType primary, final NotificationType secondary, final NotificationType tertiary) {
        if (tertiary != null && primary != null) {
            if (primary.getDisabled() == 1 || tertiary.getDisabled() == 1) {
                this.views.toggle.setOnCheckedChangeListener(null);
                this.views.toggle.setClickable(false);
                this.setSwitchState(false, ContextCompat.getColor(this.getContext(), R.color.switch_off));
                this.views.muteIcon.setVisibility(View.INVISIBLE);
                setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        NotificationRowView.this.listener.onDisabledRowClicked(primary, secondary, tertiary, notification);
                    }
                });
            } else if (primary.getMuted() == 1 || secondary.getMuted() == 1 || tertiary.getMuted() == 1) {
                this.views.muteIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_notifications_off));
                this.views.muteIcon.setColorFilter(this.getResources().getColor(R.color.notification_muted), PorterDuff.Mode.SRC_ATOP);
                this.views.muteIcon.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        NotificationRowView.this.listener.onMuteRequested(primary, secondary, tertiary, NotificationRowView.this.notification);
                    }
                });
            }
        }

    }

    private void inflateLayout() {
        LayoutInflater inflater = getContext().getSystemService(LayoutInflater.class);
        this.views = new ViewHolder(NotificationRowBinding.inflate(inflater, this, true));
    }

    public void render() {
        if (this.notification != null) {
            this.views.label.setText(this.notification.getName());
            // With an expiration date, the label becomes the name followed by decoded text and the
            // date formatted by DateFormatter.
            if (!TextUtils.isEmpty(this.notification.getExpirationDate())) {
                this.views.label.setText(this.notification.getName() + StringDecoder.decode(-44297116369231L) + ResourceHelper.getString(StringDecoder.decode(-44305706303823L)) + StringDecoder.decode(-44370130813263L) + DateFormatter.format(this.notification.getExpirationDate(), StringDecoder.decode(-44378720747855L), StringDecoder.decode(-44425965388111L)));
            }

            // A disabled value of 0 means active: the switch is on and the icon follows muted. Any
            // other value turns the switch off and hides the icon.
            if (this.notification.getDisabled() == 0) {
                this.setSwitchState(true, AppUtils.colorPrimary);
                if (this.notification.getMuted() == 0) {
                    this.views.muteIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_notifications_on));
                    this.views.muteIcon.setColorFilter(AppUtils.colorPrimary, PorterDuff.Mode.SRC_ATOP);
                } else {
                    this.views.muteIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_notifications_off));
                    this.views.muteIcon.setColorFilter(this.getResources().getColor(R.color.notification_muted), PorterDuff.Mode.SRC_ATOP);
                }

                this.views.muteIcon.setVisibility(View.VISIBLE);
                this.views.muteIcon.setOnClickListener(v -> this.onMuteClick(v));
            } else {
                this.setSwitchState(false, ContextCompat.getColor(this.getContext(), R.color.switch_off));
                this.views.muteIcon.setVisibility(View.INVISIBLE);
            }

            // Attached after the initial setSwitchState, so drawing the row does not report a
            // change.
            this.views.toggle.setOnCheckedChangeListener((view, isChecked) -> this.onToggleChanged(view, isChecked));
            // On active rows the switch ignores direct taps, and a row tap opens the options
            // dialog instead.
            if (this.notification.getDisabled() == 0) {
                this.views.toggle.setClickable(false);
                this.setOnClickListener(v -> this.onRowClick(v));
            }
        }
    }

    /**
     * Flips muted, treating 1 as muted and any other value as unmuted, so 1 becomes 0 and 0
     * becomes 1. It updates the icon and the model, then reports enabled as true unless disabled
     * is 1. It sends the notification's own expiration date, not selectedDate.
     */
    private void onMuteClick(View v) {
        boolean isEnabled = false;
        int muted;
        if (this.notification.getMuted() == 1) {
            muted = 0;
            this.views.muteIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_notifications_on));
            this.views.muteIcon.setColorFilter(AppUtils.colorPrimary, PorterDuff.Mode.SRC_ATOP);
        } else {
            muted = 1;
            this.views.muteIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_notifications_off));
            this.views.muteIcon.setColorFilter(this.getResources().getColor(R.color.notification_muted), PorterDuff.Mode.SRC_ATOP);
        }
        this.notification.setMuted(muted);

        NotificationChangeListener currentListener = this.listener;
        NotificationType current = this.notification;
        if (current.getDisabled() != 1) {
            isEnabled = true;
        }

        currentListener.onNotificationToggled(current, isEnabled, muted, this.notification.getExpirationDate());
    }

    /**
     * Tints the switch for its new state and reports it with the current muted value and
     * selectedDate.
     */
    private void onToggleChanged(CompoundButton view, boolean isChecked) {
        if (isChecked) {
            AppUtils.tintCompoundButton(this.views.toggle, AppUtils.colorPrimary);
        } else {
            AppUtils.tintCompoundButton(this.views.toggle, ContextCompat.getColor(this.getContext(), R.color.switch_off));
        }

        this.listener.onNotificationToggled(this.notification, isChecked, this.notification.getMuted(), this.selectedDate);
    }

    private void onRowClick(View v) {
        this.showOptionsDialog();
    }

    /**
     * Calendar months are zero-based like DatePicker's, so the values go straight into set. After
     * formatting, performClick flips the switch so onToggleChanged reports the change with the new
     * date.
     */
    private void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        this.selectedDate = DateFormatter.format(calendar.getTime(), StringDecoder.decode(-44670778523983L));
        this.views.toggle.performClick();
    }

    private void onPickDateClicked(View v) {
        this.showDatePicker();
    }

    private void onPopupToggleClicked(View v) {
        this.views.toggle.performClick();
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date.
        PickerDialogs.showDatePicker((BaseActivity) this.getContext(), (datePicker, y, m, d) -> this.onDateSet(datePicker, y, m, d), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0L, calendar.getTimeInMillis());
    }

    /**
     * Offers two choices: pick an end date, which then flips the switch, or flip the switch now.
     */
    private void showOptionsDialog() {
        ArrayList<DialogPopupOption> options = new ArrayList();
        options.add(new DialogPopupOption(-1, ResourceHelper.getString(StringDecoder.decode(-44473210028367L)), AppUtils.colorPrimary, v -> this.onPickDateClicked(v)));
        options.add(new DialogPopupOption(-1, ResourceHelper.getString(StringDecoder.decode(-44524749635919L)), AppUtils.colorPrimary, v -> this.onPopupToggleClicked(v)));
        (new PopupDialog((Activity) this.getContext(), AppUtils.format(ResourceHelper.getString(StringDecoder.decode(-44567699308879L)), this.notification.getName()), StringDecoder.decode(-44666483556687L), options, true, true, true)).show();
    }

    public void setNotificationChangeListener(NotificationChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the binding's label, mute icon and switch so the handlers can reach them directly.
     */
    public class ViewHolder {
        TextViewCF label;
        ImageView muteIcon;
        SwitchCF toggle;

        public ViewHolder(NotificationRowBinding binding) {
            this.label = binding.label;
            this.muteIcon = binding.muteIcon;
            this.toggle = binding.toggle;
        }
    }
}
