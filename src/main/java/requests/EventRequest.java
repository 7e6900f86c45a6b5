/*
 * Holds the values of an event form and sends them in one save request. The constructor sets every
 * field. send reads the saved login for the server domain and flattens the fields into name/value
 * pairs for RequestFactory.eventSaveRequest. It then hands the resulting URL to RequestCore.get,
 * which reports a Story to onEventSaved or a HappyException to onEventError.
 */
package requests;

import android.content.Context;
import android.text.TextUtils;

import app.requests.RequestCore;
import app.requests.RequestListener;
import app.strings.DeviceInfo;
import app.strings.RequestFactory;

import com.valtevel.woworker.beans.Category;
import com.valtevel.woworker.beans.LocationEvent;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An event as the form fills it in; send() creates it, or updates the story with the id given. */
public class EventRequest implements Serializable {

    public interface Listener extends RequestListener {
        void onEventSaved(Story story);

        void onEventError(HappyException ex);
    }

    private final String title;
    private final String start;
    private final String end;
    private final String eventTypeId;
    private final LocationEvent location;
    private final String text;
    /**
     * Raw list of mention values; TextUtils.join turns each element into text with its toString
     * when the request is sent.
     */
    private final ArrayList mentions;
    private final ArrayList<String> images;
    private final String video;
    private final boolean isPublic;
    private final boolean canJoin;
    private final boolean canInvite;
    private final String groupId;

    public EventRequest(String title, String start, String end, String eventTypeId, LocationEvent location, String text,
                        ArrayList mentions, ArrayList<String> images, String video, boolean isPublic, boolean canJoin,
                        boolean canInvite, String groupId) {
        this.title = title;
        this.start = start;
        this.end = end;
        this.eventTypeId = eventTypeId;
        this.location = location;
        this.text = text;
        // Null lists become empty ones so send can join them. TextUtils.join iterates its argument
        // and would fail on null, while an empty list joins to an empty string.
        this.mentions = mentions != null ? mentions : new ArrayList();
        this.images = images != null ? images : new ArrayList<>();
        this.video = video;
        this.isPublic = isPublic;
        this.canJoin = canJoin;
        this.canInvite = canInvite;
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * storyId null creates the event, in the category when one is given (an update keeps it).
     * confirmed asks the attendees of an updated event to confirm again; invited are the ids of
     * the coworkers invited to a new one.
     */
    public void send(Context context, String storyId, Category category, boolean confirmed, List<String> invited,
                     Listener listener) {
        ResponseLogin login = ResponseLogin.getSaved(context);
        // storyId != null selects the update form of the URL, and a missing login passes a null
        // domain. The remaining arguments alternate name and value, and null values such as a
        // missing location or category are passed as they are. Lists are flattened: mentions
        // ["3","8"] become "3-8", images are separated by newlines, and invited must not be null.
        // Booleans go as "true" or "false", and informative is "false" whenever category is null.
        String url = RequestFactory.eventSaveRequest(login != null ? login.getDomain() : null, storyId != null,
                DeviceInfo.getDeviceId(context), DeviceInfo.getAppVersion(context),
                "id", storyId, "group", groupId, "title", title, "start", start, "end", end, "type", eventTypeId,
                "location", location != null ? location.getId() : null,
                "location_title", location != null ? location.getTitle() : null, "text", text,
                "mentions", TextUtils.join("-", mentions), "images", TextUtils.join("\n", images), "video", video,
                "public", String.valueOf(isPublic), "join", String.valueOf(canJoin),
                "invite", String.valueOf(canInvite), "category", category != null ? category.getId() : null,
                "informative", String.valueOf(category != null && category.isCategoryInformative()),
                "confirmed", String.valueOf(confirmed), "invited", TextUtils.join("-", invited));
        // The reply is read as a Story, and the raw body is ignored.
        RequestCore.get(url, Story.class, (story, body) -> listener.onEventSaved(story), listener,
                listener::onEventError);
    }
}
