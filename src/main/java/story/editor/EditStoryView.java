/*
 * Declares what a story editing screen offers its caller. That covers editor text and hints,
 * mention input with its listener, previews, attachments, drafts, status, keyboard, loading and
 * per-draft upload progress. It extends BaseView, so implementers carry that contract as well.
 */
package story.editor;

import android.widget.MultiAutoCompleteTextView;

import com.valtevel.woworker.beans.Draft;
import com.valtevel.woworker.beans.Status;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.customviews.story.AddPhotoView;
import com.valtevel.woworker.dto.response.ResponsePreview;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;

import base.BaseView;
import mentions.MentionsListener;

public interface EditStoryView extends BaseView {

    void setHint(String hintText);

    void setButtonsState(boolean visible, boolean byDefault);

    void setVisible(boolean visible);

    void setListener(MentionsListener listener);

    void showStoryPreview(Story model);

    /**
     * idImage travels with the parsed preview response, the same image id that
     * StoryModel.publishStory takes as its last argument.
     */
    void showPreview(String statusText, ResponsePreview response, String idImage);

    void showAttachments(ArrayList attachments);

    void clearEditor();

    MultiAutoCompleteTextView getMentionInput();

    void setMaxLength(int maxLength);

    void setRefreshing(boolean isRefreshing);

    void setCancelEnabled(boolean cancelEnabled);

    /**
     * Takes the same draft key as updateProgress, so both calls refer to one draft's upload.
     */
    void setUploadState(String draftKey, boolean doUpload);

    void showDraft(Draft load);

    void errorService(HappyException error);

    void showToast(String message);

    void showMessage(String message);

    void showStatus(Status status);

    void updateProgress(String draftKey, int priority);

    void showPublishedStory(Story published);

    void setEditable(boolean enabled);

    void setProgressVisible(boolean visible);

    void hideKeyboard();

    void showKeyboard();

    void showWarning(String warning);

    AddPhotoView getAddPhotoView();

}
