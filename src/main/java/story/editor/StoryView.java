/*
 * Declares what the story editor screen offers its presenter. That covers form state such as tags,
 * status, poll, photos and recipients, loading and publishing flags, and ways to fill, reset or
 * clear the form and show results. setPresenter and getPresenter hold the StoryModel that drives
 * it.
 */
package story.editor;

import android.content.Intent;

import com.valtevel.woworker.beans.Draft;
import com.valtevel.woworker.beans.Poll;
import com.valtevel.woworker.beans.Status;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;

import app.strings.Recipients;

public interface StoryView {

    void setGroup(String userKey);

    void setPresenter(StoryModel presenter);

    StoryModel getPresenter();

    boolean isLoading();

    /**
     * The isPublishing flag separates publish loading from other loading;
     * StoryPresenter.publishStory passes false.
     */
    void startLoading(String message, boolean isPublishing);

    void finishLoading();

    ArrayList getTags();

    void finishScreen();

    Status getStatus();

    void setStatus(Status status);

    void showPhotoPicker();

    void updateCounter();

    void refreshList();

    void setPreviewText(String statusText, String summary);

    void showPicker();

    Recipients getRecipients();

    Poll getPoll();

    boolean isPollEnabled();

    boolean hasPhoto();

    int getPhotoCount();

    boolean isEditing();

    void setSendEnabled(boolean enabled);

    void clearForm();

    /**
     * Receives service errors from StoryPresenter.onCallError, which calls finishLoading first.
     */
    void errorService(HappyException error);

    void setTitle(String title);

    /**
     * Receives the Draft that StoryModel.loadDraft restores from stored JSON, which may be null.
     */
    void fillDraft(Draft draft);

    void resetForm();

    String getGroupId();

    void showPoll(Poll poll);

    void setAttachments(ArrayList attachments);

    boolean isPublishing();

    void setPhotoEnabled(boolean enabled);

    Story getStory();

    void startIntent(Intent startIntent);

    void showStory(Story story);

    void clearStory();

    void openPhotoGallery();
}
