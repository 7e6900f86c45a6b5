/*
 * Hosts the form for creating a new event or editing an existing story's event, acting as the view
 * side of AddEventPresenter. onCreate builds the binding, creates and initializes the presenter
 * from the launching intent, fills the form from the presenter's category and story, and only then
 * wires listeners and tints. Dates, event type and location live in fields filled by pickers and
 * selector screens, while the public, join and invite boxes depend on each other through listeners
 * that also switch the save label and the titleAuto flag. The save button sends the fields to
 * presenter.validateEvent, and onSubmit then chooses between updating the story, asking for
 * confirmation, creating the event, or building an EventRequest for the invitation screen. Back
 * navigation asks before discarding whenever the presenter reports changes.
 */
package com.valtevel.woworker.ui.events.event_create;

import app.base.BaseActivity;

import app.strings.DateFormatter;
import app.strings.ResourceHelper;

import dialogs.DialogUtils;
import dialogs.PickerDialogs;

import decoder.StringDecoder;

import databinding.ActivityAddEventBinding;

import requests.EventRequest;

import result.ActivityResultData;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.Category;
import com.valtevel.woworker.beans.EventType;
import com.valtevel.woworker.beans.LocationEvent;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.customviews.story.AddPhotoView;
import com.valtevel.woworker.ui.events.event_list_selector.AddEventListSelectorActivity;
import com.valtevel.woworker.ui.events.invitation_coworkers.InvitationCoworkerActivity;
import com.valtevel.woworker.utils.AppUtils;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import eventcreate.AddEventPresenter;
import eventcreate.AddEventView;

/**
 * Implements AddEventView, so the presenter drives the form through the overridden setters and
 * callbacks below.
 */
public class AddEventActivity extends BaseActivity implements AddEventView {

    /**
     * Set in onCreate; every method that touches a view depends on onCreate having run first.
     */
    private ActivityAddEventBinding binding2;
    /**
     * Built from this activity and its intent; fillFromStory and setupCheckboxes read its
     * category, story and group, so initialize must run before them.
     */
    private AddEventPresenter presenter;
    /**
     * Set only through setEventType, from the story, the defaults or the type selector; all three
     * submit paths read its id.
     */
    private EventType eventType;
    /**
     * setLocation ignores null and empty values, so an empty selection keeps the previous
     * location.
     */
    private LocationEvent location;
    /**
     * Null means no start date chosen yet; setStartDate with null resets it through
     * clearStartDate.
     */
    private Date startDate;
    /**
     * Optional; when null, each submit path sends a decoded fallback string instead of a formatted
     * date.
     */
    private Date endDate;
    /**
     * Recreated on each showDateTimePicker call and filled in two steps, the date in onDateSet and
     * the time in onTimeSet.
     */
    Calendar calendar;
    /**
     * When true for a new event and invitations are enabled, onSubmit goes to the invitation
     * screen instead of creating directly; flipped by the public and join listeners.
     */
    private boolean titleAuto;
    /**
     * When true, the listeners leave the save label and titleAuto alone, setupCheckboxes does not
     * show the public or join boxes, and updates send public as false.
     */
    private boolean readOnly;
    /**
     * Set by the confirm dialog buttons just before submitEventUpdate reads it.
     */
    private boolean confirmed = false;
    /**
     * Kept so showToast can cancel the previous toast before showing a new one.
     */
    private Toast toast;

    /**
     * Runs before setupCheckboxes attaches listeners, so the setChecked calls here fire no
     * listener and the save label and titleAuto stay as they are.
     */
    public void fillFromStory(Category category, Story story) {
        if (story != null) {
            binding2.titleInput.setText(story.getTitle());
            binding2.descriptionInput.setText(story.getText());
            // TextUtils.isEmpty covers both null and empty, leaving the date label at its default
            // in either case.
            if (!TextUtils.isEmpty(story.getEventDateStart())){
                Date startDate = DateFormatter.parse(story.getEventDateStart());
                setStartDate(startDate);
            }
            if (!TextUtils.isEmpty(story.getEventDateFinish())){
                Date endDate = DateFormatter.parse(story.getEventDateFinish());
                setEndDate(endDate);
            }
            setEventType(story.getEventType());
            // A location with no id falls back to the presenter's default; this line expects
            // getEventLocation to be non-null.
            setLocation(story.getEventLocation().getId() == null ? presenter.getDefaultLocation() : story.getEventLocation());
            if (story.getImages().size() > 0) {
                binding2.addPhotoView.loadImages(story.getImages());
            }
            if (story.getVideos().size() > 0) {
                binding2.addPhotoView.setOnlineThumbnail(story.getVideos().get(0));
            }
            // Mentions are not copied from the story here; the presenter loads them when the story
            // has any.
            if (story.getMentions().size() > 0) {
                presenter.loadMentions();
            }
            // Existing events never show the public option.
            binding2.publicCheck.setVisibility(View.GONE);
            // Join and invite are hidden for informative events or when invitations are disabled;
            // otherwise each box mirrors the story's flag through AppUtils.toBoolean.
            if (story.isEventInformative() || !presenter.isInvitationEnabled()) {
                binding2.canJoinCheck.setVisibility(View.GONE);
            } else {
                binding2.canJoinCheck.setVisibility(View.VISIBLE);
                if (AppUtils.toBoolean(story.getCanJoin())){
                    binding2.canJoinCheck.setChecked(true);
                }else{
                    binding2.canJoinCheck.setChecked(false);
                }
            }
            if (story.isEventInformative() || !presenter.isInvitationEnabled()) {
                binding2.canInviteCheck.setVisibility(View.GONE);
            } else {
                binding2.canInviteCheck.setVisibility(View.VISIBLE);
                if (AppUtils.toBoolean(story.getCanInvite())){
                    binding2.canInviteCheck.setChecked(true);
                }else{
                    binding2.canInviteCheck.setChecked(false);
                }
            }
            binding2.saveButton.setText(ResourceHelper.getString(StringDecoder.decode(-424526276116815L)));
        } else {
            // New event: an informative category unchecks all three options and hides the whole
            // options layout.
            if (category.isCategoryInformative()) {
                binding2.publicCheck.setChecked(false);
                binding2.canJoinCheck.setChecked(false);
                binding2.canInviteCheck.setChecked(false);
                binding2.optionsLayout.setVisibility(View.GONE);
            }
            // No listener is attached yet, so checking public here does not run onPublicChanged.
            if (!presenter.isInvitationEnabled()) {
                binding2.publicCheck.setChecked(true);
            }
        }
    }

    @Override
    public void setStartDate(Date date) {
        if (date != null) {
            binding2.startDateText.setText(DateFormatter.format(date, StringDecoder.decode(-425741751861583L)));
            startDate = date;
        } else {
            clearStartDate();
        }
    }

    /**
     * Resets the field and shows the placeholder text.
     */
    public void clearStartDate() {
        startDate = null;
        binding2.startDateText.setText(ResourceHelper.getString(StringDecoder.decode(-425862010945871L)));
    }

    @Override
    public void setEndDate(Date date) {
        if (date != null) {
            binding2.endDateText.setText(DateFormatter.format(date, StringDecoder.decode(-425801881403727L)));
            endDate = date;
        } else {
            clearEndDate();
        }
    }

    @Override
    public void clearEndDate() {
        endDate = null;
        binding2.endDateText.setText(ResourceHelper.getString(StringDecoder.decode(-425904960618831L)));
    }

    @Override
    public void setDefaultValues() {
        setEventType(presenter.getDefaultEventType());
        setLocation(presenter.getDefaultLocation());
        binding2.saveButton.setText(ResourceHelper.getString(StringDecoder.decode(-424131139125583L)));
        titleAuto = false;
    }

    @Override
    public void onSubmit() {
        if (presenter.getStory() != null) {
            if (presenter.getStory().isEventInformative()) {
                submitEventUpdate();
            } else {
                showConfirmDialog();
            }
        } else {
            if (presenter.isInvitationEnabled() && titleAuto) {
                submitAndInvite();
            } else {
                submitNewEvent();
            }
        }
    }

    @Override
    public MultiAutoCompleteTextView getTagsView() {
        return binding2.descriptionInput;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding2 = ActivityAddEventBinding.inflate(getLayoutInflater());
        setContentView(binding2.getRoot());
        binding2.addPhotoView.setDeliveryType(2);
        presenter = new AddEventPresenter(this, getIntent());
        presenter.initialize();
        fillFromStory(presenter.getCategory(), presenter.getStory());
        // Hint assembled from a decoded prefix, a resource string and a decoded suffix.
        binding2.titleInput.setHint(StringDecoder.decode(-424010880041295L)
                .concat(ResourceHelper.getString(StringDecoder.decode(-424019469975887L))
                        .concat(StringDecoder.decode(-424062419648847L))));
        binding2.startDateButton.setOnClickListener(this::onStartDateClick);
        binding2.endDateButton.setOnClickListener(this::onEndDateClick);
        binding2.descriptionInput.setHint(StringDecoder.decode(-424071009583439L)
                .concat(ResourceHelper.getString(StringDecoder.decode(-424079599518031L))
                        .concat(StringDecoder.decode(-424122549190991L))));
        // Requires presenter.getGroup() to be non-null at this point.
        binding2.descriptionInput.setGroup(presenter.getGroup().getId());
        binding2.eventTypeButton.setOnClickListener(this::onEventTypeClick);
        binding2.locationButton.setOnClickListener(this::onLocationClick);
        setupCheckboxes();
        // The save button only triggers validation; actual submission is reached through onSubmit.
        binding2.saveButton.setOnButtonClickListener(this::onSaveDraft);
        applyTheme();
    }

    private void onStartDateClick(View view) {
        showDateTimePicker(0);
    }

    /**
     * With an end date already set, the user first chooses between clearing it and picking a new
     * one.
     */
    private void onEndDateClick(View view) {
        if (endDate != null) {
            showDiscardOrPickDialog(1);
        } else {
            showDateTimePicker(1);
        }
    }

    private void onLocationClick(View view) {
        openLocationSelector();
    }

    private void onEventTypeClick(View view) {
        openEventTypeSelector();
    }

    private void onSaveDraft(View view) {
        // Validation receives title, start date, type, location and description; the end date and
        // option boxes are not part of it.
        presenter.validateEvent(binding2.titleInput.getText().toString(), startDate, eventType, location, binding2.descriptionInput.getText().toString());
    }

    private void setupCheckboxes() {
        // Listeners are attached here, after fillFromStory has set the initial checked states. The
        // join listener is attached only when needsInviteOption holds at this moment, which needs
        // invitations enabled.
        if (presenter.getCategory() != null) {
            if (hasCategory()) {
                if (!readOnly) {
                    binding2.publicCheck.setVisibility(View.VISIBLE);
                }
                binding2.publicCheck.setOnCheckedChangeListener(this::onPublicChanged);
            } else {
                binding2.publicCheck.setVisibility(View.GONE);
            }
            if (needsInviteOption()) {
                if (!readOnly) {
                    binding2.canJoinCheck.setVisibility(View.VISIBLE);
                }
                // This listener belongs to the join checkbox.
                binding2.canJoinCheck.setOnCheckedChangeListener(this::onCanJoinChanged);
            } else {
                binding2.canJoinCheck.setVisibility(View.GONE);
            }
            updateInviteVisibility();
        }
    }

    /**
     * True only when public is unchecked, the category is not informative and invitations are
     * enabled.
     */
    private boolean needsInviteOption() {
        return !binding2.publicCheck.isChecked()
                && !presenter.getCategory().isCategoryInformative()
                && presenter.isInvitationEnabled();
    }

    private boolean hasCategory() {
        return presenter.getCategory() != null;
    }

    /**
     * Hiding also unchecks both boxes, so a hidden option is never submitted as true. Unchecking
     * the join box here fires onCanJoinChanged when its listener is attached.
     */
    private void setInviteOptionsVisible(boolean visible) {
        // When showing, join reappears only with invitations enabled, and invite also needs
        // shouldShowInviteCheckbox, which with public now unchecked depends on join being
        // unchecked.
        if (visible) {
            if (presenter.isInvitationEnabled()) {
                binding2.canJoinCheck.setVisibility(View.VISIBLE);
                if (shouldShowInviteCheckbox()) {
                    binding2.canInviteCheck.setVisibility(View.VISIBLE);
                }
            }
        } else {
            binding2.canJoinCheck.setChecked(false);
            binding2.canInviteCheck.setChecked(false);
            binding2.canJoinCheck.setVisibility(View.GONE);
            binding2.canInviteCheck.setVisibility(View.GONE);
        }
    }

    private void updateInviteVisibility() {
        // Re-attaching the color listener replaces the previous one each time the box is shown.
        // Hiding unchecks first, so a hidden invite box is never submitted as true. Example:
        // checking join makes shouldShowInviteCheckbox false, so invite is unchecked and hidden.
        if (shouldShowInviteCheckbox()) {
            binding2.canInviteCheck.setVisibility(View.VISIBLE);
            binding2.canInviteCheck.setOnCheckedChangeListener(this::updateInviteColor);
        } else {
            binding2.canInviteCheck.setChecked(false);
            binding2.canInviteCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Same conditions as needsInviteOption plus join unchecked, so the invite box is visible only
     * while join is off.
     */
    private boolean shouldShowInviteCheckbox() {
        return !binding2.publicCheck.isChecked()
                && !presenter.getCategory().isCategoryInformative()
                && presenter.isInvitationEnabled()
                && !binding2.canJoinCheck.isChecked();
    }

    /**
     * Checking "public" removes the join and invite options. The save label and titleAuto are set
     * after setInviteOptionsVisible, so they win over what onCanJoinChanged set during the
     * uncheck.
     */
    private void onPublicChanged(CompoundButton b, boolean checked) {
        if (checked) {
            AppUtils.tintCompoundButton(binding2.publicCheck, AppUtils.colorPrimary);
            setInviteOptionsVisible(false);
            if (!readOnly) {
                binding2.saveButton.setText(ResourceHelper.getString(StringDecoder.decode(-426089644212559L)));
                titleAuto = true;
            }
        } else {
            AppUtils.tintCompoundButton(binding2.publicCheck, ContextCompat.getColor(this, R.color.switch_off));
            setInviteOptionsVisible(true);
            if (!readOnly) {
                binding2.saveButton.setText(ResourceHelper.getString(StringDecoder.decode(-426149773754703L)));
                titleAuto = false;
            }
            // With invitations disabled the join listener was never attached, so this setChecked
            // only changes the box state.
            if (!presenter.isInvitationEnabled()) {
                binding2.canJoinCheck.setChecked(true);
            }
        }
        // Runs after either branch, so with invitations disabled this label always wins.
        if (!presenter.isInvitationEnabled()) {
            binding2.saveButton.setText(ResourceHelper.getString(StringDecoder.decode(-426209903296847L)));
        }
    }

    private void onCanJoinChanged(CompoundButton b, boolean checked) {
        // Checking join sets titleAuto false (create directly) and hides invite; unchecking sets
        // titleAuto true (go through the invitation screen) and may show invite again. Read-only
        // forms change only tint and invite visibility.
        if (checked) {
            AppUtils.tintCompoundButton(binding2.canJoinCheck, AppUtils.colorPrimary);
            if (!readOnly) {
                binding2.saveButton.setText(ResourceHelper.getString(StringDecoder.decode(-425973680095567L)));
                titleAuto = false;
            }
            updateInviteVisibility();
        } else {
            AppUtils.tintCompoundButton(binding2.canJoinCheck, ContextCompat.getColor(this, R.color.switch_off));
            if (!readOnly) {
                binding2.saveButton.setText(ResourceHelper.getString(StringDecoder.decode(-426029514670415L)));
                titleAuto = true;
            }
            updateInviteVisibility();
        }
    }

    private void updateInviteColor(CompoundButton b, boolean checked) {
        // Only changes the invite box tint to match its state.
        if (checked) {
            AppUtils.tintCompoundButton(binding2.canInviteCheck, AppUtils.colorPrimary);
        } else {
            AppUtils.tintCompoundButton(binding2.canInviteCheck, ContextCompat.getColor(this, R.color.switch_off));
        }
    }

    /**
     * Tints the boxes from their current state because no listener ran for the initial values. One
     * date drawable instance is shared by both date labels.
     */
    private void applyTheme() {
        AppUtils.tintEditText(binding2.titleInput);
        Drawable dateIcon = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_event_date, null);
        if (dateIcon != null) {
            dateIcon.setColorFilter(AppUtils.colorPrimary, PorterDuff.Mode.SRC_ATOP);
        }
        binding2.startDateText.setCompoundDrawablesWithIntrinsicBounds(dateIcon, null, null, null);
        binding2.endDateText.setCompoundDrawablesWithIntrinsicBounds(dateIcon, null, null, null);
        binding2.startDateText.setTextColor(AppUtils.colorPrimary);
        binding2.endDateText.setTextColor(AppUtils.colorPrimary);
        binding2.eventTypeText.setTextColor(AppUtils.colorPrimary);
        Drawable locationIcon = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_event_location, null);
        if (locationIcon != null) {
            locationIcon.setColorFilter(AppUtils.colorPrimary, PorterDuff.Mode.SRC_ATOP);
        }
        binding2.locationText.setCompoundDrawablesWithIntrinsicBounds(locationIcon, null, null, null);
        binding2.locationText.setTextColor(AppUtils.colorPrimary);
        AppUtils.tintEditText(binding2.descriptionInput);
        if (binding2.publicCheck.isChecked()) {
            AppUtils.tintCompoundButton(binding2.publicCheck, AppUtils.colorPrimary);
        } else {
            AppUtils.tintCompoundButton(binding2.publicCheck, ContextCompat.getColor(this, R.color.switch_off));
        }
        if (binding2.canJoinCheck.isChecked()) {
            AppUtils.tintCompoundButton(binding2.canJoinCheck, AppUtils.colorPrimary);
        } else {
            AppUtils.tintCompoundButton(binding2.canJoinCheck, ContextCompat.getColor(this, R.color.switch_off));
        }
        if (binding2.canInviteCheck.isChecked()) {
            AppUtils.tintCompoundButton(binding2.canInviteCheck, AppUtils.colorPrimary);
        } else {
            AppUtils.tintCompoundButton(binding2.canInviteCheck, ContextCompat.getColor(this, R.color.switch_off));
        }
        binding2.saveButton.setColorButton(AppUtils.colorPrimary);
    }

    private void openEventTypeSelector() {
        // Opens the shared selector in mode 0 with the group and, when set, the current type.
        Intent i = new Intent(this, AddEventListSelectorActivity.class);
        i.putExtra(StringDecoder.decode(-424388837163343L), 0);
        i.putExtra(StringDecoder.decode(-424410311999823L), presenter.getGroup());
        if (this.eventType != null) {
            i.putExtra(StringDecoder.decode(-424431786836303L), this.eventType);
        }
        activityLauncher.launch(i, this::onEventTypeResult);
    }

    private void onEventTypeResult(ActivityResultData result) {
        // Only result code 134 with data is accepted; a missing extra keeps the current type.
        if (result.getResultCode() == 134 && result.getData() != null) {
            EventType updatedEventType = (EventType) result.getData().getSerializableExtra(StringDecoder.decode(-424479031476559L));
            if (updatedEventType != null) {
                setEventType(updatedEventType);
            }
        }
    }

    /**
     * Expects a non-null type, since it reads its title before storing it.
     */
    private void setEventType(EventType eventType) {
        binding2.eventTypeText.setText(eventType.getTitle());
        this.eventType = eventType;
    }

    private void openLocationSelector() {
        // An existing event past its confirmation limit date cannot change location; a toast is
        // shown instead.
        if (presenter.getStory() != null && presenter.getStory().isAfterEventConfirmationLimitDate()) {
            showToast(ResourceHelper.getString(StringDecoder.decode(-424186973700431L)));
        } else {
            Intent i = new Intent(this, AddEventListSelectorActivity.class);
            // Same selector as the type picker, opened in mode 1 with the current location when
            // set.
            i.putExtra(StringDecoder.decode(-424268578079055L), 1);
            i.putExtra(StringDecoder.decode(-424290052915535L), presenter.getGroup());
            if (this.location != null) {
                i.putExtra(StringDecoder.decode(-424311527752015L), this.location);
            }
            activityLauncher.launch(i, this::onLocationResult);
        }
    }

    private void onLocationResult(ActivityResultData result) {
        // Only result code 120 with data is accepted; a null location is ignored.
        if (result.getResultCode() == 120 && result.getData() != null) {
            LocationEvent updatedLocation = (LocationEvent) result.getData().getSerializableExtra(StringDecoder.decode(-424350182457679L));
            if (updatedLocation != null) {
                setLocation(updatedLocation);
            }
        }
    }

    private void setLocation(LocationEvent location) {
        if (location != null && !location.isEmpty()) {
            binding2.locationText.setText(location.getTitle());
            this.location = location;
        }
    }

    private void showConfirmDialog() {
        // Positive saves with confirmed false, negative with confirmed true, and neutral cancels
        // without saving. Buttons are recolored after show() so that getButton returns them; the
        // negative one uses the destructive color.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResourceHelper.getString(StringDecoder.decode(-425179111145807L)));
        builder.setMessage(ResourceHelper.getString(StringDecoder.decode(-425226355786063L)));
        builder.setPositiveButton(ResourceHelper.getString(StringDecoder.decode(-425376679641423L)), this::onConfirmWithoutInvite);
        builder.setNegativeButton(ResourceHelper.getString(StringDecoder.decode(-425522708529487L)), this::onSaveConfirmed);
        builder.setNeutralButton(ResourceHelper.getString(StringDecoder.decode(-425655852515663L)), this::onSaveCancelled);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(AppUtils.colorPrimary);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppUtils.colorPrimary);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(dialog.getContext(), R.color.destructive));
    }

    /**
     * Clears confirmed so the update is sent unconfirmed.
     */
    private void onConfirmWithoutInvite(DialogInterface dialog, int which) {
        confirmed = false;
        submitEventUpdate();
    }

    /**
     * Marks the update as confirmed before sending it.
     */
    private void onSaveConfirmed(DialogInterface dialog, int which) {
        confirmed = true;
        submitEventUpdate();
    }

    /**
     * Resets confirmed so a later submit does not carry it over.
     */
    private void onSaveCancelled(DialogInterface dialog, int which) {
        confirmed = false;
        dialog.cancel();
    }

    private void submitEventUpdate() {
        // Sends all current fields plus mentions and the confirmed flag; public is forced false on
        // read-only forms.
        String endDateStr = StringDecoder.decode(-425685917286735L);
        if (endDate != null) {
            endDateStr = DateFormatter.formatForServer(endDate);
        }
        presenter.updateEvent(presenter.getGroup().getId(),
                DateFormatter.formatForServer(startDate),
                endDateStr,
                binding2.titleInput.getText().toString(),
                binding2.descriptionInput.getText().toString(),
                eventType.getId(),
                location,
                confirmed,
                presenter.getMentions(),
                !readOnly && binding2.publicCheck.isChecked(),
                binding2.canJoinCheck.isChecked(),
                binding2.canInviteCheck.isChecked()
        );
    }

    /**
     * Nothing goes to the presenter here: media is released first, then the fields, media lists
     * and group id are packed into an EventRequest for the invitation screen.
     */
    private void submitAndInvite() {
        binding2.addPhotoView.releaseMedia();
        String title = binding2.titleInput.getText().toString();
        String startDateStr = DateFormatter.formatForServer(startDate);
        String endDateStr = StringDecoder.decode(-425690212254031L);
        if (endDate != null) {
            endDateStr = DateFormatter.formatForServer(endDate);
        }
        String eventTypeId = eventType.getId();
        String text = binding2.descriptionInput.getText().toString();
        ArrayList<String> images = binding2.addPhotoView.getImages();
        String video = binding2.addPhotoView.getVideo();
        boolean isPublic = binding2.publicCheck.isChecked();
        boolean canJoin = binding2.canJoinCheck.isChecked();
        boolean canInvite = binding2.canInviteCheck.isChecked();
        String id = presenter.getGroup().getId();
        EventRequest eventRequest = new EventRequest(title,
                startDateStr,
                endDateStr,
                eventTypeId,
                location,
                text,
                presenter.getMentions(),
                images,
                video,
                isPublic,
                canJoin,
                canInvite, id);
        openInvitation(eventRequest);
    }

    /**
     * Unlike the update and invitation paths, this call passes neither mentions nor the invite
     * flag.
     */
    private void submitNewEvent() {
        String endDateStr = StringDecoder.decode(-425694507221327L);
        if (endDate != null) {
            endDateStr = DateFormatter.formatForServer(endDate);
        }
        presenter.createEvent(binding2.titleInput.getText().toString(),
                DateFormatter.formatForServer(startDate),
                endDateStr,
                eventType.getId(),
                location,
                binding2.descriptionInput.getText().toString(),
                binding2.addPhotoView.getImages(),
                binding2.addPhotoView.getVideo(),
                binding2.publicCheck.isChecked(),
                binding2.canJoinCheck.isChecked()
        );
    }

    /**
     * The request travels as an intent extra under a decoded key.
     */
    private void openInvitation(EventRequest event) {
        Intent i = new Intent(this, InvitationCoworkerActivity.class);
        i.putExtra(StringDecoder.decode(-425698802188623L), event);
        activityLauncher.launch(i, this::onInvitationResult);
    }

    /**
     * Only RESULT_OK is forwarded, with code 129 and the returned data, before closing; any other
     * result leaves the form open.
     */
    private void onInvitationResult(ActivityResultData result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            setResult(129, result.getData());
            finish();
        }
    }

    /**
     * EVENT_DATE is 0 for the start date and 1 for the end date. The flow is date dialog, then
     * time dialog, then presenter.setDates.
     */
    public void showDateTimePicker(int EVENT_DATE) {
        Calendar currentDate = Calendar.getInstance();
        calendar = Calendar.getInstance();
        long minDate = computeMinDate(EVENT_DATE, currentDate);
        PickerDialogs.showDatePicker(
                this,
                (DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) -> onDateSet(EVENT_DATE, currentDate, datePicker, year, monthOfYear, dayOfMonth),
                currentDate.get(Calendar.YEAR),
                currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DAY_OF_MONTH),
                0L,
                minDate);
    }

    // For the end date, the start date is the lower bound when it is set
    private long computeMinDate(int EVENT_DATE, Calendar currentDate) {
        // One second before now lets the current day stay selectable. For an end date with a start
        // set, the minimum becomes the start time and currentDate moves 30 minutes ahead; since
        // the pickers open at currentDate, at 23:45 the date picker opens on the next day and the
        // time picker at 00:15.
        long minDate = System.currentTimeMillis() - 1000;
        if (EVENT_DATE == 1) {
            if (startDate != null) {
                long minutes = TimeUnit.MINUTES.toMillis(30);
                currentDate.setTimeInMillis(currentDate.getTimeInMillis() + minutes);
                minDate = startDate.getTime();
            } else {
                minDate = System.currentTimeMillis() - 1000;
            }
        }
        return minDate;
    }

    private void onDateSet(int EVENT_DATE, Calendar currentDate, DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // Sets only the day; hour, minute and seconds still come from when calendar was created,
        // until onTimeSet runs.
        calendar.set(year, monthOfYear, dayOfMonth);
        PickerDialogs.showTimePicker(this,
                (TimePicker timePicker, int hourOfDay, int minute) -> onTimeSet(EVENT_DATE, timePicker, hourOfDay, minute),
                currentDate.get(Calendar.HOUR_OF_DAY),
                currentDate.get(Calendar.MINUTE));
    }

    /**
     * Seconds and milliseconds remain those of the moment calendar was created, since only hour
     * and minute are set.
     */
    private void onTimeSet(int EVENT_DATE, TimePicker timePicker, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        // Both dates go to the presenter, with EVENT_DATE marking which one changed; the fields
        // themselves are not assigned here.
        if (EVENT_DATE == 0) {
            presenter.setDates(calendar.getTime(), endDate, EVENT_DATE);
        } else {
            presenter.setDates(startDate, calendar.getTime(), EVENT_DATE);
        }
    }

    /**
     * Cancelling the previous toast lets a new message replace it instead of queueing behind it.
     */
    public void showToast(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getContext(), msg, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void showMessage(String msg) {
        setProgressMessage(msg);
        showProgressDialogDelayed();
    }

    @Override
    public void errorService(HappyException Error) {
        handleError(Error);
    }

    @Override
    public void finishLoading() {
        hideProgressDialog();
    }

    @Override
    public AddPhotoView getPhotoView() {
        return binding2.addPhotoView;
    }

    @Override
    public Context getContext() {
        return this.getApplicationContext();
    }

    @Override
    public void onSaveSuccess() {
        binding2.addPhotoView.releaseMedia();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void setTitle(String title) {
        setSupportActionBar(binding2.toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(title);
            Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back, null);
            if (icon != null) {
                icon.setColorFilter(AppUtils.colorPrimary, PorterDuff.Mode.SRC_ATOP);
                ab.setHomeAsUpIndicator(icon);
            }
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void loadThumbnail(String Url) {
        binding2.addPhotoView.setThumbnail(this, Url);
        binding2.addPhotoView.setAlwaysVisible(true);
        binding2.addPhotoView.updateVisibility();
    }

    @Override
    public void setReadOnly(boolean b) {
        readOnly = b;
    }

    /**
     * Offers clearing the end date or picking it again with the same EVENT_DATE.
     */
    public void showDiscardOrPickDialog(int EVENT_DATE) {
        DialogUtils.showOptionsDialog(this,
                ResourceHelper.getString(StringDecoder.decode(-424582110691663L)),
                ResourceHelper.getString(StringDecoder.decode(-424668010037583L)),
                ResourceHelper.getString(StringDecoder.decode(-424749614416207L)),
                ResourceHelper.getString(StringDecoder.decode(-424779679187279L)),
                this::onClearEndDateClicked,
                (dialog, which) -> pickDateTimeFromDialog(EVENT_DATE, dialog, which)
        );
    }

    private void showDiscardDialog() {
        // The message differs for editing an existing story and for a new event.
        String msg = ResourceHelper.getString(StringDecoder.decode(-424809743958351L));
        if (presenter.getStory() != null) {
            msg = ResourceHelper.getString(StringDecoder.decode(-424912823173455L));
        }
        DialogUtils.showConfirmDialog(this,
                ResourceHelper.getString(StringDecoder.decode(-425007312453967L)),
                msg,
                ResourceHelper.getString(StringDecoder.decode(-425127571538255L)),
                ResourceHelper.getString(StringDecoder.decode(-425149046374735L)),
                this::onBackDiscard
        );
    }

    private void onBackDiscard(DialogInterface dialog, int which) {
        // Edits restore the story's original media and new forms clear it; super.onBackPressed
        // then skips this class's override, so the discard question is not asked again.
        if (presenter.getStory() != null) {
            binding2.addPhotoView.restoreMedia(presenter.getStory().getImages(), presenter.getStory().getVideos(), presenter.getStory().getDocumentUrl());
        } else {
            binding2.addPhotoView.clearMedia();
        }
        hideKeyboard2();
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (presenter.hasChanges(binding2.titleInput.getText().toString(), location, binding2.descriptionInput.getText().toString(), binding2.addPhotoView)) {
            showDiscardDialog();
        } else {
            hideKeyboard2();
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateToolbarIcon();
    }

    private void updateToolbarIcon() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back, null);
            if (icon != null) {
                icon.setColorFilter(AppUtils.colorPrimary, PorterDuff.Mode.SRC_ATOP);
                ab.setHomeAsUpIndicator(icon);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button follows the same discard check as back and consumes the event.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (presenter.hasChanges(binding2.titleInput.getText().toString(), location, binding2.descriptionInput.getText().toString(), binding2.addPhotoView)) {
                showDiscardDialog();
            } else {
                hideKeyboard2();
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void pickDateTimeFromDialog(int EVENT_DATE, DialogInterface dialog, int which) {
        // Dialog arguments are ignored; the picker opens as if the date button were tapped.
        showDateTimePicker(EVENT_DATE);
    }

    private void onClearEndDateClicked(DialogInterface dialog, int which) {
        // Clears the end date directly, without passing through presenter.setDates.
        endDate = null;
        binding2.endDateText.setText(ResourceHelper.getString(StringDecoder.decode(-425939320357199L)));
    }
}
