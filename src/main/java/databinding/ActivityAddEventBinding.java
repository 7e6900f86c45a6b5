/*
 * Inflates layout activity_add_event with no parent and looks up each of its views once by id, so
 * the add-event screen can use them as final fields. The constructor casts the root to
 * LinearLayout, so the layout's top element must be one. The four button fields are the same
 * objects as the four text fields, so a listener set through either name lands on the same view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valtevel.woworker.R;
import com.valtevel.woworker.customviews.ColorButton;
import com.valtevel.woworker.customviews.story.AddPhotoView;
import com.valtevel.woworker.customviews.story.MentionsTextView;

/** Binding of layout activity_add_event; each date, type and location text is also its own button. */
public final class ActivityAddEventBinding {

    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final EditText titleInput;
    public final MentionsTextView descriptionInput;
    public final AddPhotoView addPhotoView;
    public final CheckBox publicCheck;
    public final CheckBox canJoinCheck;
    public final CheckBox canInviteCheck;
    public final LinearLayout optionsLayout;
    public final ColorButton saveButton;
    public final TextView startDateText;
    public final TextView endDateText;
    public final TextView eventTypeText;
    public final TextView locationText;
    public final View startDateButton;
    public final View endDateButton;
    public final View eventTypeButton;
    public final View locationButton;

    private ActivityAddEventBinding(LinearLayout root) {
        rootView = root;
        toolbar = root.findViewById(R.id.toolbar);
        titleInput = root.findViewById(R.id.title_input);
        descriptionInput = root.findViewById(R.id.description_input);
        addPhotoView = root.findViewById(R.id.add_photo_view);
        publicCheck = root.findViewById(R.id.public_check);
        canJoinCheck = root.findViewById(R.id.can_join_check);
        canInviteCheck = root.findViewById(R.id.can_invite_check);
        optionsLayout = root.findViewById(R.id.options_layout);
        saveButton = root.findViewById(R.id.save_button);
        startDateText = root.findViewById(R.id.start_date_text);
        endDateText = root.findViewById(R.id.end_date_text);
        eventTypeText = root.findViewById(R.id.event_type_text);
        locationText = root.findViewById(R.id.location_text);
        // These four are aliases, not lookups: startDateButton == startDateText, and the same
        // holds for end date, event type and location.
        startDateButton = startDateText;
        endDateButton = endDateText;
        eventTypeButton = eventTypeText;
        locationButton = locationText;
    }

    public static ActivityAddEventBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the root's XML layout_ attributes are not
        // resolved here. The caller must add getRoot to its own hierarchy, for example with
        // setContentView.
        return new ActivityAddEventBinding((LinearLayout) inflater.inflate(R.layout.activity_add_event, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
