/*
 * Builds its whole form in code and lets StoryPresenter drive it through the StoryView and
 * EditStoryView callbacks it implements. The status field links the steps: publish sets
 * PUBLISHING, errorService queues the form as a pending story only while PUBLISHING and only for a
 * connection failure, and showStory removes the draft and resets the form only while PUBLISHING.
 * The document field is shared as well: setListener or fillDraft sets it, and getDraft and publish
 * read it. In onCreate the views must exist before setListener fills them, and the areas must be
 * loaded before an area is chosen or a draft restored.
 */
package com.valtevel.woworker.ui.share;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.DocumentItem;
import com.valtevel.woworker.beans.Draft;
import com.valtevel.woworker.beans.MsgChat;
import com.valtevel.woworker.beans.Poll;
import com.valtevel.woworker.beans.Status;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.customviews.story.AddPhotoView;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponsePreview;
import com.valtevel.woworker.ui.main.navigation.MainLeftActivity;
import com.valtevel.woworker.utils.exceptions.ConnectionServiceException;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import app.base.BaseActivity;
import app.chat.ChatServiceImpl;
import app.strings.Recipients;
import decoder.StringDecoder;
import dialogs.DialogUtils;
import mentions.MentionsListener;
import storage.PreferenceKeys;
import story.editor.EditStoryView;
import story.editor.StoryModel;
import story.editor.StoryPresenter;
import story.editor.StoryView;

/**
 * The story editor, started with content shared from another app or from inside the app (text,
 * subject and files in the standard SEND extras). It publishes the content as a story to one of
 * the company's areas, keeps drafts per area, queues a story that could not be sent for lack of a
 * connection and sends queued ones when it opens. "Share" hands the content back to the main
 * screen with result RESULT_SHARED instead, or, for a chat message to forward, opens the main screen
 * with it.
 */
public class ShareActivity extends BaseActivity implements StoryView, EditStoryView {

    /**
     * Result codes for the caller: RESULT_SHARED comes with the content as data, RESULT_FORWARDED
     * with no data, after the main screen has been started.
     */
    public static final int RESULT_SHARED = 1001;
    public static final int RESULT_FORWARDED = 145;
    public static final String EXTRA_SHARE_CONTENT = "share_content";

    /**
     * What the starting intent carried, read once in onCreate; onShare hands back this, not what
     * was edited in the form.
     */
    private MentionsListener content;
    private StoryModel presenter;
    private final ArrayList<CompanyArea> areas = new ArrayList<>();
    /**
     * Fallback area id for getGroupId when the spinner has no valid selection.
     */
    private String group;
    private Status status = Status.EDITING;
    private boolean loading;
    private Story story;
    /**
     * The single attached document, from a shared file or a draft; publish uploads its file and
     * getDraft stores it.
     */
    private DocumentItem document;
    private LinearLayout form;
    private TextView statusView;
    private TextView attachmentsView;
    private TextView storiesView;
    private EditText titleView;
    private MultiAutoCompleteTextView textView;
    private EditText tagsView;
    private EditText pollView;
    private EditText optionsView;
    private Spinner areaView;
    private AddPhotoView photoView;
    private ProgressBar progressView;
    private Button photoButton;
    private Button publishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the form exists, but applied only by setListener once the views are built.
        content = readContent(getIntent());

        form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        statusView = addView(new TextView(this), 0);
        progressView = addView(new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal), 0);
        progressView.setVisibility(View.GONE);
        areaView = addView(new Spinner(this), 0);
        titleView = addView(new EditText(this), R.string.story_title);
        textView = addView(new MultiAutoCompleteTextView(this), R.string.story_text);
        tagsView = addView(new EditText(this), R.string.story_tags);
        pollView = addView(new EditText(this), R.string.story_poll);
        optionsView = addView(new EditText(this), R.string.story_options);
        photoView = addView(new AddPhotoView(this), 0);
        attachmentsView = addView(new TextView(this), 0);
        photoButton = addView(new Button(this), R.string.story_photo);
        photoButton.setOnClickListener(v -> openPhotoGallery());
        addView(new Button(this), R.string.story_draft).setOnClickListener(v -> saveDraft());
        publishButton = addView(new Button(this), R.string.story_publish);
        publishButton.setOnClickListener(v -> publish());
        addView(new Button(this), R.string.mainleft_share).setOnClickListener(v -> onShare());
        storiesView = addView(new TextView(this), 0);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(form);
        setContentView(scroll);

        presenter = new StoryPresenter(this);
        presenter.setView(this);
        setPresenter(presenter);
        setListener(content);
        ResponseLogin login = presenter.getUserData();
        // Without a login, company or area list the spinner stays empty, no draft is looked up and
        // no group is set, so getGroupId falls back to null.
        if (login != null && login.getCompany() != null && login.getCompany().getAreas() != null) {
            areas.addAll(login.getCompany().getAreas());
        }
        ArrayList<String> names = new ArrayList<>();
        for (CompanyArea area : areas) {
            names.add(area.getName());
        }
        areaView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));
        // The first area is selected by default; a restored draft may then select its own.
        if (!areas.isEmpty()) {
            setGroup(areas.get(0).getId());
        }
        // Shared content comes first; otherwise the user's draft (of any area) is restored.
        for (int i = 0; i < areas.size() && TextUtils.isEmpty(content.getText()) && content.getFiles().isEmpty(); i++) {
            // Drafts are looked up area by area in list order and the first one found wins; the
            // content test never changes inside the loop, so with shared text or files no draft is
            // read and a shared document is kept.
            Draft draft = presenter.loadDraft(areas.get(i).getId(), presenter.getUserKey());
            if (draft != null) {
                fillDraft(draft);
                break;
            }
        }
        refreshList();
        presenter.uploadPending();
    }

    /**
     * Appends a view to the form in call order, so the calls in onCreate fix the layout from top
     * to bottom. A hint of 0 means none; otherwise an EditText gets it as a hint and any other
     * view as its text, which needs a TextView such as a Button or the cast fails.
     */
    private <T extends View> T addView(T view, int hint) {
        if (hint != 0) {
            if (view instanceof EditText) {
                ((EditText) view).setHint(hint);
            } else {
                ((TextView) view).setText(hint);
            }
        }
        form.addView(view);
        return view;
    }

    private MentionsListener readContent(Intent intent) {
        ArrayList<String> files = new ArrayList<>();
        ArrayList<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // SEND puts one Uri in EXTRA_STREAM and SEND_MULTIPLE a list; a lone Uri is wrapped in a
        // list so both take the same path.
        if (streams == null && intent.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri) {
            streams = new ArrayList<>();
            streams.add(intent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // The last stream with a known MIME type sets the flags for all files: image/png then
        // video/mp4 gives video only, and no known type leaves all three false.
        String type = "";
        if (streams != null) {
            for (Uri uri : streams) {
                files.add(uri.toString());
                String fileType = getContentResolver().getType(uri);
                if (fileType != null) {
                    type = fileType;
                }
            }
        }
        return new MentionsListener(intent.getStringExtra(Intent.EXTRA_TEXT), intent.getStringExtra(Intent.EXTRA_SUBJECT), files,
                type.startsWith("image/"), type.startsWith("video/"), type.contains("vcard"),
                (MsgChat) intent.getSerializableExtra(StringDecoder.decode(-350498219802959L)));
    }

    private void onShare() {
        if (content.getMessage() != null) {
            // A forwarded chat message goes to the main screen, whose chats take it; the chat's host is done.
            Intent main = new Intent(this, MainLeftActivity.class);
            main.putExtra(EXTRA_SHARE_CONTENT, content);
            // With both flags an existing main screen in the task is brought forward, the screens
            // above it are closed, and it receives this intent in onNewIntent instead of being
            // created again.
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(main);
            setResult(RESULT_FORWARDED);
            finish();
            return;
        }
        // The content goes back under two keys, the StringDecoder one and EXTRA_SHARE_CONTENT, so
        // a reader of either finds it.
        Intent data = new Intent();
        data.putExtra(StringDecoder.decode(-403068619505999L), content);
        data.putExtra(EXTRA_SHARE_CONTENT, content);
        setResult(RESULT_SHARED, data);
        finish();
    }

    /**
     * Snapshots the form for drafts and the pending queue: title, text, chosen area, tags, poll
     * and document; the photos in photoView are not part of it.
     */
    private Draft getDraft() {
        return new Draft(titleView.getText().toString(), textView.getText().toString(), getGroupId(), getTags(),
                getPoll(), document);
    }

    /**
     * Nothing is stored without a login; the draft is keyed by user id, area and user key, and
     * saveDraftId follows the save.
     */
    private void saveDraft() {
        ResponseLogin login = presenter.getUserData();
        if (login != null) {
            presenter.saveDraft(getDraft(), login.getId(), getGroupId(), presenter.getUserKey());
            presenter.saveDraftId(presenter.getUserKey());
        }
    }

    /**
     * Only the first chosen photo goes with the story; if either upload fails, errorService runs
     * and the story is not published.
     */
    private void publish() {
        // Set before anything is sent, because errorService and showStory act only while the
        // status is PUBLISHING.
        setStatus(Status.PUBLISHING);
        // The photo and the document's file go to the server first; the story names what the server keeps.
        upload(hasPhoto() ? photoView.getImages().get(0) : null, image -> upload(document != null ? document.getUrl() : null,
                url -> publish(image, url == null ? null : new DocumentItem(document.getName(), url, document.getType()))));
    }

    /**
     * Without a login no author name is sent; with a poll its question, a flag of 1 and its
     * options go along, without one null, 0 and null.
     */
    private void publish(String idImage, DocumentItem item) {
        ResponseLogin login = presenter.getUserData();
        Poll poll = getPoll();
        presenter.publishStory(null, login != null ? login.getUser().getName() : null, null, 0,
                titleView.getText().toString(), textView.getText().toString(), getTags(), getGroupId(), item,
                poll != null ? poll.getQuestion() : null, poll != null ? 1 : 0, poll != null ? poll.getOptions() : null,
                poll, idImage);
    }

    /** Uploads a file of the device (content: or file:) and hands on the address the server answers; others go on as they are. */
    private void upload(String file, Consumer<String> then) {
        Uri uri = file == null ? null : Uri.parse(file);
        // With && binding tighter this reads: no file, or neither a content: nor a file: scheme. A
        // path like /sdcard/a.jpg has no scheme and an https address another one, so both pass
        // through unchanged, and a null file hands on null.
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && !ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            then.accept(file);
            return;
        }
        // On success the server's entry gives the image URL that is handed on; on failure
        // errorService runs and then is never called.
        new ChatServiceImpl(this).upload(uri, (entry, body) -> then.accept(entry.getImage().getUrl()), this::errorService);
    }

    /** Adds the story being published to the user's pending stories, sent by uploadPending. */
    private void queuePending() {
        // Needs a login, since its id names the stored key. The queue is kept as one JSON array of
        // Draft: read it, append the current form, write it back whole.
        ResponseLogin login = presenter.getUserData();
        Gson gson = new Gson();
        ArrayList<Draft> pending = new ArrayList<>();
        String json = presenter.getPendingStories();
        if (json != null) {
            pending.addAll(Arrays.asList(gson.fromJson(json, Draft[].class)));
        }
        pending.add(getDraft());
        presenter.saveValue(gson.toJson(pending), PreferenceKeys.getPendingStoriesKey(login.getId()));
    }

    @Override
    public void setGroup(String userKey) {
        group = userKey;
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).getId().equals(userKey)) {
                areaView.setSelection(i);
            }
        }
    }

    @Override
    public void setPresenter(StoryModel presenter) {
        this.presenter = presenter;
    }

    @Override
    public StoryModel getPresenter() {
        return presenter;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void startLoading(String message, boolean isPublishing) {
        loading = true;
        setSendEnabled(false);
        setProgressMessage(message);
        showProgress();
    }

    @Override
    public void finishLoading() {
        loading = false;
        setSendEnabled(true);
        hideProgressDialog();
    }

    @Override
    public void showProgress() {
        showProgressDialogDelayed();
    }

    @Override
    public ArrayList getTags() {
        ArrayList<String> tags = new ArrayList<>();
        for (String tag : tagsView.getText().toString().split(",")) {
            if (!tag.trim().isEmpty()) {
                tags.add(tag.trim());
            }
        }
        return tags;
    }

    @Override
    public void finishScreen() {
        finish();
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public void setStatus(Status status) {
        this.status = status;
        showStatus(status);
    }

    @Override
    public void showStatus(Status status) {
        statusView.setText(status.name());
    }

    @Override
    public void showPhotoPicker() {
        openPhotoGallery();
    }

    @Override
    public void openPhotoGallery() {
        // A picked image is added after those already shown, in a new list for the view; a result
        // without a Uri changes nothing.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        launchActivity(pick, result -> {
            if (result.getData() != null && result.getData().getData() != null) {
                ArrayList<String> images = new ArrayList<>(photoView.getImages());
                images.add(result.getData().getData().toString());
                photoView.loadImages(images);
            }
        });
    }

    @Override
    public void updateCounter() {
        // Shows the status and the text length, for example EDITING · 42.
        setPreviewText(status.name(), String.valueOf(textView.length()));
    }

    @Override
    public void refreshList() {
        // Every stored story is cast to Story; titles are listed one per line.
        StringBuilder titles = new StringBuilder();
        for (Object published : presenter.loadStories()) {
            titles.append(((Story) published).getTitle()).append('\n');
        }
        storiesView.setText(titles);
    }

    @Override
    public void setPreviewText(String statusText, String summary) {
        statusView.setText(summary == null ? statusText : statusText + " · " + summary);
    }

    @Override
    public void showPicker() {
        areaView.performClick();
    }

    @Override
    public Recipients getRecipients() {
        // A single recipient: the chosen area.
        return new Recipients(new ArrayList<>(Arrays.asList(getGroupId())));
    }

    /** The poll when a question is written, with its non-empty answer lines; otherwise null. */
    @Override
    public Poll getPoll() {
        if (!isPollEnabled()) {
            return null;
        }
        // Options come one per line: Yes, a blank line and " No " give [Yes, No].
        ArrayList<String> options = new ArrayList<>();
        for (String option : optionsView.getText().toString().split("\n")) {
            if (!option.trim().isEmpty()) {
                options.add(option.trim());
            }
        }
        return new Poll(pollView.getText().toString().trim(), options);
    }

    @Override
    public boolean isPollEnabled() {
        return pollView.getText().toString().trim().length() > 0;
    }

    @Override
    public boolean hasPhoto() {
        return getPhotoCount() > 0;
    }

    @Override
    public int getPhotoCount() {
        return photoView.getImages().size();
    }

    @Override
    public boolean isEditing() {
        return status == Status.EDITING;
    }

    @Override
    public void setSendEnabled(boolean enabled) {
        publishButton.setEnabled(enabled);
    }

    @Override
    public void clearForm() {
        for (EditText field : Arrays.asList(titleView, textView, tagsView, pollView, optionsView)) {
            field.setText("");
        }
        photoView.loadImages(null);
        setAttachments(null);
    }

    @Override
    public void resetForm() {
        clearForm();
        setStatus(Status.EDITING);
    }

    @Override
    public void clearEditor() {
        clearForm();
    }

    /** A publish that failed for lack of a connection is queued as a pending story. */
    @Override
    public void errorService(HappyException error) {
        // Any other error, or a connection failure outside publishing, returns the form to
        // EDITING; handleError runs in both cases.
        if (error instanceof ConnectionServiceException && isPublishing()) {
            queuePending();
            setStatus(Status.PENDING);
        } else {
            setStatus(Status.EDITING);
        }
        handleError(error);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public void fillDraft(Draft draft) {
        // The draft's category is an area id. Tags are joined with ", " so getTags splits them
        // back; a poll is written only when present, while document is replaced even by null.
        if (draft.getCategory() != null) {
            setGroup(draft.getCategory());
        }
        titleView.setText(draft.getTitle());
        textView.setText(draft.getText());
        tagsView.setText(draft.getTags() == null ? "" : TextUtils.join(", ", draft.getTags()));
        if (draft.getPoll() != null) {
            showPoll(draft.getPoll());
        }
        document = draft.getDocument();
        setAttachments(document == null ? null : new ArrayList<>(Arrays.asList(document)));
    }

    @Override
    public void showDraft(Draft load) {
        fillDraft(load);
    }

    @Override
    public String getGroupId() {
        // The spinner reports -1 when nothing is selected, as with no areas; then the group last
        // passed to setGroup is used, or null if there was none.
        int selected = areaView.getSelectedItemPosition();
        return selected >= 0 && selected < areas.size() ? areas.get(selected).getId() : group;
    }

    @Override
    public void showPoll(Poll poll) {
        pollView.setText(poll.getQuestion());
        // One option per line, the format getPoll splits.
        optionsView.setText(poll.getOptions() == null ? "" : TextUtils.join("\n", poll.getOptions()));
    }

    @Override
    public void setAttachments(ArrayList attachments) {
        // Every element must be a DocumentItem; null shows no names.
        StringBuilder names = new StringBuilder();
        if (attachments != null) {
            for (Object attachment : attachments) {
                names.append(((DocumentItem) attachment).getName()).append('\n');
            }
        }
        attachmentsView.setText(names);
    }

    @Override
    public void showAttachments(ArrayList attachments) {
        setAttachments(attachments);
    }

    @Override
    public boolean isPublishing() {
        return status == Status.PUBLISHING;
    }

    @Override
    public void setPhotoEnabled(boolean enabled) {
        photoButton.setEnabled(enabled);
    }

    @Override
    public Story getStory() {
        return story;
    }

    @Override
    public void startIntent(Intent startIntent) {
        startActivity(startIntent);
    }

    /**
     * A story published from the form ends its draft, joins the user's published stories and
     * clears the form; a queued story that was sent is only added to the list.
     */
    @Override
    public void showStory(Story story) {
        finishLoading();
        this.story = story;
        ResponseLogin login = presenter.getUserData();
        // The list from loadStories is appended to and saved whole, with the login passed along.
        ArrayList stories = presenter.loadStories();
        stories.add(story);
        presenter.saveLoginValue(new Gson().toJson(stories), login);
        // The PUBLISHING test must come before resetForm, which sets EDITING, and PUBLISHED is set
        // after it so the reset does not replace it; the draft removed is that of the area still
        // selected, as resetForm leaves the spinner alone.
        if (isPublishing()) {
            presenter.removeDraft(getGroupId(), presenter.getUserKey());
            presenter.markPreference();
            resetForm();
            setStatus(Status.PUBLISHED);
            setResult(RESULT_OK);
        }
        refreshList();
    }

    @Override
    public void showPublishedStory(Story published) {
        showStory(published);
    }

    @Override
    public void showStoryPreview(Story model) {
        setPreviewText(model.getTitle(), model.getText());
    }

    @Override
    public void clearStory() {
        finishLoading();
        story = null;
        setStatus(Status.EDITING);
    }

    @Override
    public void setHint(String hintText) {
        textView.setHint(hintText);
    }

    @Override
    public void setButtonsState(boolean visible, boolean byDefault) {
        // visible shows or hides the publish button; byDefault sets whether it is enabled.
        publishButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        setSendEnabled(byDefault);
    }

    @Override
    public void setVisible(boolean visible) {
        form.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Fills the form with shared content: subject as title, text, images or the first file. */
    @Override
    public void setListener(MentionsListener listener) {
        titleView.setText(listener.getSubject());
        textView.setText(listener.getText());
        if (listener.isImage()) {
            photoView.loadImages(listener.getFiles());
        } else if (!listener.getFiles().isEmpty()) {
            Uri file = Uri.parse(listener.getFiles().get(0));
            document = new DocumentItem(file.getLastPathSegment(), file.toString(), getContentResolver().getType(file));
            showAttachments(new ArrayList<>(Arrays.asList(document)));
        }
    }

    @Override
    public void showPreview(String statusText, ResponsePreview response, String idImage) {
        setPreviewText(statusText, response != null ? response.getTitle() : null);
    }

    @Override
    public MultiAutoCompleteTextView getMentionInput() {
        return textView;
    }

    @Override
    public void setMaxLength(int maxLength) {
        // Replaces all input filters of the text with just this length limit.
        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        setProgressVisible(isRefreshing);
    }

    @Override
    public void setCancelEnabled(boolean cancelEnabled) {
        // Finishing on a touch outside matters only when the activity is shown as a floating
        // window.
        setFinishOnTouchOutside(cancelEnabled);
    }

    @Override
    public void setUploadState(String draftKey, boolean doUpload) {
        setProgressVisible(doUpload);
    }

    @Override
    public void updateProgress(String draftKey, int priority) {
        // The bar's maximum is not set in this class, so the ProgressBar default of 100 applies.
        progressView.setProgress(priority);
    }

    @Override
    public void setEditable(boolean enabled) {
        for (EditText field : Arrays.asList(titleView, textView, tagsView, pollView, optionsView)) {
            field.setEnabled(enabled);
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideKeyboard() {
        hideKeyboard2();
    }

    @Override
    public void showKeyboard() {
        // The text field takes focus first, since the input method shows for the focused view.
        textView.requestFocus();
        getSystemService(InputMethodManager.class).showSoftInput(textView, 0);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(String message) {
        DialogUtils.showMessageDialog(this, null, message);
    }

    @Override
    public void showWarning(String warning) {
        DialogUtils.showErrorDialog(this, null, warning);
    }

    @Override
    public AddPhotoView getAddPhotoView() {
        return photoView;
    }

    @Override
    public android.content.Context getContext() {
        return this;
    }

    @Override
    public android.app.Activity getActivity() {
        return this;
    }
}
