/*
 * Declares, on top of BaseView, the calls a story list screen accepts. These cover clearing and
 * refilling the list, showing stories at a position or inside a given view, and opening per-story
 * parts such as header, tags, votes, comments, attachments, links, share and menu. Further calls
 * drive dialogs, confirmations, pickers, popups, toasts, filters built from SessionData, retry
 * states and service errors carried as HappyException. Only signatures are declared; behaviour
 * comes from the implementing class.
 */
package wall;

import android.view.View;

import com.valtevel.woworker.beans.Category;
import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;

import session.SessionData;
import dialogs.VoteDialogData;
import base.BaseView;

public interface StoryListView extends BaseView {
    void clearList();

    void errorService(HappyException happyException);

    void setRefreshing(boolean z);

    void showAreaDetail(CompanyArea companyArea);

    void showAuthor(String str);

    void showCategoryDetail(Category category);

    void showConfirm(String str, String str2, String str3);

    void showDialog(String str, String str2);

    void showDocumentPreview(Document document);

    void showEmptyList();

    void showFilter(SessionData sessionData);

    void showGallery(ArrayList arrayList);

    void showLink(String str);

    void showPicker(VoteDialogData voteDialogData);

    void showPopup(View view, String str, String str2, String str3, String str4);

    void showPosition(int i);

    void showRetry();

    void showRetryButton();

    /**
     * The stories arrive as a raw ArrayList, so the element type is not fixed by this signature,
     * and the int travels alongside them.
     */
    void showStoriesAt(ArrayList arrayList, int i);

    void showStoriesView(ArrayList arrayList, View view);

    void showStoryAttachments(Story story, ArrayList arrayList);

    void showStoryComment(Story story, String str, boolean z);

    void showStoryDetails(Story story);

    void showStoryHeader(Story story);

    void showStoryLink(Story story, String str, boolean z);

    void showStoryMenu(Story story);

    /**
     * The three boolean flags are passed without names; what each one switches is settled by the
     * implementer.
     */
    void showStoryOptions(Story story, boolean z, boolean z2, boolean z3);

    void showStoryShare(Story story, String str, String str2);

    void showStoryTags(Story story, ArrayList arrayList);

    void showStoryVotes(Story story, ArrayList arrayList);

    void showTitle(String str);

    void showToast(String str, String str2);

    void showUserData(ResponseLogin responseLogin);

    void showUsers(ArrayList arrayList);
}
