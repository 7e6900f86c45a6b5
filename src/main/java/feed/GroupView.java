/*
 * Declares the screen contract for a group page, extending BaseView. It covers showing and
 * updating stories, profile detail and header, anchored menus and story items, categories and
 * group lists, a counted banner, a session filter, confirm and comment dialogs, and error, retry
 * and hint text. Story-related methods carry an isFollowing flag alongside the story.
 */
package feed;

import android.view.View;

import com.valtevel.woworker.beans.Category;
import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.dto.response.ResponseProfile;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;

import session.SessionData;
import base.BaseView;

public interface GroupView extends BaseView {

    void showStoryDetail(Story story);

    void showConfirm(String header, String message, String comment);

    void updateStory(Story story, boolean isFollowing);

    void showProfileDetail(ResponseProfile person);

    void showProfileHeader(ResponseProfile person);

    void showMenu(View anchor, ArrayList items);

    void markStory(Story story, boolean isFollowing);

    void showGroups(ArrayList groups);

    void hideMenu();

    void showCategory(Category item, CompanyArea area);

    void setBusy(boolean isFollowing);

    void showStoryItem(View anchor, String header, String date, String time, String action, boolean isFollowing);

    void showBanner(boolean visible, String text, int count);

    void clearBanner();

    /**
     * Same signature as FeedView.errorService, so one class can implement both interfaces with a
     * single method.
     */
    void errorService(HappyException exception);

    void dismissDialog();

    void showRetry();

    void showErrorText(String errorMsg);

    void showFilter(SessionData filter);

    void hideFilter();

    void showAreaDetail(CompanyArea group);

    void showDocumentDetail(Document image);

    void showCategories(ArrayList categories);

    void showHint(String hint);

    void showCommentBox(Story story, String comment, boolean isFollowing);

    void showUrl(String url);

    void showSession(SessionData sessionData);

    void refreshView();

}
