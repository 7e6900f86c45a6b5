/*
 * Declares the operations a feed screen asks of its presenter: loading wall pages, acting on
 * stories (delete, like, vote, comment), following and opening groups, downloading documents, and
 * reading cached user data, preferences and lookup maps. Results reach the screen through the
 * FeedView registered with attachView.
 */
package feed;

import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.beans.Vote;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseProfile;

import java.util.ArrayList;
import java.util.HashMap;

import session.SessionData;

public interface FeedPresenter {
    ResponseProfile getProfile(String userId);

    void downloadDocument(Document document);

    SessionData getUserSession();

    String getPreference(String key);

    CompanyArea getGroup(int id);

    ResponseLogin getUserData();

    /**
     * The value comes before the key, the reverse of the usual store order.
     */
    void savePreference(String value, String key);

    void sendVote(String storyId, Vote vote);

    HashMap getAreasMap();

    void likeStory(Story story, boolean liked);

    HashMap getCategoriesMap();

    void followGroup(String groupId);

    void openGroupFeed(String groupId);

    HashMap getCategoryTypesMap();

    ArrayList getDraftList(String key);

    void requestWallPage(int page, boolean showProgress, String id);

    /**
     * Must be called before the actions that report to the screen.
     */
    void attachView(FeedView feedView);

    void postComment(String storyId, String comment);

    void deleteStory(String storyId, boolean showProgress);

    void saveDeviceToken(String token);

    ArrayList getRecentSearches();
}
