/*
 * Contract between the wall screen and its presenter. The view is attached with setView, and then
 * the screen asks for walls, comments, banners, votes, reactions and likes, and reads user data,
 * filters, areas and categories. In WallPresenterImpl the load methods return cached data at once,
 * while the network answer later reaches the WallView attached here. Several lookups return null
 * or empty results when no user is logged in.
 */
package wall;

import com.valtevel.woworker.beans.Banner;
import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.beans.Vote;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponsePreview;
import com.valtevel.woworker.dto.response.ResponseWall;

import session.SessionData;

import java.util.ArrayList;
import java.util.HashMap;

public interface WallPresenter {
    CompanyArea getFirstArea();

    SessionData getCurrentFilter();

    boolean hasPermission();

    void setView(WallView wallView);

    ResponsePreview getPreview(String str);

    void loadComments(String storyId, int page, int commentCount);

    void saveWallId(String str);

    ArrayList filterHiddenBanners(ArrayList arrayList);

    CompanyArea getArea(int i);

    int getPage();

    void onBannerClick(Banner banner);

    void saveString(String value, String key);

    void openDocument(Document document);

    ResponseLogin getUserData();

    void sendReaction(int storyId, int reaction, int value);

    void sendVote(String storyId, Vote vote);

    HashMap getAreasMap();

    void setStoryLike(Story story, boolean liked);

    HashMap getCategoriesMap();

    String getCurrentUserId();

    void addComment(String storyId, String text, boolean z, boolean z2);

    boolean needsBatteryExemption();

    /**
     * Returns what can be shown immediately. In WallPresenterImpl it also records page for getPage
     * before any other check.
     */
    ResponseWall loadWall(String wallId, String category, int page, boolean refresh, boolean showLoading);

    ResponseWall loadWallWithFilter(String wallId, String category, int page, boolean refresh, boolean showLoading);

    boolean isAllowed(String str);

    boolean isInteractiveEnabled();

    boolean canUploadTo(String str);

    void loadBanners();

    void removeJsonKey(String str, String str2);

    void resetSettings();
}
