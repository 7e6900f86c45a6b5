/*
 * Acts as the feed's presenter. It reads the logged-in user through ResponseLogin.load and
 * per-user values from AppStorage, then builds request URLs with RequestFactory plus the app
 * version and language. It hands those URLs to PageRequest, StoryRequest, VoteRequest or
 * GroupRequest with itself as the listener. Results come back through the listener callbacks,
 * which update the attached FeedView and end its loading state. Request context travels in a
 * Bundle of extras that the callbacks read back under the same keys. Many methods return quietly
 * when no user is stored or no view is attached.
 */
package app.feed;

import storage.AppStorage;
import storage.PreferenceKeys;

import app.strings.ClientCodeParser;
import app.strings.DeviceInfo;
import app.strings.DocumentDownloader;
import app.strings.Logger;
import app.strings.RequestFactory;
import app.strings.ResourceHelper;

import session.SessionData;

import android.content.Context;
import android.os.Bundle;

import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.beans.Vote;
import com.valtevel.woworker.dto.BaseDto;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponsePersonalGroups;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;
import java.util.HashMap;

import decoder.StringDecoder;

import feed.FeedListener;

import requests.StoryRequest;
import requests.VoteRequest;
import requests.PageRequest;

import groups.GroupRequest;

/**
 * Implements the controller and each request listener interface, so one instance both starts
 * requests and receives their results.
 */
class FeedPresenter implements FeedController,
        StoryRequest.StoryListener,
        PageRequest.PageListener,
        GroupRequest.GroupListener,
        VoteRequest.VoteListener,
        FeedListener {

    private static final String TAG = StringDecoder.decode(-436745458073935L);

    /**
     * Null until attachView; most callbacks check it for null before touching the screen.
     */
    private FeedView view;

    private final Context context;
    /**
     * Per-user values live under keys that PreferenceKeys builds from the user id, such as the
     * stories URL per category and the personal groups.
     */
    private final AppStorage preferences;

    public FeedPresenter(Context context) {
        this.context = context;
        preferences = AppStorage.getInstance(context);
    }

    @Override
    public void onViewReady() {

    }

    @Override
    public void onResponse(BaseDto dto) {
        // Generic success: refreshes the view's data and ends the loading indicator, doing nothing
        // when no view is attached.
        if (view != null) {
            view.onDataUpdated();
            view.finishLoading();
        }
    }

    @Override
    public void onRequestSuccessWithBundle(BaseDto dto, Bundle bundle) {
        if (view != null) {
            // Reads the int under the same key fetchStoriesPage uses for its uuid and reports it
            // as the result code; a bundle built by fetchStoriesPage(url, 2, 7) would give
            // setResultCode(7).
            int code = bundle.getInt(StringDecoder.decode(-436032493502799L));
            view.setResultCode(code);
            view.finishLoading();
        }
    }

    @Override
    public void onNetworkError(HappyException exception) {
        // Network errors share failureCall's handling.
        this.failureCall(exception);
    }

    @Override
    public String getUserKey() {
        ResponseLogin user = getUserData();
        // Falls back to the decoded default when no user is stored; otherwise returns AppStorage's
        // key for this user id.
        String userKey = StringDecoder.decode(-436406155657551L);
        if (user != null) {
            userKey = preferences.getUserKey(user.getId());
        }
        return userKey;
    }

    @Override
    public void saveUserPreference(String userKey) {
        ResponseLogin user = getUserData();
        if (user != null) {
            // Nothing is saved without a stored user, so the key is always scoped to a user id.
            preferences.putString(PreferenceKeys.userKey(user.getId()), userKey);
        }
    }

    @Override
    public void fetchStoriesPage(String url, int page, int uuid) {
        ResponseLogin user = getUserData();
        if (user != null) {
            // The incoming url is replaced by a full page URL built from the user's domain, the
            // page number, the app version and the language.
            url = RequestFactory.storiesPageUrl(user.getDomain(), url, page,
                    DeviceInfo.getAppVersion(context), DeviceInfo.getLanguage(context));

            if (view != null) {
                // Loading is shown as not cancelable.
                view.startLoading(ResourceHelper.getString(StringDecoder.decode(-435993838797135L)), false);
            }

            Bundle extra = new Bundle();
            // The uuid goes into the extras so the callback can read it back under the same key.
            extra.putInt(StringDecoder.decode(-436032493502799L), uuid);

            PageRequest.execute(url, extra, this);
        }
    }

    @Override
    public void toggleStoryLike(Story story, boolean like) {
        ResponseLogin user = getUserData();
        if (user == null) return;

        // like maps to 1 and dislike to 0 in the URL; the fixed false argument and the decoded
        // string are passed unchanged.
        String url = RequestFactory.likeUrl(user.getDomain(), user.getId(),
                story.getId(), like ? 1 : 0, false, StringDecoder.decode(-436741163106639L), DeviceInfo.getAppVersion(context), DeviceInfo.getLanguage(context));

        StoryRequest.execute(url, this);
    }

    @Override
    public void openDocument(Document document) {
        // Needs an attached view, because the downloader is given the view's activity; this
        // presenter receives the download callbacks.
        DocumentDownloader downloader = new DocumentDownloader(view.getActivity(), document,
                this, 100);
        downloader.start();
    }

    @Override
    public SessionData getSessionData() {
        // Without a user, the decoded default string is parsed instead of a stored session.
        String sessionData = StringDecoder.decode(-435985248862543L);
        ResponseLogin user = getUserData();
        if (user != null) {
            sessionData = preferences.getString(PreferenceKeys.sessionKey(user.getId()));
        }
        return com.valtevel.woworker.utils.SessionParser.parse(sessionData);
    }

    @Override
    public void failureCall(HappyException exception) {
        // Shows the error and ends loading, but only when a view is attached.
        if (view != null) {
            view.errorService(exception);
            view.finishLoading();
        }
    }

    @Override
    public void showError(HappyException exception) {
        // Unlike failureCall, this neither checks for a view nor ends loading.
        this.view.errorService(exception);
    }

    /**
     * The lookup goes through the key exactly as given, as saveValue stores it.
     */
    @Override
    public String getStoredValue(String key) {
        return preferences.getString(key);
    }

    @Override
    public ResponseLogin getUserData() {
        return ResponseLogin.load(context);
    }

    @Override
    public void saveValue(String value, String key) {
        preferences.putString(key, value);
    }

    @Override
    public String getStoredToken() {
        // Expects a stored login, since the user id is read straight from getUserData.
        return preferences.getString(PreferenceKeys.loginToken(getUserData().getId()));
    }

    @Override
    public void sendVote(String storyId, Vote vote) {
        ResponseLogin user = getUserData();
        // A vote is only sent when both a user and a view are present.
        if (user == null || view == null) return;

        String userKey = null;
        // Anonymous votes carry the user's key and other votes send null in its place; an
        // anonymous vote builds its URL with the key, a named one with null.
        if (vote.isAnnonymous()) {
            userKey = preferences.getUserKey(user.getId());
        }

        String url = RequestFactory.voteUrl(
                user.getDomain(), storyId, vote.getValue(), userKey,
                DeviceInfo.getAppVersion(context), DeviceInfo.getLanguage(context));

        if (view != null) {
            view.startLoading(ResourceHelper.getString(StringDecoder.decode(-435950889124175L)), false);
        }
        VoteRequest.execute(url, this);
    }

    @Override
    public HashMap getCompanyAreasById() {
        // Company areas go in first and personal groups after, so a group with the same id
        // replaces the company area.
        HashMap areaMap = new HashMap<>();
        ResponseLogin user = getUserData();
        if (user != null) {
            for (CompanyArea v : user.getCompany().getAreas()) {
                areaMap.put(v.getId(), v);
            }
            //Publications can come from personal groups
            String personalGroups = preferences.getString(PreferenceKeys.personalGroupsKey(user.getId()));
            if (personalGroups != null) {
                ResponsePersonalGroups grupos = null;
                // A stored value that fails to parse is ignored, leaving only the company areas.
                try {
                    grupos = ClientCodeParser.parsePersonalGroups(personalGroups);
                } catch (HappyException e) {
                    //Ignore
                }
                if (grupos != null) {
                    for (CompanyArea v : grupos.getGroups()) {
                        areaMap.put(v.getId(), v);
                    }
                }
            }

        }
        return areaMap;
    }

    @Override
    public void onStoriesLoaded(ArrayList response, Bundle extra, String url) {
        if (view == null) return;
        // loadStories put the stored URL, the uuid and the category in the extras under these same
        // keys.
        String oldUrl = extra.getString(StringDecoder.decode(-436444810363215L));
        // When the response URL equals the previously stored one, the list is not shown again and
        // only loading ends.
        if (!url.equals(oldUrl)) {
            int uuid = extra.getInt(StringDecoder.decode(-436470580166991L));
            // Only list 50 keeps its last response cached
            if (uuid == 50) {
                // The new URL is saved under the category's stories key, so the next loadStories
                // passes it as the stored URL.
                ResponseLogin user = getUserData();
                if (user != null) {
                    String category = String.valueOf(extra.getInt(StringDecoder.decode(-436513529839951L)));
                    preferences.putString(PreferenceKeys.storiesKey(category, user.getId()), url);
                }
            }
            view.showList(response);
        }

        // Loading ends on every path once a view is attached.
        view.finishLoading();
    }

    @Override
    public void attachView(FeedView view) {
        this.view = view;
    }


    @Override
    public void onDocumentDeleted(Document document) {

    }

    @Override
    public HashMap getCategoriesMap() {
        HashMap categories = new HashMap();
        ResponseLogin user = getUserData();
        if (user != null) {
            // Company categories come first; personal ones are merged in with putAll, replacing
            // entries that share a key.
            categories = user.getCompany().getMapCategories();

            ResponsePersonalGroups personalGroups = getPersonalGroups();
            if (personalGroups != null) {
                HashMap personalCategories = personalGroups.getCategories();
                if (personalCategories != null) {
                    categories.putAll(personalCategories);
                }
            }
        }
        return categories;
    }

    /**
     * Starts from an empty ResponsePersonalGroups and returns it when no user is stored, no groups
     * are stored, or parsing fails (which is logged).
     */
    public ResponsePersonalGroups getPersonalGroups() {
        ResponseLogin mainUser = getUserData();
        String sGroups;
        ResponsePersonalGroups personalGroups = new ResponsePersonalGroups();
        if (mainUser != null) {
            sGroups = preferences.getString(PreferenceKeys.personalGroupsKey(mainUser.getId()));
        } else {
            sGroups = null;
        }

        if (sGroups != null) {
            try {
                personalGroups = ClientCodeParser.parsePersonalGroups(sGroups);
            } catch (HappyException e) {
                Logger.error(StringDecoder.decode(-436247241867599L), StringDecoder.decode(-436358911017295L), e);
            }
        }
        return personalGroups;
    }

    @Override
    public HashMap getCategoryTypes() {
        HashMap types = new HashMap();
        ResponseLogin user = getUserData();
        if (user != null) {
            // Returns an empty map when no user is stored.
            types = user.getCompany().getMapCategoriesTypes();
        }
        return types;
    }

    @Override
    public void onDocumentDownloaded(Document document) {

    }

    @Override
    public ArrayList getStoredStories(int category) {
        ResponseLogin user = getUserData();
        if (user != null) {
            // Parses the value stored under this category's stories key; returns null when no user
            // is stored or when parsing fails, after logging the failure.
            String sStories = preferences.getString(PreferenceKeys.storiesKey(String.valueOf(category), user.getId()));
            try {
                return ClientCodeParser.parseStories(sStories);
            } catch (HappyException e) {
                Logger.error(StringDecoder.decode(-436088328077647L), StringDecoder.decode(-436199997227343L), e);
            }

        }
        return null;
    }

    @Override
    public void loadStories(int category, int uuid, boolean loading) {
        // The user key goes into the URL as the token.
        String token = getUserKey();
        ResponseLogin user = getUserData();
        if (user != null) {
            String url = RequestFactory.storiesUrl(user.getDomain(),
                    category, uuid, token, DeviceInfo.getAppVersion(context), DeviceInfo.getLanguage(context));
            // The previously stored URL for this category is passed on so the callback can skip
            // showing an unchanged result.
            String storedUrl = preferences.getString(PreferenceKeys.storiesKey(String.valueOf(category), user.getId()));

            // When loading is false, the request runs without a loading indicator.
            if (view != null && loading) {
                view.startLoading(ResourceHelper.getString(StringDecoder.decode(-436410450624847L)), false);
            }

            Bundle extra = new Bundle();
            extra.putString(StringDecoder.decode(-436444810363215L), storedUrl);
            extra.putInt(StringDecoder.decode(-436470580166991L), uuid);
            extra.putInt(StringDecoder.decode(-436513529839951L), category);
            // Sent through GroupRequest with this presenter as the listener.
            GroupRequest.execute(url, extra, this);
        }
    }

    @Override
    public void showErrorMessage(String mensaje) {
        // Wraps the message in an exception so it goes through the same errorService path; this
        // needs an attached view.
        view.errorService(new HappyException(mensaje));
    }
}
