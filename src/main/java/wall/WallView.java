/*
 * Screen-side contract that WallPresenterImpl drives. It shows progress and loading messages,
 * receives stories, walls, counts, areas and errors, and is told to finish loading after most
 * callbacks. getActivity supplies what the presenter hands to AreaLoader and DocumentDownloader.
 * Only declarations appear here, and list arguments are raw ArrayLists.
 */
package wall;

import android.app.Activity;
import android.os.Bundle;

import com.valtevel.woworker.beans.Category;
import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.beans.Vote;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseWall;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;

public interface WallView {
    void appendStories(ArrayList arrayList);

    void errorService(HappyException happyException);

    ArrayList filterStories(ArrayList arrayList);

    /**
     * The presenter calls this after list, wall, count, DTO and failure callbacks, but not after
     * onBadResponse or onServiceError. An implementation cannot count on it after every error.
     */
    void finishLoading();

    Activity getActivity();

    ArrayList getStories();

    ResponseLogin getUserData();

    void hideFilters();

    void hideProgress();

    void hideRetry();

    boolean isAttached();

    boolean isEmpty();

    boolean isLoading();

    void openDocument(Document document);

    void openFilters();

    void refreshList();

    void reloadStories();

    void removeStory(Story story);

    void resetSettings();

    void scrollToTop();

    void sendReaction(int storyId, int reaction, int value);

    void showArea(CompanyArea companyArea, boolean fromNotifications);

    void showBundleData(Bundle bundle);

    void showCategory(Category category);

    /**
     * Receives the int WallPresenterImpl reads back from the callback bundle under the key
     * loadComments used for commentCount.
     */
    void showCount(int count);

    void showLoadingMessage(String message);

    void showMessage(String title, String message);

    void showNoStories();

    void showProgress();

    void showRating(int i, int i2, int i3);

    void showRetry();

    void showStories(ArrayList arrayList);

    void showStoryDetail(Story story);

    void showVote(Story story, Vote vote);

    void showWall(ResponseWall responseWall);

    void updateCommentCount(int position, Story story);

    void updateRating(int position, Story story);

    void updateStory(int position, Story story);

    void updateStoryItem(Story story);
}
