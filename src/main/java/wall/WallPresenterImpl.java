/*
 * Presents a company wall. Methods that build request URLs reload user data through
 * ResponseLogin.load and send nothing when it returns null. Otherwise they combine the user's
 * domain or stored client code with device id and app version, start an asynchronous request with
 * this object as listener, and turn callbacks into WallView calls. loadWall and loadWallWithFilter
 * return a cached or empty ResponseWall at once and put the cache key, wall id, category and user
 * id in a Bundle. onWallLoaded and onWallRefreshed use that Bundle to decide whether to store and
 * redraw the body. setView must come before getArea or openDocument.
 */
package wall;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.valtevel.woworker.beans.Banner;
import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Coworker;
import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.beans.ServerExperiments;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.beans.Vote;
import com.valtevel.woworker.dto.BaseDto;
import com.valtevel.woworker.dto.response.ResponseClientCode;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponsePersonalGroups;
import com.valtevel.woworker.dto.response.ResponsePreview;
import com.valtevel.woworker.dto.response.ResponseWall;
import com.valtevel.woworker.utils.SessionParser;
import com.valtevel.woworker.utils.exceptions.HappyException;
import com.valtevel.woworker.utils.exceptions.ServiceBadResponseException;

import storage.AppStorage;
import storage.PreferenceKeys;
import decoder.StringDecoder;
import features.FeatureFlags;
import app.areas.AreaListener;
import app.areas.AreaLoader;
import app.strings.ClientCodeParser;
import app.strings.DeviceInfo;
import app.strings.DocumentDownloader;
import app.strings.RequestFactory;
import app.strings.ResourceHelper;
import app.files.DocumentWriter;
import feed.FeedListener;
import requests.BannerRequest;
import requests.CommentRequest;
import requests.LinkOpener;
import requests.ListRequest;
import requests.PageRequest;
import requests.StoryRequest;
import requests.VoteRequest;
import requests.WallRequest;
import reactions.ReactionRequest;
import session.SessionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WallPresenterImpl implements WallPresenter, WallRequest.Listener, ListRequest.Listener, CommentRequest.Listener, ReactionRequest.Listener, VoteRequest.Listener, PageRequest.Listener, FeedListener, AreaListener, BannerRequest.Listener, StoryRequest.Listener {
    private final Context context;
    /**
     * Last page requested by loadWall or loadWallWithFilter. It is set before any user check,
     * returned by getPage and tested by onWallRefreshed.
     */
    private int page = 0;
    private final AppStorage storage;
    /**
     * May stay null. Callbacks check it, but getArea and openDocument dereference it directly.
     */
    private WallView view;

    public WallPresenterImpl(Context context2) {
        this.context = context2;
        this.storage = AppStorage.getInstance(context2);
    }

    /**
     * Flattens the area tree depth-first: the area is stored under its id, then each child in a
     * non-null child list is visited. Example: area 1 with child 2, which has child 3, yields keys
     * 1, 2 and 3. A later area with a repeated id replaces the earlier entry.
     */
    private void addAreaToMap(HashMap hashMap, CompanyArea companyArea) {
        hashMap.put(companyArea.getId(), companyArea);
        if (companyArea.getAreas() != null) {
            Iterator it = companyArea.getAreas().iterator();
            while (it.hasNext()) {
                addAreaToMap(hashMap, (CompanyArea) it.next());
            }
        }
    }

    /**
     * Reads the personal groups JSON stored for the current user. Returns null when no user is
     * logged in or parsing throws HappyException.
     */
    private ResponsePersonalGroups getPersonalGroups() {
        ResponseLogin userData = getUserData();
        if (userData != null) {
            String string = this.storage.getString(PreferenceKeys.personalGroupsKey(userData.getId()));
            try {
                return ClientCodeParser.parsePersonalGroups(string);
            } catch (HappyException unused) {
            }
        }
        return null;
    }

    @Override
    public void onEmptyError(HappyException happyException) {
    }

    @Override
    public void onDocumentClick(Document document) {
    }

    @Override
    public void onDocumentDownloaded(Document document) {
    }

    @Override
    public void setView(WallView wallView) {
        this.view = wallView;
    }

    @Override
    public ResponsePreview getPreview(String str) {
        // Looks up the preview stored for str. A HappyException while parsing yields null instead
        // of propagating.
        String string = this.storage.getString(PreferenceKeys.previewKey(str));
        try {
            return ClientCodeParser.parsePreview(string);
        } catch (HappyException unused) {
            return null;
        }
    }

    /**
     * Nothing is sent without a user. commentCount travels in the request bundle, not in the URL.
     */
    @Override
    public void loadComments(String storyId, int page, int commentCount) {
        ResponseLogin userData = getUserData();
        if (userData != null) {
            String buildCommentsUrl = RequestFactory.buildCommentsUrl(userData.getDomain(), storyId, page, DeviceInfo.getDeviceId(this.context), DeviceInfo.getAppVersion(this.context));
            WallView wallView = this.view;
            if (wallView != null) {
                wallView.showLoadingMessage(ResourceHelper.getString(StringDecoder.decode(-361403141767503L)));
            }
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecoder.decode(-361441796473167L), commentCount);
            PageRequest.execute(buildCommentsUrl, bundle, this);
        }
    }

    @Override
    public void onListLoaded(ArrayList arrayList, String str, Bundle bundle) {
        // An empty result appends nothing but still calls finishLoading.
        if (this.view != null) {
            if (!arrayList.isEmpty()) {
                this.view.appendStories(arrayList);
            }
            this.view.finishLoading();
        }
    }

    @Override
    public void saveWallId(String str) {
        this.storage.setCurrentWallId(str);
    }

    @Override
    public void onDtoLoaded(BaseDto baseDto) {
        // Both onDtoLoaded and onResponseDone hide progress and end loading without reading the
        // DTO.
        WallView wallView = this.view;
        if (wallView != null) {
            wallView.hideProgress();
            this.view.finishLoading();
        }
    }

    @Override
    public void onCountLoaded(BaseDto baseDto, Bundle bundle) {
        if (this.view != null) {
            // Reads the int stored under the same decoded key loadComments used for commentCount.
            // A bundle lacking it yields 0, the Bundle.getInt default.
            this.view.showCount(bundle.getInt(StringDecoder.decode(-361441796473167L)));
            this.view.finishLoading();
        }
    }

    @Override
    public ArrayList filterHiddenBanners(ArrayList arrayList) {
        // Builds a new list in input order without modifying the input, dropping a banner whenever
        // FeatureFlags reports its id hidden. An empty input gives an empty list.
        ArrayList arrayList2 = new ArrayList();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Banner banner = (Banner) it.next();
            if (!FeatureFlags.isHidden(this.context, banner.getId())) {
                arrayList2.add(banner);
            }
        }
        return arrayList2;
    }

    @Override
    public void onWallLoaded(ResponseWall responseWall, Bundle bundle, String body) {
        if (this.view != null) {
            // Reads the string loadWall put under this decoded key, which is the
            // storage.buildWallKey value for that request.
            String cached = bundle.getString(StringDecoder.decode(-360784666476879L));
            // When the bundle holds a non-empty value equal to the response text body, nothing is
            // cached or redrawn. The list is still refreshed and loading still finishes.
            if (TextUtils.isEmpty(cached) || !body.equals(cached)) {
                ArrayList stories = responseWall.getStories();
                if (stories != null) {
                    // The raw body is stored under a key made from the wall id, category and user
                    // id that loadWall placed in the bundle. A response whose stories are null is
                    // neither stored nor shown.
                    this.storage.putString(PreferenceKeys.wallCacheKey(bundle.getString(StringDecoder.decode(-360810436280655L)), bundle.getString(StringDecoder.decode(-360836206084431L)), bundle.getString(StringDecoder.decode(-360874860790095L))), body);
                    this.view.showStories(stories);
                }
            }
            this.view.refreshList();
            this.view.finishLoading();
        }
    }

    @Override
    public void onWallRefreshed(ResponseWall responseWall, Bundle bundle, String body) {
        if (this.view != null) {
            // Reads the filtered wall key that loadWallWithFilter put in the bundle under this
            // decoded key.
            String cached = bundle.getString(StringDecoder.decode(-361003709808975L));
            // A null response, or a body equal to a non-empty bundle value, skips both storing and
            // showWall; refreshList and finishLoading still run.
            if ((TextUtils.isEmpty(cached) || !body.equals(cached)) && responseWall != null) {
                // The body is saved only when the last requested page is exactly 20. With any
                // other page the wall is shown but not saved.
                if (this.page == 20) {
                    // The key parts are the wall id, category and user id that loadWallWithFilter
                    // put in the bundle.
                    this.storage.putString(PreferenceKeys.wallDataKey(bundle.getString(StringDecoder.decode(-361029479612751L)), bundle.getString(StringDecoder.decode(-361055249416527L)), bundle.getString(StringDecoder.decode(-361093904122191L))), body);
                }
                this.view.showWall(responseWall);
            }
            this.view.refreshList();
            this.view.finishLoading();
        }
    }

    @Override
    public void onResponseDone(BaseDto baseDto) {
        WallView wallView = this.view;
        if (wallView != null) {
            wallView.hideProgress();
            this.view.finishLoading();
        }
    }

    @Override
    public void showCompanyArea(CompanyArea companyArea, boolean notify, boolean fromPost, boolean fromNotifications) {
        WallView wallView = this.view;
        if (wallView != null) {
            wallView.showArea(companyArea, fromNotifications);
        }
    }

    @Override
    public void onAreaSelected(CompanyArea companyArea, boolean z, Coworker coworker) {
    }

    @Override
    public CompanyArea getArea(int i) {
        // The int id is passed to AreaLoader as a string, with this presenter as listener. The
        // view's activity is taken without a null check, so setView must have run first.
        if (getUserData() != null) {
            return new AreaLoader(this.view.getActivity(), getUserData(), this).loadArea(String.valueOf(i), false, true, true, 1550);
        }
        return null;
    }

    @Override
    public void onBadResponse(String str) {
        // Wraps the message in a ServiceBadResponseException. Unlike failureCall, it does not call
        // finishLoading.
        WallView wallView = this.view;
        if (wallView != null) {
            wallView.errorService(new ServiceBadResponseException(str));
        }
    }

    @Override
    public void onNetworkError(HappyException happyException) {
        // Network errors take the same path as failureCall: the error is shown and loading ends.
        failureCall(happyException);
    }

    @Override
    public void failureCall(HappyException happyException) {
        WallView wallView = this.view;
        if (wallView != null) {
            wallView.errorService(happyException);
            this.view.finishLoading();
        }
    }

    @Override
    public void isAttached() {
        WallView wallView = this.view;
        if (wallView != null) {
            wallView.hideProgress();
            this.view.finishLoading();
        }
    }

    @Override
    public int getPage() {
        return this.page;
    }

    @Override
    public ResponseLogin getUserData() {
        return ResponseLogin.load(this.context);
    }

    @Override
    public void onCancelled(HappyException happyException) {
        failureCall(happyException);
        WallView wallView = this.view;
        if (wallView != null) {
            wallView.hideFilters();
        }
    }

    @Override
    public void onBannerClick(Banner banner) {
        // Opens a banner URL built from the user's domain, the banner id and device data. Nothing
        // happens without a user.
        ResponseLogin userData = getUserData();
        if (userData != null) {
            LinkOpener.open(RequestFactory.buildBannerUrl(userData.getDomain(), banner.getId(), DeviceInfo.getDeviceId(this.context), DeviceInfo.getAppVersion(this.context)));
        }
    }

    /**
     * Parses the client code JSON stored for the current user, returning null when there is no
     * user or on HappyException. loadWall sends no request while this is null.
     */
    public ResponseClientCode getClientCode() {
        ResponseLogin userData = getUserData();
        if (userData != null) {
            String json = this.storage.getString(PreferenceKeys.clientCode(userData.getId()));
            try {
                return ClientCodeParser.parse(json);
            } catch (HappyException unused) {
            }
        }
        return null;
    }

    @Override
    public void saveString(String value, String key) {
        // key is the preference key and value is the stored value.
        this.storage.putString(key, value);
    }

    @Override
    public void openDocument(Document document) {
        // Uses the view's activity and this presenter as listener, whose onDocumentDownloaded
        // takes no action.
        DocumentDownloader documentDownloader = new DocumentDownloader(this.view.getActivity(), document, this, 100);
        documentDownloader.start();
    }

    public String getAnonymousId() {
        // Falls back to a decoded default when no user is logged in; otherwise returns the user
        // key storage keeps for the user id. loadWallWithFilter puts this value in its URLs.
        String decode = StringDecoder.decode(-360746011771215L);
        ResponseLogin userData = getUserData();
        return userData != null ? this.storage.getUserKey(userData.getId()) : decode;
    }

    @Override
    public void onServiceError(HappyException happyException) {
        // Shows the error without calling finishLoading.
        WallView wallView = this.view;
        if (wallView != null) {
            wallView.errorService(happyException);
        }
    }

    @Override
    public void sendReaction(int storyId, int reaction, int value) {
        ResponseLogin userData = getUserData();
        if (userData != null) {
            String buildReactionUrl = RequestFactory.buildReactionUrl(userData.getDomain(), storyId, reaction, value, DeviceInfo.getDeviceId(this.context), DeviceInfo.getAppVersion(this.context));
            WallView wallView = this.view;
            if (wallView != null) {
                wallView.showLoadingMessage(ResourceHelper.getString(StringDecoder.decode(-361334422290767L)));
            }
            ReactionRequest.execute(buildReactionUrl, this);
        }
    }

    @Override
    public void sendVote(String storyId, Vote vote) {
        ResponseLogin userData = getUserData();
        if (userData != null) {
            // Anonymous votes carry the stored user key; other votes pass null in that slot.
            String buildVoteUrl = RequestFactory.buildVoteUrl(userData.getDomain(), storyId, vote.getValue(), vote.isAnnonymous() ? this.storage.getUserKey(userData.getId()) : null, DeviceInfo.getDeviceId(this.context), DeviceInfo.getAppVersion(this.context));
            WallView wallView = this.view;
            if (wallView != null) {
                wallView.showLoadingMessage(ResourceHelper.getString(StringDecoder.decode(-361368782029135L)));
            }
            VoteRequest.execute(buildVoteUrl, this);
        }
    }

    @Override
    public HashMap getAreasMap() {
        // Returns an empty map when no user is logged in.
        HashMap hashMap = new HashMap();
        ResponseLogin userData = getUserData();
        if (userData != null) {
            // Company areas (if the company lists any) and their nested children are flattened
            // first. Personal groups are added afterwards without recursion, so a group overwrites
            // an area that has the same id.
            if (userData.getCompany().getAreas() != null) {
                for (CompanyArea area : userData.getCompany().getAreas()) {
                    addAreaToMap(hashMap, area);
                }
            }
            String string = this.storage.getString(PreferenceKeys.personalGroupsKey(userData.getId()));
            if (string != null) {
                ResponsePersonalGroups responsePersonalGroups = null;
                try {
                    responsePersonalGroups = ClientCodeParser.parsePersonalGroups(string);
                } catch (HappyException unused) {
                }
                // Personal groups that fail to parse are skipped, leaving only company areas.
                // Example: company area 5 with child 7, plus personal group 7, ends with keys 5
                // and 7, where 7 maps to the group.
                if (responsePersonalGroups != null) {
                    Iterator it = responsePersonalGroups.getGroups().iterator();
                    while (it.hasNext()) {
                        CompanyArea companyArea = (CompanyArea) it.next();
                        hashMap.put(companyArea.getId(), companyArea);
                    }
                }
            }
        }
        return hashMap;
    }

    @Override
    public void setStoryLike(Story story, boolean liked) {
        ResponseLogin userData = getUserData();
        if (userData != null) {
            String domain = userData.getDomain();
            String userId = userData.getId();
            String storyId = story.getId();
            // An event is sent with its event flag and date only when getIdEventDate is non-zero.
            // A plain story, or an event with date 0, is sent with false and a decoded default.
            // The like travels as 1 or 0.
            if (!story.isEvent().booleanValue() || story.getIdEventDate() == 0) {
                StoryRequest.execute(RequestFactory.buildStoryLikeUrl(domain, userId, storyId, liked ? 1 : 0, false, StringDecoder.decode(-361866998235471L), DeviceInfo.getDeviceId(this.context), DeviceInfo.getAppVersion(this.context)), this);
                return;
            }
            StoryRequest.execute(RequestFactory.buildStoryLikeUrl(domain, userId, storyId, liked ? 1 : 0, story.isEvent().booleanValue(), String.valueOf(story.getIdEventDate()), DeviceInfo.getDeviceId(this.context), DeviceInfo.getAppVersion(this.context)), this);
        }
    }

    @Override
    public HashMap getCategoriesMap() {
        ResponseLogin userData = getUserData();
        HashMap hashMap = new HashMap();
        if (userData != null) {
            hashMap = userData.getCompany().getMapCategories();
            ResponsePersonalGroups personalGroups = getPersonalGroups();
            if (personalGroups != null) {
                HashMap categories = personalGroups.getCategories();
                if (categories != null) {
                    hashMap.putAll(categories);
                }
            }
        }
        return hashMap;
    }

    @Override
    public String getCurrentUserId() {
        // Without a user, returns a decoded default; otherwise returns the string stored under the
        // user's current-user key.
        String decode = StringDecoder.decode(-361330127323471L);
        ResponseLogin userData = getUserData();
        return userData != null ? this.storage.getString(PreferenceKeys.currentUserKey(userData.getId())) : decode;
    }

    @Override
    public void addComment(String storyId, String text, boolean z, boolean z2) {
        ResponseLogin userData = getUserData();
        if (userData != null) {
            // RequestFactory puts the text into the URL together with the story id and device
            // data. Nothing is sent without a user.
            String buildCommentUrl = RequestFactory.buildCommentUrl(userData.getDomain(), storyId, text, DeviceInfo.getDeviceId(this.context), DeviceInfo.getAppVersion(this.context));
            WallView wallView = this.view;
            if (wallView != null) {
                wallView.showLoadingMessage(ResourceHelper.getString(StringDecoder.decode(-361295767585103L)));
            }
            CommentRequest.execute(buildCommentUrl, this);
        }
    }

    @Override
    public void onRefresh() {
        WallView wallView = this.view;
        if (wallView != null) {
            wallView.showRetry();
        }
    }

    @Override
    public boolean needsBatteryExemption() {
        ResponseLogin userData = getUserData();
        if (userData != null && ServerExperiments.getInstace(this.context).getWhitelist(userData.getId())) {
            String packageName = this.context.getPackageName();
            if (!this.context.getSystemService(PowerManager.class).isIgnoringBatteryOptimizations(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ResponseWall loadWall(String wallId, String category, int page, boolean refresh, boolean showLoading) {
        // page is recorded before the user check, so getPage reflects this call even when nothing
        // is sent.
        this.page = page;
        ResponseWall responseWall = null;
        ResponseLogin userData = getUserData();
        if (userData != null) {
            String buildWallKey = this.storage.buildWallKey(wallId, category, userData.getId());
            try {
                // The built key string itself goes to the parser. A HappyException leaves
                // responseWall null, which the next step replaces.
                responseWall = ClientCodeParser.parseWall(buildWallKey);
            } catch (HappyException unused) {
            }
            // Guarantees that a logged-in caller always gets a wall whose story list is non-null.
            if (responseWall == null) {
                responseWall = new ResponseWall();
                responseWall.setStories(new ArrayList());
            }
            // Without a stored client code, the cached or empty wall is still returned, but no
            // request is made.
            ResponseClientCode clientCode = getClientCode();
            if (clientCode != null) {
                String buildWallUrl = RequestFactory.buildWallUrl(category, String.valueOf(clientCode.getIdentifier()), wallId, page, refresh ? 1 : 0, DeviceInfo.getDeviceId(this.context), DeviceInfo.getAppVersion(this.context));
                WallView wallView = this.view;
                if (wallView != null && showLoading) {
                    wallView.showLoadingMessage(ResourceHelper.getString(StringDecoder.decode(-360750306738511L)));
                }
                // These keys match those onWallLoaded reads: cache key, wall id, category and user
                // id.
                Bundle bundle = new Bundle();
                bundle.putString(StringDecoder.decode(-360784666476879L), buildWallKey);
                bundle.putString(StringDecoder.decode(-360810436280655L), wallId);
                bundle.putString(StringDecoder.decode(-360836206084431L), category);
                bundle.putString(StringDecoder.decode(-360874860790095L), userData.getId());
                WallRequest.execute(buildWallUrl, bundle, this);
            }
        }
        return responseWall;
    }

    @Override
    public SessionData getCurrentFilter() {
        SessionData sessionData;
        // Parses a decoded default when no user is logged in; otherwise parses the session string
        // stored for the user.
        String decode = StringDecoder.decode(-361287177650511L);
        ResponseLogin userData = getUserData();
        if (userData != null) {
            decode = this.storage.getString(PreferenceKeys.sessionKey(userData.getId()));
        }
        sessionData = SessionParser.parse(decode);
        return sessionData;
    }

    @Override
    public ResponseWall loadWallWithFilter(String wallId, String category, int page, boolean refresh, boolean showLoading) {
        String url;
        this.page = page;
        ResponseWall responseWall = null;
        ResponseLogin userData = getUserData();
        if (userData != null) {
            // Same cache-or-empty pattern as loadWall, but with the filtered key.
            String buildFilteredWallKey = this.storage.buildFilteredWallKey(wallId, category, userData.getId());
            try {
                responseWall = ClientCodeParser.parseWall(buildFilteredWallKey);
            } catch (HappyException unused) {
            }
            if (responseWall == null) {
                responseWall = new ResponseWall();
                responseWall.setStories(new ArrayList());
            }
            // Nothing is requested unless this feature flag is enabled, and the cached or empty
            // wall is still returned.
            if (FeatureFlags.isEnabled(this.context, StringDecoder.decode(-360930695364943L))) {
                String domain = userData.getDomain();
                String id = userData.getId();
                String anonymousId = getAnonymousId();
                // category chooses the endpoint. "-2" and "-11" select dedicated URLs that ignore
                // wallId and refresh; any other value is sent as a category id.
                if (category.equals(String.valueOf(-2))) {
                    url = RequestFactory.buildSavedUrl(domain, anonymousId, id, page, DeviceInfo.getDeviceId(this.context), DeviceInfo.getAppVersion(this.context));
                } else if (category.equals(String.valueOf(-11))) {
                    url = RequestFactory.buildFilteredUrl(domain, anonymousId, id, page, 1, DeviceInfo.getDeviceId(this.context), DeviceInfo.getAppVersion(this.context));
                } else {
                    url = RequestFactory.buildCategoryUrl(domain, anonymousId, category, page, wallId, refresh ? 1 : 0, DeviceInfo.getDeviceId(this.context), DeviceInfo.getAppVersion(this.context));
                }
                WallView wallView = this.view;
                // The loading message appears when the cache key is empty or showLoading is set.
                if (wallView != null && (TextUtils.isEmpty(buildFilteredWallKey) || showLoading)) {
                    wallView.showLoadingMessage(ResourceHelper.getString(StringDecoder.decode(-360969350070607L)));
                }
                Bundle bundle = new Bundle();
                // These keys match those onWallRefreshed reads. The last entry holds one parameter
                // copied out of the final URL.
                bundle.putString(StringDecoder.decode(-361003709808975L), buildFilteredWallKey);
                bundle.putString(StringDecoder.decode(-361029479612751L), wallId);
                bundle.putString(StringDecoder.decode(-361055249416527L), category);
                bundle.putString(StringDecoder.decode(-361093904122191L), id);
                bundle.putString(StringDecoder.decode(-361128263860559L), RequestFactory.getUrlParameter(StringDecoder.decode(-361171213533519L), url));
                ListRequest.execute(url, bundle, this);
            }
        }
        return responseWall;
    }

    @Override
    public boolean isAllowed(String str) {
        return new DocumentWriter(this.context).canWrite(str);
    }

    @Override
    public boolean hasPermission() {
        // Requires both network connectivity and an enabled feature flag.
        return DeviceInfo.isOnline(this.context) && FeatureFlags.isEnabled(this.context, StringDecoder.decode(-361214163206479L));
    }

    @Override
    public boolean isInteractiveEnabled() {
        ResponseLogin userData = getUserData();
        if (userData != null) {
            // Without a user, interactive features report false.
            return userData.getConfig().isInteractiveEnabled();
        }
        return false;
    }

    @Override
    public CompanyArea getFirstArea() {
        ResponseLogin userData = getUserData();
        // Null when there is no user, the company lists no areas, or the list is empty. Otherwise
        // returns the first area in list order.
        if (userData == null || userData.getCompany().getAreas() == null || userData.getCompany().getAreas().size() <= 0) {
            return null;
        }
        return userData.getCompany().getAreas().get(0);
    }

    @Override
    public boolean canUploadTo(String str) {
        // Storage must allow this upload type and also have uploads enabled in general.
        return this.storage.isUploadTypeAllowed(str) && this.storage.isUploadEnabled();
    }

    @Override
    public void loadBanners() {
        ResponseLogin userData = getUserData();
        if (userData != null) {
            // Starts the banner request with a null bundle and this presenter as listener. Nothing
            // is requested without a user.
            BannerRequest.execute(RequestFactory.buildBannersUrl(userData.getDomain(), StringDecoder.decode(-361557760590159L), 8, DeviceInfo.getDeviceId(this.context), DeviceInfo.getAppVersion(this.context)), null, this);
        }
    }

    @Override
    public void removeJsonKey(String str, String str2) {
        ResponseLogin userData = getUserData();
        if (userData != null) {
            // The filtered wall key for wall id str, category str2 and the user is parsed as a
            // JSON object. One member is then removed from a nested object under a decoded name.
            String buildFilteredWallKey = this.storage.buildFilteredWallKey(str, str2, userData.getId());
            // A JSONException is swallowed, so input that lacks the expected nested object leaves
            // storage unchanged. The result replaces the wall data entry it was read from.
            try {
                JSONObject jSONObject = new JSONObject(buildFilteredWallKey);
                jSONObject.getJSONObject(StringDecoder.decode(-361497631048015L)).remove(StringDecoder.decode(-361536285753679L));
                this.storage.putString(PreferenceKeys.wallDataKey(str, str2, userData.getId()), jSONObject.toString());
            } catch (JSONException unused) {
            }
        }
    }

    @Override
    public void resetSettings() {
        // Overwrites the settings entry with a decoded default value.
        this.storage.putString(PreferenceKeys.settingsKey(), StringDecoder.decode(-360909220528463L));
    }
}
