/*
 * Declares what a story list screen must offer on top of BaseView. A presenter calls these methods
 * to open stories and documents, show vote dialogs, areas, user info, popups and menus, list
 * stories, toggle the loading icon and report service errors.
 */
package app.feed;

import session.SessionData;

import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;

import dialogs.VoteDialogData;

import base.BaseView;

public interface StoryListView extends BaseView {

    /**
     * The given listener receives the confirm dialog's clicks.
     */
    void showConfirmDialog(DialogInterface.OnClickListener clickListener);


    /**
     * Open story
     * @param story story
     */
    void openStory(Story story);


    Fragment getFragment();

    /**
     * Sets the visibility of the loading icon
     *
     * @param visible loading visible
     */
    void setLoadingVisible(boolean visible);

    /**
     * Show Vote Dialog
     * @param voteDialogData Vote dialog data
     */
    void showVoteDialog(VoteDialogData voteDialogData);

    void showArea(CompanyArea area);

    void showDialogMessage(String title, String message);

    void showUserInfo(SessionData sessionData);

    void errorService(HappyException exception);

    void showDocumentDetail(Document document);

    void showPopup(View view, String title, String key, String yes, String no, boolean cancelable);

    void showMenu(View view, ArrayList visibilityOptions);

    /**
     * Takes the raw story list to display; hideEmptyState pairs with it when results exist.
     */
    void showStories(ArrayList response);

    void hideEmptyState();
}
