/*
 * Runs the chat for one meeting room on top of the shared ChatPresenter. Loading, message
 * matching, outgoing messages and the socket join and subscribe are all scoped to the roomId read
 * from the fragment arguments. Room actions such as invite, share, open or close, delete, leave,
 * user changes, access replies and notifications go to the interactor cast to MeetingRoomService.
 * setRoom is where room data enters: it stores meetingRoom, and refreshRoom derives the restricted
 * flag and pushes header, users, background and first-load dialogs to the view. getIcon,
 * getRoomName, refreshChat, buildMessage and addUser read meetingRoom without a null check, so
 * setRoom must have run first.
 */
package meetingroom;

import decoder.StringDecoder;

import app.strings.TextCodec;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.Contact;
import com.valtevel.woworker.beans.Coworker;
import com.valtevel.woworker.beans.ImageSize;
import com.valtevel.woworker.beans.LocationEvent;
import com.valtevel.woworker.beans.MeetingRoom;
import com.valtevel.woworker.beans.MsgChat;
import com.valtevel.woworker.beans.PopupOption;
import com.valtevel.woworker.beans.UniversalLink;
import com.valtevel.woworker.dto.response.ResponseChat;
import com.valtevel.woworker.dto.response.ResponseLogin;

import app.chat.ChatPresenter;
import app.chat.ChatView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;

import app.popup.PopupOptionItem;

import app.options.OptionType;

public class MeetingRoomPresenter extends ChatPresenter implements MeetingRoomActions {

    /**
     * Assigned only in setRoom.
     */
    private MeetingRoom meetingRoom;
    /**
     * True when the room has no join data, set in refreshRoom, or after certain announcements
     * arrive. While true, buildRoomOptions returns nothing, coworker popups are skipped and
     * canInteract is false.
     */
    private boolean restricted = false;
    /**
     * Replaced by readArguments when arguments exist. It then holds null if the id key is absent.
     */
    private String roomId = StringDecoder.decode(-366342354157903L);
    /**
     * Makes refreshRoom show the closed-room or leave-confirm dialog only on the first setRoom
     * call. It is cleared after that call whatever the outcome.
     */
    private boolean firstLoad = true;

    /**
     * The view must already have an activity, because the interactor is built from it. The
     * fragment creates this presenter in onCreateView, where that holds. The presenter registers
     * itself as the interactor's listener.
     */
    public MeetingRoomPresenter(MeetingRoomView view) {
        super();
        this.view = (ChatView) view;
        chatService = new MeetingRoomInteractor(this.view.getActivity());
        chatService.setListener(this);
    }

    @Override
    public String getTitle() {
        return app.strings.ResourceHelper.getString(StringDecoder.decode(-367794053103951L));
    }

    @Override
    protected String getAreaId() {
        return roomId;
    }

    @Override
    public void attachView(ChatView view, Bundle bundle) {
        super.attachView(view, bundle);
    }

    /**
     * Reads the key that MeetingRoomFragment.newInstance writes. Bundle.getString yields null for
     * an absent key, so a bundle without an id sets roomId to null.
     */
    @Override
    protected void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        if (arguments != null) {
            roomId = arguments.getString(StringDecoder.decode(-367248592257359L));
        }

    }

    @Override
    protected ResponseChat requestChat(int page, boolean reload) {
        // Always asks the service for this room, with 0 as the second argument and the caller's
        // page and reload flag.
        return this.chatService.getChat(roomId, 0, page, reload);
    }

    @Override
    public String getIcon() {
        return meetingRoom.getIcon();
    }

    @Override
    protected boolean isInCurrentArea(MsgChat message) {
        // Objects.equals tolerates a null roomId or a null message room id. Two nulls count as a
        // match.
        return Objects.equals(roomId, message.getMeetingRoomId());
    }

    @Override
    public void refreshChat() {
        super.refreshChat();
        // After the base refresh, the room is marked read only when its join data is empty.
        // meetingRoom must already be set.
        if (TextUtils.isEmpty(meetingRoom.getJoinData())) {
            ((MeetingRoomService) chatService).markRoomRead(roomId);
        }
    }

    @Override
    public void reloadRoom() {
        ((MeetingRoomService) chatService).loadRoom(roomId);
    }

    @Override
    protected MsgChat buildMessage(MsgChat message, String content, ArrayList imagesList,
                                   ArrayList docsList, ImageSize size, String audioURL,
                                   int audioDuration, LocationEvent locationEvent, Contact contact,
                                   String belongGroupType, String belongGroupName, boolean isReply,
                                   boolean isAnnouncement) {
        // Builds the message in the base class first, then tags it with a fixed area id and this
        // room's id and name, which are read from meetingRoom, not from roomId.
        MsgChat msg = super.buildMessage(message, content, imagesList, docsList, size, audioURL, audioDuration, locationEvent,
                contact, belongGroupType, belongGroupName, isReply, isAnnouncement);
        msg.setAreaId(StringDecoder.decode(-367304426832207L));
        msg.setMeetingRoomId(meetingRoom.getId());
        msg.setMeetingRoomName(meetingRoom.getName());
        return msg;
    }

    @Override
    public boolean isSameArea(String areaId, String messageId) {
        // Only area "21" can match. Then the message id is compared with roomId. For example
        // isSameArea("21", roomId) is true and isSameArea("5", roomId) is false. messageId must
        // not be null when the area matches.
        if (String.valueOf(21).equals(areaId)) {
            return messageId.equals(getAreaId());
        }
        return false;
    }

    @Override
    protected ArrayList<PopupOptionItem> buildPopupOptions(final MsgChat message, boolean canPin) {
        ArrayList<PopupOptionItem> popups = new ArrayList<>();
        // Copy is offered only for messages with no audio, location or contact. Forward and reply
        // are added for every message, and show-user only when canPin is true. An audio message
        // with canPin false therefore gets just forward and reply.
        if (TextUtils.isEmpty(message.getAudioUrl()) && message.getLocationEvent() == null && message.getContact() == null) {
            PopupOption copyOption = new PopupOption(OptionType.OPTION_COPY, app.strings.ResourceHelper.getString(StringDecoder.decode(-368086110880079L)),
                    String.valueOf(R.drawable.ic_chat_copy), StringDecoder.decode(-368107585716559L), com.valtevel.woworker.utils.AppUtils.colorPrimary);
            popups.add(new PopupOptionItem(copyOption, OptionType.OPTION_COPY, null, bundle -> copyMessage(message, bundle)));
        }

        PopupOption forwardOption = new PopupOption(OptionType.OPTION_FOWARD, app.strings.ResourceHelper.getString(StringDecoder.decode(-368111880683855L)),
                String.valueOf(R.drawable.ic_chat_forward), StringDecoder.decode(-368146240422223L), com.valtevel.woworker.utils.AppUtils.colorPrimary);
        popups.add(new PopupOptionItem(forwardOption, OptionType.OPTION_FOWARD, null, bundle -> forwardMessage(message, bundle)));

        PopupOption replyOption = new PopupOption(OptionType.OPTION_REPLY, app.strings.ResourceHelper.getString(StringDecoder.decode(-368150535389519L)),
                String.valueOf(R.drawable.ic_chat_reply), StringDecoder.decode(-368189190095183L), com.valtevel.woworker.utils.AppUtils.colorPrimary);
        popups.add(new PopupOptionItem(replyOption, OptionType.OPTION_REPLY, null, bundle -> replyMessage(message, bundle)));

        if (canPin) {
            PopupOption showUserOption = new PopupOption(OptionType.OPTION_DEFAULT, app.strings.ResourceHelper.getString(StringDecoder.decode(-368193485062479L)),
                    String.valueOf(R.drawable.ic_chat_show_user), StringDecoder.decode(-368292269310287L), com.valtevel.woworker.utils.AppUtils.colorPrimary);

            popups.add(new PopupOptionItem(showUserOption, OptionType.OPTION_DEFAULT, null, bundle -> showUser(message, bundle)));

        }
        return popups;
    }

    private void copyMessage(MsgChat message, Bundle bundle) {
        // The argument is a MsgChat, so this resolves to an inherited copyToClipboard overload,
        // not the private String version below.
        copyToClipboard(message);
    }

    private void forwardMessage(MsgChat message, Bundle bundle) {
        openForward(message);
    }

    private void replyMessage(MsgChat message, Bundle bundle) {
        openReply(message);
    }

    private void showUser(MsgChat message, Bundle bundle) {
        selectUser(message);
    }

    @Override
    public void connectSocket() {
        // The room listens from here, but its first page comes later (loadInitialData loads none): a
        // live message before it starts an empty chat.
        if (chatResponse == null) {
            chatResponse = new ResponseChat();
        }
        super.connectSocket();
        // Runs after the base connect and joins the channel made of a fixed prefix plus roomId for
        // the logged-in user.
        socket.joinRoom(login.getUser().getId(), StringDecoder.decode(-366346649125199L) + roomId);
    }

    @Override
    protected void subscribeSocket() {
        super.subscribeSocket();
        // Adds the room's channel to the base subscriptions. addIncomingMessage calls this again
        // after certain announcements.
        socket.subscribe(login.getUser().getId(), StringDecoder.decode(-366406778667343L) + roomId);
    }

    @Override
    public ResponseLogin getUserData() {
        return this.chatService.getUserData();
    }

    @Override
    public ArrayList<PopupOptionItem> buildRoomOptions() {
        ArrayList<PopupOptionItem> options = new ArrayList<>();
        // A restricted user gets an empty list, which the fragment treats as "show no menu".
        if (!restricted) {
            PopupOption inviteOption = new PopupOption(OptionType.OPTION_INVITE, app.strings.ResourceHelper.getString(StringDecoder.decode(-367308721799503L)),
                    String.valueOf(R.drawable.ic_room_invite), view.getContext().getResources().getColor(R.color.room_option), 25, StringDecoder.decode(-367390326178127L));
            options.add(new PopupOptionItem(inviteOption, OptionType.OPTION_INVITE, null, bundle -> inviteUsers(bundle)));

            PopupOption shareOption = new PopupOption(OptionType.OPTION_SHARE_LINK, app.strings.ResourceHelper.getString(StringDecoder.decode(-367394621145423L)),
                    String.valueOf(R.drawable.ic_room_link), view.getContext().getResources().getColor(R.color.room_option), 25, StringDecoder.decode(-367463340622159L));
            options.add(new PopupOptionItem(shareOption, OptionType.OPTION_SHARE_LINK, null, bundle -> shareLinkAction(bundle)));

            // Open or close appears only when the room allows closing, and only the one that fits
            // its state. An unrestricted, closable, closed room yields invite, share, open, delete
            // and leave (5 items). A room that cannot be closed yields 4.
            if (meetingRoom.isAllowClose()) {
                if (meetingRoom.isClosed()) {
                    PopupOption openOption = new PopupOption(OptionType.OPTION_OPEN, app.strings.ResourceHelper.getString(StringDecoder.decode(-367467635589455L)),
                            String.valueOf(R.drawable.ic_room_lock), view.getContext().getResources().getColor(R.color.room_option), 25, StringDecoder.decode(-367540650033487L));
                    options.add(new PopupOptionItem(openOption, OptionType.OPTION_OPEN, null, bundle -> openRoom(bundle)));
                } else {

                    PopupOption closeOption = new PopupOption(OptionType.OPTION_CLOSE_SESSION, app.strings.ResourceHelper.getString(StringDecoder.decode(-367544945000783L)),
                            String.valueOf(R.drawable.ic_room_lock), view.getContext().getResources().getColor(R.color.room_option), 25, StringDecoder.decode(-367622254412111L));
                    options.add(new PopupOptionItem(closeOption, OptionType.OPTION_CLOSE_SESSION, null, bundle -> closeRoom(bundle)));
                }
            }
            PopupOption deleteOption = new PopupOption(OptionType.OPTION_DEFAULT, app.strings.ResourceHelper.getString(StringDecoder.decode(-367626549379407L)),
                    String.valueOf(R.drawable.ic_room_delete), view.getContext().getResources().getColor(R.color.destructive), 25, StringDecoder.decode(-367708153758031L));
            options.add(new PopupOptionItem(deleteOption, OptionType.OPTION_DEFAULT, null, bundle -> confirmDelete(bundle)));

            PopupOption leaveSessionOption = new PopupOption(OptionType.OPTION_LEAVE, app.strings.ResourceHelper.getString(StringDecoder.decode(-367712448725327L)),
                    String.valueOf(R.drawable.ic_room_leave), view.getContext().getResources().getColor(R.color.destructive), 25, StringDecoder.decode(-367789758136655L));
            options.add(new PopupOptionItem(leaveSessionOption, OptionType.OPTION_LEAVE, null, bundle -> confirmLeave(bundle)));
        }
        return options;
    }

    @Override
    public void openCoworkerProfile(Coworker coworker, View view) {
        ResponseLogin user = chatService.getUserData();
        // Nothing happens for the user's own entry, when user data is missing, or when restricted.
        // The else below belongs to the inner view check, so restricted users get no fallback
        // either.
        if (user != null && !Objects.equals(coworker.getId(), user.getId())) {
            if (!restricted)
                if (view != null) {
                    // With an anchor view, a two-item popup offers the coworker dialog or the full
                    // profile. The profile entry calls the base version with a null view so it
                    // skips this popup.
                    ArrayList<PopupOptionItem> options = new ArrayList<>();
                    PopupOption coworkerOption = new PopupOption(OptionType.OPTION_DEFAULT, app.strings.ResourceHelper.getString(StringDecoder.decode(-368296564277583L)),
                            StringDecoder.decode(-368335218983247L), StringDecoder.decode(-368339513950543L), com.valtevel.woworker.utils.AppUtils.colorPrimary);
                    options.add(new PopupOptionItem(coworkerOption, OptionType.OPTION_DEFAULT, null, bundle -> viewCoworkerDialog(coworker, bundle)));
                    PopupOption profileOption = new PopupOption(OptionType.OPTION_PROFILE, app.strings.ResourceHelper.getString(StringDecoder.decode(-368343808917839L)),
                            StringDecoder.decode(-368399643492687L), StringDecoder.decode(-368403938459983L), com.valtevel.woworker.utils.AppUtils.colorPrimary);
                    options.add(new PopupOptionItem(profileOption, OptionType.OPTION_PROFILE, null, bundle -> openProfile(coworker, bundle)));
                    this.view.showImageMenu(options, view);
                } else {
                    super.openCoworkerProfile(coworker, view);
                }

        }

    }

    private void viewCoworkerDialog(Coworker coworker, Bundle bundle) {
        ((MeetingRoomView) view).showCoworkerDialog(coworker);
    }

    private void openProfile(Coworker coworker, Bundle bundle) {
        super.openCoworkerProfile(coworker, null);
    }

    @Override
    public void handleBack() {
        // A room with join data whose request is not yet sent has that request cancelled and shows
        // the join-request dialog, whose button finishes the room. Every other case, including a
        // null meetingRoom, finishes the room directly.
        if (!((MeetingRoomService) chatService).isRequestSent(roomId) &&
                meetingRoom != null && !TextUtils.isEmpty(meetingRoom.getJoinData())
        ) {
            ((MeetingRoomService) chatService).cancelRequest(roomId);
            ((MeetingRoomView) view).showJoinRequestDialog(app.strings.ResourceHelper.getString(StringDecoder.decode(-367931492057423L)),
                    app.strings.ResourceHelper.getString(StringDecoder.decode(-367952966893903L)));
        } else {
            ((MeetingRoomView) view).finishRoom();
        }
    }

    @Override
    public void leaveRoom() {
        ((MeetingRoomService) chatService).leave(roomId);
    }

    @Override
    public void updateRoom(MeetingRoom room) {
        ((MeetingRoomService) chatService).update(room);
    }

    @Override
    public void allowAccess() {
        ((MeetingRoomService) chatService).respondToRequest(meetingRoom.getId(), 0);
    }

    @Override
    public void denyAccess() {
        ((MeetingRoomService) chatService).respondToRequest(meetingRoom.getId(), 1);
    }

    @Override
    public void enableNotifications() {
        setNotifications(true);
    }

    @Override
    public void setNotifications(boolean state) {
        ((MeetingRoomService) chatService).updateNotifications(roomId, state);
    }

    @Override
    public void shareChatLink() {
        // The service's share URL is encoded with TextCodec, then URL-encoded as UTF-8 and
        // appended to a fixed prefix.
        String auth = TextCodec.encode(this.chatService.getShareUrl(roomId, StringDecoder.decode(-368408233427279L)));
        String url = StringDecoder.decode(-368412528394575L);
        // The charset-name overload of URLEncoder.encode declares a checked exception. On failure
        // url keeps its default value and the call still starts.
        try {
            url = StringDecoder.decode(-368416823361871L) + URLEncoder.encode(auth, StandardCharsets.UTF_8.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Chat status is set to 2 before the view starts the video call for this room.
        setChatStatus(2);
        this.view.startVideoCall(url, StringDecoder.decode(-368674521399631L), roomId);
    }

    @Override
    public void addUser(Coworker coworker) {
        // The check uses the users list's contains, so it depends on Coworker equality. A
        // duplicate gets a message naming the coworker, and no service call is made.
        if (meetingRoom.getUsers().contains(coworker))
            view.showMessageDialog(
                    app.strings.ResourceHelper.getString(StringDecoder.decode(-367055318729039L)),
                    com.valtevel.woworker.utils.AppUtils.format(app.strings.ResourceHelper.getString(StringDecoder.decode(-367089678467407L)),
                            coworker.getCompleteName()));
        else
            ((MeetingRoomService) chatService).addUserToRoom(coworker, meetingRoom);
    }

    @Override
    public void removeUser(Coworker coworker) {
        ((MeetingRoomService) chatService).removeUserFromRoom(roomId, coworker.getId());
    }

    private void shareLink() {
        // The "copied" toast appears only when a system clipboard service was available.
        if (copyToClipboard(buildInviteUrl())) {
            ((MeetingRoomView) view).showLinkCopied();
        }
    }

    private boolean copyToClipboard(String str) {
        boolean copy = false;
        ClipboardManager clipboard = view.getContext().getSystemService(ClipboardManager.class);
        ClipData clip = ClipData.newPlainText(app.strings.ResourceHelper.getString(StringDecoder.decode(-366814800560463L)), str);
        // getSystemService can return null, in which case nothing is copied and false is returned.
        if (clipboard != null) {
            copy = true;
            clipboard.setPrimaryClip(clip);
        }
        return copy;
    }

    private String buildInviteUrl() {
        String apiEnv = StringDecoder.decode(-366883520037199L);
        // The invite link is generated from a fixed environment string, a fixed type string and
        // roomId.
        String link = new UniversalLink(apiEnv, StringDecoder.decode(-367003779121487L), roomId).getGeneratedUrl();
        return link;
    }

    @Override
    public void setRoom(MeetingRoom room, boolean transition) {

        this.meetingRoom = room;
        // A room with join data that arrives with transition set re-runs onResume before the view
        // is refreshed.
        if (!TextUtils.isEmpty(room.getJoinData()) && transition) {
            onResume();
        }
        refreshRoom();

    }

    private void refreshRoom() {
        // The flag is recomputed on every setRoom from join data alone, so a restriction set
        // earlier by an announcement is overwritten here.
        restricted = TextUtils.isEmpty(meetingRoom.getJoinData());
        setChatStatus(meetingRoom.getVideocallStatus());
        updateRoomView();
        ((MeetingRoomView) view).setRoomInfo(meetingRoom);
        view.refreshCommentMode();
        // On the first load of a room without join data, a closed room gets the closed-room
        // dialog, which exits. An open one gets the leave-confirm dialog, whose accept calls
        // updateRoom.
        if (TextUtils.isEmpty(meetingRoom.getJoinData()) && this.firstLoad) {
            if (meetingRoom.isClosed()) {
                ((MeetingRoomView) view).showClosedRoomDialog(app.strings.ResourceHelper.getString(StringDecoder.decode(-366466908209487L)), app.strings.ResourceHelper.getString(StringDecoder.decode(-366501267947855L)));
            } else {
                ((MeetingRoomView) view).showLeaveConfirm(com.valtevel.woworker.utils.AppUtils.format(app.strings.ResourceHelper.getString(StringDecoder.decode(-366655886770511L)), meetingRoom.getName()), meetingRoom);

            }
        }
        this.firstLoad = false;
    }

    private void updateRoomView() {
        if (meetingRoom != null) {
            ((MeetingRoomView) view).setRoomHeader(meetingRoom.getId());
            ((MeetingRoomView) view).setUsers(meetingRoom.getUsers(), meetingRoom.isClosed());
            // An empty background skips the call, so the view keeps whatever background it already
            // shows.
            if (!TextUtils.isEmpty(meetingRoom.getBackground()))
                ((MeetingRoomView) view).loadBackground(meetingRoom.getBackground());
            ((MeetingRoomView) view).adjustLayoutMargin();
        }
    }

    private void inviteUsers(Bundle bundle) {
        ((MeetingRoomView) view).showInviteDialog();
    }

    private void shareLinkAction(Bundle bundle) {
        shareLink();
    }

    private void openRoom(Bundle bundle) {
        ((MeetingRoomView) view).showOpenRoomDialog();
    }

    private void closeRoom(Bundle bundle) {
        ((MeetingRoomView) view).showCloseRoomDialog();
    }

    private void confirmDelete(Bundle bundle) {
        ((MeetingRoomView) view).showDeleteDialog();
    }

    private void confirmLeave(Bundle bundle) {
        ((MeetingRoomView) view).showLeaveDialog();
    }

    @Override
    public boolean canInteract() {
        return !restricted;
    }

    @Override
    public void exitRoom() {
        ((MeetingRoomService) chatService).markRoomRead(roomId);
        ((MeetingRoomView) view).close();
    }

    @Override
    public boolean addIncomingMessage(MsgChat message) {
        // Only messages the base class accepted change notifications or restriction here.
        boolean result = super.addIncomingMessage(message);
        if (result) {
            setNotifications(false);
            if (message.getAnnouncement() != null) {
                // For announcement types 2 and 3, restriction applies only when the announced user
                // is the logged-in user. Type 8 restricts unconditionally. All three re-run
                // subscribeSocket.
                if (message.getAnnouncement().getType() == 2 || message.getAnnouncement().getType() == 3) {
                    if (login.getId().equals(message.getAnnouncement().getUser().getId())) {
                        restricted = true;
                    }
                    subscribeSocket();

                } else if (message.getAnnouncement().getType() == 8) {
                    restricted = true;
                    subscribeSocket();
                }
            }
        }
        return result;
    }

    @Override
    public String getRoomName() {
        return meetingRoom.getName();
    }

    @Override
    public boolean updateInList(MsgChat message, boolean direction) {
        if (!TextUtils.isEmpty(message.getAudioUrl()) && !login.getId().equals(message.getUser().getId())) {
            // Audio messages from other users are flagged as live
            message.setLiveMsg(true);
        }
        // The base update runs for every message, flagged or not.
        return super.updateInList(message, direction);
    }
}
