/*
 * Implements the story model on top of AppStorage and the logged-in user from ResponseLogin.load,
 * and acts as listener for UploadService and PublishService. Drafts are kept as Gson JSON under
 * keys built from a user id, group and user key. Stories, profile and previews are read as stored
 * strings and parsed with ClientCodeParser. Many operations first fetch the login and do nothing,
 * or return a default, when no one is logged in. onCallError and onStoryLoaded reach the screen
 * only through the view set by setView.
 */
package story.editor;

import storage.AppStorage;
import storage.PreferenceKeys;

import decoder.StringDecoder;

import app.strings.ClientCodeParser;
import app.strings.DeviceInfo;
import app.strings.Logger;
import app.strings.RequestFactory;
import app.strings.ResourceHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.valtevel.woworker.beans.DocumentItem;
import com.valtevel.woworker.beans.Draft;
import com.valtevel.woworker.beans.Poll;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponsePreview;
import com.valtevel.woworker.dto.response.ResponseProfile;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;

import services.PublishService;
import services.UploadService;

public class StoryPresenter implements StoryModel, UploadService.UploadListener, PublishService.PublishListener {

    private static final String TAG = StringDecoder.decode(-374902223978831L);
    /**
     * Storage for drafts, stories, profile, previews and user keys, obtained once in the
     * constructor.
     */
    private final AppStorage dataManager;
    private final Context context;
    /**
     * Null until setView is called; onCallError and onStoryLoaded check it before touching the
     * screen.
     */
    private StoryView view;

    public StoryPresenter(Context context) {
        this.context = context;
        dataManager = AppStorage.getInstance(context);
    }

    @Override
    public void setView(StoryView view) {
        this.view = view;
    }

    @Override
    public void saveDraft(Draft draft, String userId, String group, String userKey) {
        Gson gson = new Gson();
        // The whole draft is stored as Gson JSON under one key built from userId, group and
        // userKey.
        String json = gson.toJson(draft);
        dataManager.putString(PreferenceKeys.getDraftKey(userId, group, userKey), json);
    }

    /**
     * Ends the loading state before reporting the error, so the screen leaves loading mode even
     * when the call fails; both steps are skipped without a view.
     */
    @Override
    public void onCallError(HappyException error) {
        if (view != null) {
            view.finishLoading();
            view.errorService(error);
        }
    }

    @Override
    public ResponseProfile getProfile() {

        ResponseLogin login = getUserData();

        if (login != null) {

            String data = dataManager.getProfileJson(login.getId());
            ResponseProfile profile = new ResponseProfile();

            try {

                profile = ClientCodeParser.parseProfile(data);

            } catch (HappyException e) {

                Logger.error(StringDecoder.decode(-374773374959951L), StringDecoder.decode(-374854979338575L), e);
            }

            return profile;
        }

        return null;
    }

    @Override
    public void markPreference() {
        prefs.PrefsHelper.putBoolean(context, StringDecoder.decode(-374528561824079L), true);
    }

    @Override
    public void failureCall(HappyException error) {
    }

    @Override
    public ResponsePreview loadPreview(String dataType) {
        String data = dataManager.getString(PreferenceKeys.previewKey(dataType));
        ResponsePreview response = null;

        try {
            response = ClientCodeParser.parsePreview(data);
        } catch (HappyException e) {
        }
        return response;
    }

    @Override
    public ResponseLogin getUserData() {
        return ResponseLogin.load(context);
    }

    @Override
    public void uploadPending() {
        ResponseLogin login = getUserData();
        if (login != null) {
            String request = RequestFactory.buildUploadRequest(login.getToken(), DeviceInfo.getDeviceId(context),
                    DeviceInfo.getAppVersion(context));
            UploadService.start(request, login, this);
        }
    }

    @Override
    public void saveDraftId(String key) {

        ResponseLogin login = getUserData();

        if (login != null) {

            dataManager.putString(PreferenceKeys.getDraftIdKey(login.getId()),
                    com.valtevel.woworker.utils.Encoder.encode(login.getId() + key));
        }
    }

    @Override
    public String getUserKey() {
        ResponseLogin login = getUserData();
        String key = StringDecoder.decode(-374524266856783L);
        if (login != null) {
            key = dataManager.getUserKey(login.getId());
        }
        return key;
    }

    @Override
    public Draft loadDraft(String group, String userKey) {
        ResponseLogin login = getUserData();
        Draft draft = null;
        Gson gson = null;
        String json;
        if (login != null) {
            gson = new Gson();
            json = dataManager.getString(PreferenceKeys.getDraftKey(login.getId(), group, userKey));
            draft = gson.fromJson(json, Draft.class);
        }
        return draft;
    }

    @Override
    public String getPendingStories() {
        ResponseLogin login = getUserData();
        String json = StringDecoder.decode(-374597281300815L);
        if (login != null) {
            json = dataManager.getString(PreferenceKeys.getPendingStoriesKey(login.getId()));
        }
        return json;
    }

    @Override
    public ArrayList loadStories() {
        ResponseLogin login = getUserData();
        ArrayList carousels = new ArrayList();
        String data;

        if (login != null) {

            // Stories are stored per company and user, so both ids come from the login.
            data = dataManager.getStoriesJson(
                    login.getCompany().getId(), login.getId());
            try {

                carousels = ClientCodeParser.parseStories(data);

            } catch (HappyException e) {
                Logger.error(StringDecoder.decode(-374601576268111L), StringDecoder.decode(-374683180646735L), e);
            }
            if(data == null) {
                carousels = new ArrayList();
            }
        }

        return carousels;
    }

    @Override
    public void saveValue(String value, String key) {
        dataManager.putString(key, value);
    }

    @Override
    public void saveLoginValue(String value, ResponseLogin login) {
        String key = PreferenceKeys.getLoginValueKey(
                login.getCompany().getId(), login.getId());
        dataManager.putString(key, value);
    }

    @Override
    public void publishStory(String summary, String author, String source, int view1,
            String title, String content, ArrayList tags, String category,
            DocumentItem item, String poll, int type, ArrayList pollOptions,
            Poll questions, String idImage) {

        ResponseLogin login = getUserData();

        if(login != null) {
            String request = RequestFactory.buildPublishRequest(login.getToken(), summary, author, source,
                    view1, title, content, tags, category, item, poll,
                    type, pollOptions, questions, DeviceInfo.getDeviceId(context),DeviceInfo.getAppVersion(context), idImage);

            // Loading starts before the service runs, so a later onCallError can end it with
            // finishLoading; false is passed as isPublishing, and setView must already have been
            // called.
            view.startLoading(ResourceHelper.getString(StringDecoder.decode(-374489907118415L)), false);
            PublishService.start(request, this);
        }

    }

    @Override
    public void removeDraft(String group, String userKey) {

        ResponseLogin login = getUserData();

        if (login != null) {

            // Key is built from user id, group and userKey.
            dataManager.remove(PreferenceKeys.getDraftKey(login.getId(), group, userKey));
        }
    }

    @Override
    public void onStoryLoaded(Story story) {
        if (view != null) {
            if (story != null) {
                view.showStory(story);
            } else {
                view.clearStory();
            }
        }
    }
}
