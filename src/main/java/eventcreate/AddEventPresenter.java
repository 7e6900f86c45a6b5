/*
 * Builds the event form's state from its start intent: group and category arrive as serializable
 * extras, the story to edit as Gson JSON, and the saved login is read once. initialize() makes the
 * form read-only with an edit title when a story is present. validateEvent gates submission, and
 * setDates keeps the end after the start. createEvent and updateEvent send an EventRequest with
 * this presenter as listener, whose callbacks end loading and report success or the error to the
 * view. hasChanges compares the form with its starting values.
 */
package eventcreate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.Category;
import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.EventType;
import com.valtevel.woworker.beans.LocationEvent;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.customviews.story.AddPhotoView;
import com.valtevel.woworker.customviews.story.MentionsTextView;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.ui.events.event_create.AddEventActivity;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import requests.EventRequest;

/**
 * Reads the event form's intent (group, category, and the story of an event to edit), checks the
 * form, keeps the dates in order and saves the event on the server.
 */
public class AddEventPresenter implements EventRequest.Listener {

    public static final String EXTRA_GROUP = "event_group";
    public static final String EXTRA_CATEGORY = "event_category";
    /** The story as JSON: the event to edit, and the saved event in a result. */
    public static final String EXTRA_STORY = "event_story";
    /**
     * Ids of the default type and location built by getDefaultEventType and getDefaultLocation;
     * hasChanges treats a location with DEFAULT_LOCATION_ID as unchanged on a new form.
     */
    static final String DEFAULT_TYPE_ID = "t1";
    static final String DEFAULT_LOCATION_ID = "l1";

    private final AddEventView view;
    private final CompanyArea group;
    private final Category category;
    private final Story story;
    private final ResponseLogin login;

    public AddEventPresenter(AddEventView view, Intent intent) {
        this.view = view;
        group = (CompanyArea) intent.getSerializableExtra(EXTRA_GROUP);
        category = (Category) intent.getSerializableExtra(EXTRA_CATEGORY);
        String json = intent.getStringExtra(EXTRA_STORY);
        // A missing extra leaves story null, which marks the presenter as creating a new event
        // everywhere it checks the story.
        story = json != null ? new Gson().fromJson(json, Story.class) : null;
        // Null when no login is saved, and isInvitationEnabled then returns false.
        login = ResponseLogin.getSaved(view.getContext());
    }

    /** Opens the form for a new event of the category (story null) or to edit the story's event. */
    public static Intent newIntent(Context context, CompanyArea group, Category category, Story story) {
        Intent intent = new Intent(context, AddEventActivity.class);
        intent.putExtra(EXTRA_GROUP, group);
        intent.putExtra(EXTRA_CATEGORY, category);
        if (story != null) {
            // Stored as a JSON string, so the constructor reads it back with getStringExtra and
            // Gson; with no story the extra is left out.
            intent.putExtra(EXTRA_STORY, new Gson().toJson(story));
        }
        return intent;
    }

    public void initialize() {
        // Editing a story locks the form, while a new event stays editable.
        view.setReadOnly(story != null);
        view.setTitle(text(story == null ? R.string.event_new : R.string.event_edit));
        view.setDefaultValues();
        // Only an edited story with a non-empty document URL gets a thumbnail.
        if (story != null && !TextUtils.isEmpty(story.getDocumentUrl())) {
            view.loadThumbnail(story.getDocumentUrl());
        }
    }

    public Category getCategory() {
        return category;
    }

    public Story getStory() {
        return story;
    }

    public CompanyArea getGroup() {
        return group;
    }

    public EventType getDefaultEventType() {
        return new EventType(DEFAULT_TYPE_ID, text(R.string.event_type_default));
    }

    public LocationEvent getDefaultLocation() {
        return new LocationEvent(DEFAULT_LOCATION_ID, text(R.string.event_location_default));
    }

    public boolean isInvitationEnabled() {
        return login != null && login.getConfig() != null && login.getConfig().isEventInvitationsEnabled();
    }

    /** The story's mentioned coworkers become known to the description field. */
    public void loadMentions() {
        // Reads the edited story's mentions, so a story must be present when this is called.
        mentionsView().addMentions(story.getMentions());
    }

    /** Ids of the coworkers mentioned in the description. */
    public ArrayList getMentions() {
        return mentionsView().getMentions();
    }

    private MentionsTextView mentionsView() {
        // The tags view must be a MentionsTextView, or the cast throws ClassCastException.
        return (MentionsTextView) view.getTagsView();
    }

    /** Title, start, type, location and description are required; the first missing one is shown. */
    public void validateEvent(String title, Date start, EventType type, LocationEvent location, String description) {
        // A value of 0 means no error. Checks run in order and only the first missing field is
        // reported: an empty title with no start shows only the title error.
        int error = 0;
        if (title.trim().isEmpty()) {
            error = R.string.event_error_title;
        } else if (start == null) {
            error = R.string.event_error_start;
        } else if (type == null) {
            error = R.string.event_error_type;
        } else if (location == null) {
            error = R.string.event_error_location;
        } else if (description.trim().isEmpty()) {
            error = R.string.event_error_description;
        }
        if (error != 0) {
            view.showToast(text(error));
        } else {
            view.onSubmit();
        }
    }

    /**
     * which 0: a new start, which clears an end that is not after it. which 1: a new end, refused
     * when it is not after the start.
     */
    public void setDates(Date start, Date end, int which) {
        // Example: with a stored end of 09:00 and a new start of 10:00, the start is set, the end
        // is cleared and a toast says so. An end equal to the start is also cleared, because
        // after() is strict.
        if (which == 0) {
            view.setStartDate(start);
            if (end != null && !end.after(start)) {
                view.clearEndDate();
                view.showToast(text(R.string.event_end_cleared));
            }
        } else if (start != null && !end.after(start)) {
            view.showToast(text(R.string.event_error_end));
        } else {
            view.setEndDate(end);
        }
    }

    public void createEvent(String title, String start, String end, String typeId, LocationEvent location, String text,
                            ArrayList<String> images, String video, boolean isPublic, boolean canJoin) {
        view.showMessage(text(R.string.event_saving));
        // Creates the event in the presenter's group and category with no story id; mention ids
        // come from the description field.
        new EventRequest(title, start, end, typeId, location, text, getMentions(), images, video, isPublic, canJoin,
                false, group.getId()).send(view.getContext(), null, category, false,
                new ArrayList<>(), this);
    }

    public void updateEvent(String groupId, String start, String end, String title, String text, String typeId,
                            LocationEvent location, boolean confirmed, ArrayList mentions, boolean isPublic,
                            boolean canJoin, boolean canInvite) {
        view.showMessage(text(R.string.event_saving));
        AddPhotoView photos = view.getPhotoView();
        // Updates the story by its id in the given group, taking images and video from the photo
        // view rather than from arguments, with the category passed as null.
        new EventRequest(title, start, end, typeId, location, text, mentions, photos.getImages(), photos.getVideo(),
                isPublic, canJoin, canInvite, groupId).send(view.getContext(), story.getId(), null,
                confirmed, new ArrayList<>(), this);
    }

    /** Whether title, location, description or media differ from the story's (or a new form's). */
    public boolean hasChanges(String title, LocationEvent location, String description, AddPhotoView photos) {
        boolean edit = story != null;
        // The starting location is the story's when it has an id, otherwise the default one, so a
        // new form left on the default location counts as unchanged.
        LocationEvent initial = edit && story.getEventLocation().getId() != null ? story.getEventLocation()
                : getDefaultLocation();
        // Only the story's first video takes part in the comparison.
        String video = edit && !story.getVideos().isEmpty() ? story.getVideos().get(0) : null;
        // A null title or text on the story compares as an empty string, and a new form starts
        // from an empty title, description and image list.
        return !title.equals(edit ? Objects.toString(story.getTitle(), "") : "")
                || !description.equals(edit ? Objects.toString(story.getText(), "") : "")
                || !TextUtils.equals(location != null ? location.getId() : null, initial.getId())
                || !photos.getImages().equals(edit ? story.getImages() : new ArrayList<>())
                || !TextUtils.equals(photos.getVideo(), video);
    }

    @Override
    public void onEventSaved(Story saved) {
        // Loading ends before the view reacts to the successful save.
        view.finishLoading();
        view.onSaveSuccess();
    }

    @Override
    public void onEventError(HappyException ex) {
        view.finishLoading();
        view.errorService(ex);
    }

    @Override
    public void failureCall(HappyException ex) {
        // A failed call is handled exactly like an event error.
        onEventError(ex);
    }

    private String text(int id) {
        return view.getContext().getString(id);
    }
}
