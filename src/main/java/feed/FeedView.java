/*
 * Sets out the screen contract a feed presenter drives. FeedPresenterImpl shows progress, walls,
 * profiles, areas and groups through it, reports errors with errorService, ends loading with
 * finishLoading, clears data, toggles refreshing, and takes the Activity from getActivity for
 * downloads and area loading.
 */
package feed;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.dto.response.ResponseProfile;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;

public interface FeedView {
    void onStoryOpened(Story story);

    ArrayList getStories();

    void onStoryUpdated(Story story);

    void showImage(Uri uri, String title);

    void setRefreshing(boolean refreshing);

    ArrayList getWallItems();

    /**
     * FeedPresenterImpl.showCompanyArea swaps its first two flags before calling this.
     */
    void showGroup(CompanyArea companyArea, boolean firstFlag, boolean secondFlag, boolean thirdFlag);

    String getSearchText();

    void showLoading();

    void showProgress(String message);

    void restoreState(Bundle bundle);

    Activity getActivity();

    void showProfile(ResponseProfile responseProfile);

    void showEmptyView();

    void showArea(CompanyArea companyArea);

    String getTitle();

    void showWall(ArrayList stories);

    boolean isEmpty();

    void showNoProfile();

    void showDocument(Document document);

    void refreshWall();

    boolean isRefreshing();

    /**
     * FeedPresenterImpl calls this after most outcomes, both successes and failures.
     */
    void finishLoading();

    void hideKeyboard();

    void setTitle(String title);

    void errorService(HappyException happyException);

    void clearData();

    ResponseProfile getCurrentProfile();

    boolean isLoading();

    void showData(Object data);

    boolean hasPermission(String permission, String msg);

    void showToast(String message);
}
