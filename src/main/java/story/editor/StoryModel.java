/*
 * Declares the data side of the story editor: drafts saved, loaded and removed by group and user
 * key, previews, stories, pending uploads and publishing. setView links it to the StoryView that
 * receives results.
 */
package story.editor;

import com.valtevel.woworker.beans.DocumentItem;
import com.valtevel.woworker.beans.Draft;
import com.valtevel.woworker.beans.Poll;
import com.valtevel.woworker.dto.response.ResponsePreview;

import java.util.ArrayList;

import mvp.BaseModel;

public interface StoryModel extends BaseModel {

    void setView(StoryView view);

    /**
     * saveDraft takes the user id explicitly, while loadDraft and removeDraft take only group and
     * user key.
     */
    void saveDraft(Draft draft, String userId, String group, String userKey);

    void uploadPending();

    void markPreference();

    void saveDraftId(String key);

    Draft loadDraft(String group, String userKey);

    String getUserKey();

    ResponsePreview loadPreview(String dataType);

    String getPendingStories();

    ArrayList loadStories();

    void saveValue(String value, String key);

    /**
     * Takes every field of a story in one call, including tags, poll data, a document item and an
     * image id.
     */
    void publishStory(String summary, String author, String source, int view,
            String title, String content, ArrayList tags, String category, DocumentItem item,
            String poll, int type, ArrayList pollOptions, Poll questions, String idImage);

    void removeDraft(String group, String userKey);
}
