/*
 * Connects a feed screen to the server and to local storage. Each request-sending action loads the
 * logged-in user, builds a URL from the user's token, the app version and the device id, may show
 * progress on the attached view, and passes the URL to a request class with this object as
 * listener. Outcomes return through the listener callbacks, which update the view and end loading.
 * Local reads of preferences, drafts, profiles, personal groups and sessions go through
 * AppStorage. The request-sending actions do nothing when no user is logged in, and several also
 * need a view attached first.
 */
package feed;

import session.SessionData;
import storage.AppStorage;
import storage.PreferenceKeys;
import decoder.StringDecoder;

import app.strings.ClientCodeParser;
import app.strings.DeviceInfo;
import app.strings.DocumentDownloader;
import app.strings.Logger;
import app.strings.RequestFactory;
import app.strings.ResourceHelper;

import android.content.Context;
import android.os.Bundle;

import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Coworker;
import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.beans.Vote;
import com.valtevel.woworker.dto.BaseDto;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponsePersonalGroups;
import com.valtevel.woworker.dto.response.ResponseProfile;
import com.valtevel.woworker.dto.response.ResponseWall;
import com.valtevel.woworker.utils.SessionParser;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.areas.AreaListener;
import app.areas.AreaLoader;

import requests.CommentRequest;
import requests.DeleteStoryRequest;
import requests.FollowGroupRequest;
import requests.StoryRequest;
import requests.VoteRequest;
import requests.WallRequest;

public class FeedPresenterImpl implements FeedPresenter, DeleteStoryRequest.DeleteStoryListener, WallRequest.WallListener, AreaListener, FollowGroupRequest.FollowGroupListener, CommentRequest.CommentListener, VoteRequest.VoteListener, FeedListener, StoryRequest.StoryListener {
    private static final String DECODED_VALUE = StringDecoder.decode(-255257320014159L);
    /**
     * Stays null until attachView is called. Most callbacks check it first, so a response that
     * arrives with no view attached is dropped.
     */
    private FeedView view;
    private final Context context;
    private final AppStorage storage;

    /**
     * The context is kept for device info and for reloading the login on each getUserData call.
     */
    public FeedPresenterImpl(Context context) {
        this.context = context;
        this.storage = AppStorage.getInstance(context);
    }

    /**
     * The outcome arrives through one of this class's listener callbacks. Progress appears only
     * when showProgress is true and a view is attached, so a background delete can run silently.
     */
    @Override
    public void deleteStory(String storyId, boolean showProgress) {
        ResponseLogin userData = getUserData();
        if (userData != null) {
            String deleteUrl = RequestFactory.deleteStoryUrl(storyId, userData.getToken(), DeviceInfo.getAppVersion(this.context), DeviceInfo.getDeviceId(this.context));
            FeedView feedView = this.view;
            if (feedView != null && showProgress) {
                feedView.showProgress(ResourceHelper.getString(StringDecoder.decode(-254703269232975L)));
            }
            DeleteStoryRequest.execute(deleteUrl, this);
        }
    }

    /**
     * Uses the same PreferenceKeys.wallKey scheme under which onWallLoaded stores the raw wall
     * body.
     */
    @Override
    public ArrayList getDraftList(String key) {
        return storage.getList(PreferenceKeys.wallKey(key));
    }

    /**
     * Recent searches are stored as one string and parsed into a list on each call.
     */
    @Override
    public ArrayList getRecentSearches() {
        return storage.parseList(storage.getString(PreferenceKeys.recentSearchesKey()));
    }

    /**
     * Needs an attached view, because the activity comes from it. This object is passed as the
     * download listener.
     */
    @Override
    public void downloadDocument(Document document) {
        new DocumentDownloader(view.getActivity(), document, this, 100).start();
    }

    /**
     * Replaces any earlier view. Passing null detaches it, after which most callbacks skip their
     * work.
     */
    @Override
    public void attachView(FeedView feedView) {
        view = feedView;
    }

    /**
     * The bundle travels with the request and comes back in onWallLoaded, which is how the
     * response is tied to the wall id that was asked for.
     */
    @Override
    public void requestWallPage(int page, boolean showProgress, String id) {
        ResponseLogin userData = getUserData();
        if (userData != null) {
            FeedView feedView = view;
            if (feedView != null && showProgress)
                feedView.showProgress(ResourceHelper.getString(StringDecoder.decode(-254737628971343L)));

            String token = userData.getToken();
            String userKey = storage.getUserKey(userData.getId());
            String version = DeviceInfo.getAppVersion(context);
            String deviceId = DeviceInfo.getDeviceId(context);

            String wallUrl = RequestFactory.wallUrl(token, userKey, id, page, 0, version, deviceId);

            Bundle bundle = new Bundle();
            // Same decoded key that onWallLoaded reads, so the id round-trips through the request.
            bundle.putString(StringDecoder.decode(-254771988709711L), id);
            // String.valueOf(-3) stores the text "-3", not a number.
            bundle.putString(StringDecoder.decode(-254819233349967L), String.valueOf(-3));

            // The auth value is derived from the finished wall URL, so it has to be built after
            // the URL and not before.
            String auth = RequestFactory.buildAuth(StringDecoder.decode(-254887952826703L), wallUrl);
            bundle.putString(StringDecoder.decode(-254845003153743L), auth);

            WallRequest.execute(wallUrl, bundle, this);
        }
    }

    @Override
    public void onWallLoaded(ResponseWall responseWall, Bundle bundle, String body) {
        // With no view attached, nothing happens, including the cache write.
        if (view == null) return;

        if (responseWall != null) {
            ArrayList stories = responseWall.getStories();
            if (stories != null) {
                // When the bundle lacks the id, a decoded default is used. For example, a request
                // for wall "42" is cached under wallKey("42").
                String preferenceKey = PreferenceKeys.wallKey(bundle.getString(StringDecoder.decode(-254771988709711L), StringDecoder.decode(-255248730079567L)));
                // Caches body before showing the stories, so the stored value is current by the
                // time the view reacts.
                storage.putString(preferenceKey, body);

                view.showWall(stories);
            }
        }
        // Loading ends whether or not the response carried stories.
        view.finishLoading();
    }

    /**
     * Does nothing, so any progress shown earlier stays on screen.
     */
    @Override
    public void onEmpty() {
    }

    /**
     * Handled the same way as failureCall: loading ends, then the error is shown.
     */
    @Override
    public void onNetworkError(HappyException happyException) {
        failureCall(happyException);
    }

    /**
     * Overwrites any token stored earlier.
     */
    @Override
    public void saveDeviceToken(String token) {
        storage.putString(PreferenceKeys.deviceTokenKey(), token);
    }

    /**
     * Reads under the key exactly as given, as savePreference writes it.
     */
    @Override
    public String getPreference(String key) {
        return storage.getString(key);
    }

    /**
     * Needs both a user and a view. With both present, progress is shown before the request is
     * sent.
     */
    @Override
    public void postComment(String storyId, String comment) {
        ResponseLogin userData = getUserData();
        if (userData != null && view != null) {
            String postUrl = RequestFactory.commentUrl(userData.getToken(), storyId, comment, DeviceInfo.getAppVersion(context), DeviceInfo.getDeviceId(context));
            FeedView feedView = view;
            if (feedView != null) {
                feedView.showProgress(ResourceHelper.getString(StringDecoder.decode(-254999621976399L)));
            }
            CommentRequest.execute(postUrl, this);
        }
    }

    /**
     * The dto's content is ignored. Any success only stops the refresh indicator and loading.
     */
    @Override
    public void onResponse(BaseDto dto) {
        if (view != null) {
            view.setRefreshing(false);
            view.finishLoading();
        }
    }

    /**
     * The text is wrapped in a HappyException so the view's error display can handle it.
     */
    @Override
    public void showMessage(String message) {
        view.errorService(new HappyException(message));
    }

    /**
     * The arguments are swapped into storage's key-first order.
     */
    @Override
    public void savePreference(String value, String key) {
        storage.putString(key, value);
    }

    /**
     * A parse failure yields null instead of an exception, so callers must handle null.
     */
    @Override
    public ResponseProfile getProfile(String userId) {
        String profileData = storage.getProfileJson(userId);
        ResponseProfile responseProfile = null;
        try {
            responseProfile = ClientCodeParser.parseProfile(profileData);
        } catch (HappyException e) {
            // Ignored
        }
        return responseProfile;
    }

    /**
     * Reloads the login from the context on each call. Callers here read it once into a local.
     */
    @Override
    public ResponseLogin getUserData() {
        return ResponseLogin.load(context);
    }

    /**
     * This three-argument variant is ignored.
     */
    @Override
    public void onAreaSelected(CompanyArea companyArea, boolean flag, Coworker coworker) {
    }

    /**
     * Returns null when there is no user or no view. Otherwise the int id is turned into text and
     * the loaded area is returned directly; the flags differ from those openGroupFeed passes.
     */
    @Override
    public CompanyArea getGroup(int id) {
        ResponseLogin userData = getUserData();
        if (userData != null && view != null) {
            return new AreaLoader(view.getActivity(), userData, this).loadArea(String.valueOf(id), false, true, true, 1550);
        }
        return null;
    }

    /**
     * Clears the view's data, then ends loading. Does nothing with no view attached.
     */
    @Override
    public void resetView() {
        FeedView feedView = view;
        if (feedView != null) {
            feedView.clearData();
            view.finishLoading();
        }
    }

    /**
     * On success, body is cached under the profile's id before the profile is shown, and loading
     * is not ended here. On a null profile, loading ends and the empty-profile state is shown.
     */
    @Override
    public void onProfileLoaded(ResponseProfile profile, String body) {
        if (view != null) {
            if (profile != null) {
                String profileKey = PreferenceKeys.profileKey(profile.getId());
                storage.putString(profileKey, body);
                view.showProfile(profile);
            } else {
                view.finishLoading();
                view.showNoProfile();
            }
        }
    }

    /**
     * Unlike getGroup, the result of loadArea is discarded.
     */
    @Override
    public void openGroupFeed(String groupId) {
        ResponseLogin userData = getUserData();
        if (userData != null && view != null) {
            new AreaLoader(view.getActivity(), userData, this).loadArea(groupId, true, false, false, 1555);
        }
    }

    /**
     * The first two flags are swapped on the way to the view: showCompanyArea(a, true, false, x)
     * calls showGroup(a, false, true, x).
     */
    @Override
    public void showCompanyArea(CompanyArea companyArea, boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
        if (view != null) {
            view.showGroup(companyArea, secondFlag, firstFlag, thirdFlag);
        }
    }

    /**
     * Loading ends even when the area is null. Only the display step is skipped.
     */
    @Override
    public void onAreaSelected(CompanyArea companyArea) {
        if (view != null) {
            if (companyArea != null) {
                view.showArea(companyArea);
            }
            view.finishLoading();
        }
    }

    /**
     * Returns null when no user is logged in or the stored groups can't be parsed. The parse
     * failure is logged, not thrown.
     */
    public ResponsePersonalGroups getPersonalGroups() {
        ResponseLogin userData = getUserData();
        if (userData != null) {
            String groupsData = storage.getString(PreferenceKeys.personalGroupsKey(userData.getId()));
            try {
                return ClientCodeParser.parsePersonalGroups(groupsData);
            } catch (HappyException e) {
                Logger.error(StringDecoder.decode(-255068341453135L), StringDecoder.decode(-255145650864463L), e);
            }
        }
        return null;
    }

    /**
     * Company areas (if the company lists any) go in first, then personal groups. If both share
     * an id, the personal group replaces the area; for example, id 7 in both maps to the group.
     * Missing or unparsable group data leaves only the company areas. With no user, the map is
     * empty.
     */
    @Override
    public HashMap getAreasMap() {
        HashMap map = new HashMap();
        ResponseLogin userData = getUserData();
        if (userData != null) {
            // Assumes the user's company is present. Only its area list may be null.
            if (userData.getCompany().getAreas() != null) {
                Iterator<CompanyArea> it = userData.getCompany().getAreas().iterator();
                while (it.hasNext()) {
                    CompanyArea area = it.next();
                    map.put(area.getId(), area);
                }
            }

            String groupsData = storage.getString(PreferenceKeys.personalGroupsKey(userData.getId()));
            ResponsePersonalGroups responsePersonalGroups = null;
            // Missing stored data skips parsing, leaving the company areas alone.
            if (groupsData != null) {
                try {
                    responsePersonalGroups = ClientCodeParser.parsePersonalGroups(groupsData);
                } catch (HappyException e) {
                    // Ignored
                }
                if (responsePersonalGroups != null) {
                    // Assumes a parsed response has a non-null group list.
                    Iterator<CompanyArea> it2 = responsePersonalGroups.getGroups().iterator();
                    while (it2.hasNext()) {
                        CompanyArea group = it2.next();
                        map.put(group.getId(), group);
                    }
                }
            }
        }
        return map;
    }

    /**
     * With a user, the fresh map is replaced by the company's category map, and personal
     * categories are put into that returned map, overriding entries with equal keys. With no user,
     * the result is empty.
     */
    @Override
    public HashMap getCategoriesMap() {
        HashMap hashMap = new HashMap();
        ResponseLogin userData = getUserData();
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

    /**
     * Returns an empty map when no user is logged in.
     */
    @Override
    public HashMap getCategoryTypesMap() {
        HashMap hashMap = new HashMap();
        ResponseLogin userData = getUserData();
        return userData != null ? userData.getCompany().getMapCategoriesTypes() : hashMap;
    }

    /**
     * A decoded default string is parsed when no user is logged in. Otherwise whatever is stored
     * under the user's session key is parsed.
     */
    @Override
    public SessionData getUserSession() {
        String session = StringDecoder.decode(-255192895504719L);
        ResponseLogin userData = getUserData();
        if (userData != null) {
            session = storage.getString(PreferenceKeys.sessionKey(userData.getId()));
        }
        return SessionParser.parse(session);
    }

    /**
     * Forwards to the view's error display without ending loading, unlike failureCall.
     */
    @Override
    public void showError(HappyException happyException) {
        view.errorService(happyException);
    }

    /**
     * Loading ends before the error is shown, so the progress indicator doesn't stay over the
     * message.
     */
    @Override
    public void failureCall(HappyException happyException) {
        FeedView feedView = view;
        if (feedView != null) {
            feedView.finishLoading();
            view.errorService(happyException);
        }
    }

    /**
     * Behaves the same as failureCall.
     */
    @Override
    public void onLoadError(HappyException happyException) {
        FeedView feedView = view;
        if (feedView != null) {
            feedView.finishLoading();
            view.errorService(happyException);
        }
    }

    /**
     * Wraps the single group id in a list. The other request arguments (false, 1, null and two
     * decoded constants) are fixed.
     */
    @Override
    public void followGroup(String groupId) {
        ResponseLogin userData = getUserData();
        if (userData != null && view != null) {
            ArrayList ids = new ArrayList();
            ids.add(groupId);
            String followUrl = RequestFactory.followGroupUrl(userData.getToken(), false, 1, StringDecoder.decode(-254930902499663L), null, StringDecoder.decode(-254935197466959L), ids, DeviceInfo.getAppVersion(context), DeviceInfo.getDeviceId(context));
            FeedView feedView = view;
            if (feedView != null) {
                feedView.showProgress(ResourceHelper.getString(StringDecoder.decode(-254939492434255L)));
            }
            FollowGroupRequest.execute(followUrl, this);
        }
    }

    /**
     * Does nothing.
     */
    @Override
    public void onDocumentUpdated(Document document) {
    }

    /**
     * Does nothing.
     */
    @Override
    public void onDocumentDeleted(Document document) {
    }

    /**
     * The vote must be non-null, because its value and anonymity are read. Needs both a user and a
     * view.
     */
    @Override
    public void sendVote(String storyId, Vote vote) {
        ResponseLogin userData = getUserData();
        if (userData != null && view != null) {
            String token = userData.getToken();
            String value = vote.getValue();
            String userKey = null;
            // The userKey is sent only for anonymous votes; otherwise null is passed.
            if (vote.isAnnonymous()) {
                userKey = storage.getUserKey(userData.getId());
            }

            String votesUrl = RequestFactory.voteUrl(token, storyId, value, userKey, DeviceInfo.getAppVersion(context), DeviceInfo.getDeviceId(context));
            FeedView feedView = view;
            if (feedView != null) {
                feedView.showProgress(ResourceHelper.getString(StringDecoder.decode(-255033981714767L)));
            }
            VoteRequest.execute(votesUrl, this);
        }
    }

    /**
     * Sends a like (1) or unlike (0) without showing progress or needing a view. Event details are
     * sent only for an event with a non-zero event-date id. For example, liked=true, isEvent=true
     * and idEventDate=12 send like 1, event true and "12". An event with id 0 goes as a non-event
     * with a decoded default id.
     */
    @Override
    public void likeStory(Story story, boolean liked) {
        ResponseLogin userData = getUserData();
        if (userData != null) {
            String token;
            String version;
            String deviceId;
            String eventDateId;
            boolean event;
            int like = liked ? 1 : 0;
            if (story.isEvent()
                    && story.getIdEventDate() != 0) {
                token = userData.getToken();
                version = DeviceInfo.getAppVersion(context);
                deviceId = DeviceInfo.getDeviceId(context);
                eventDateId = String.valueOf(story.getIdEventDate());
                event = story.isEvent();
            } else {
                token = userData.getToken();
                version  = DeviceInfo.getAppVersion(context);
                deviceId = DeviceInfo.getDeviceId(context);
                eventDateId = StringDecoder.decode(-255253025046863L);
                event = false;
            }
            // Both the user's id and the story's id go into the URL.
            String storyLikeUrl = RequestFactory.likeStoryUrl(token, userData.getId(), story.getId(), like,
                    event, eventDateId, version, deviceId);

            StoryRequest.execute(storyLikeUrl, this);
        }
    }
}
