package convert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.strings.DeviceInfo;
import app.strings.RequestFactory;

import com.valtevel.woworker.ui.reports.detail_ticket.DetailTicketActivity;
import com.valtevel.woworker.ui.wall.detail_post.DetailPostActivity;
import com.valtevel.woworker.ui.wall.meetting_room.room.RoomChatActivity;
import com.valtevel.woworker.utils.AppUtils;

import decoder.StringDecoder;

import executor.RequestExecutor;

/**
 * Asks the server to convert a link's item (id, type, category, sub id) for the user into the item
 * it points at, and opens that item's detail with the raw JSON, as a public wall item opens; a meeting
 * room (type 21) opens in its room screen, a ticket (type -8, the incidences link) in its detail.
 */
public class ConvertRequest implements RequestExecutor.Request {
    private final String id;
    private final String type;
    private final String userId;
    private final String categoryId;
    private final String subId;

    public ConvertRequest(String id, String type, String userId, String categoryId, String subId) {
        this.id = id;
        this.type = type;
        this.userId = userId;
        this.categoryId = categoryId;
        this.subId = subId;
    }

    @Override
    public String getUrl(Context context) {
        return RequestFactory.convertRequest(id, type, userId, categoryId, subId,
                DeviceInfo.getDeviceId(context), DeviceInfo.getAppVersion(context));
    }

    @Override
    public void onResult(Activity activity, String body) {
        if ("21".equals(type)) {
            activity.startActivity(new Intent(activity, RoomChatActivity.class).putExtra(RoomChatActivity.EXTRA_ROOM_ID, id));
            return;
        }
        if ("-8".equals(type)) {
            activity.startActivity(new Intent(activity, DetailTicketActivity.class).putExtra(DetailTicketActivity.EXTRA_CODE, id));
            return;
        }
        Intent intent = new Intent(activity, DetailPostActivity.class);
        intent.putExtra(StringDecoder.decode(-230209070743887L), body);
        intent.putExtra(StringDecoder.decode(-230239135514959L), AppUtils.createDetailOptions(false, 5));
        activity.startActivity(intent);
    }
}
