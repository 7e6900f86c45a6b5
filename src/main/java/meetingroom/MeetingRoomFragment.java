/*
 * Drives the screen of a single meeting room on top of the shared chat fragment. It creates a
 * MeetingRoomPresenter before the base fragment builds its views. It then draws what the presenter
 * pushes: header, user list, background, margin and room info. Presenter requests become dialogs,
 * a toast or a popup menu, and the user's choices in them go back to the presenter through
 * MeetingRoomActions calls. The inherited presenter field is cast at each use, so it must still
 * hold the MeetingRoomPresenter set in onCreateView.
 */
package meetingroom;

import decoder.StringDecoder;

import dialogs.DialogUtils;

import app.base.BaseActivity;
import app.chat.ChatActions;
import app.chat.ChatFragment;
import app.strings.DeviceInfo;
import com.bumptech.glide.Glide;
import app.strings.RoomListener;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.Coworker;
import com.valtevel.woworker.beans.MeetingRoom;
import com.valtevel.woworker.ui.wall.meetting_room.room.RoomChatActivity;

import java.util.ArrayList;

import views.ChatHeaderView;

import menus.ImageOptionsMenu;
import app.popup.PopupOptionItem;

public class MeetingRoomFragment extends ChatFragment implements MeetingRoomView, RoomListener {
    /**
     * Set in onCreateOptionsMenu and null until then. onOptionsItemSelected compares its id with
     * the selected item to recognise the room-options entry.
     */
    private MenuItem optionsMenuItem;
    /**
     * Built on the first setRoomHeader call. Until then setUsers drops the data it receives.
     */
    private ChatHeaderView headerView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before super.onCreateView runs, so the base fragment's view setup already sees
        // this presenter in the inherited field.
        presenter = new MeetingRoomPresenter(this);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Without this flag Android does not call onCreateOptionsMenu for the fragment, so the
        // room-options item would never exist.
        this.setHasOptionsMenu(true);
        return view;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item is added in group 0 with id 12 at order 2. That id is what
        // onOptionsItemSelected matches, and what it passes to findViewById to get the popup
        // anchor.
        optionsMenuItem = menu.add(0, 12, 2, StringDecoder.decode(-369932946817359L));
        optionsMenuItem.setIcon(R.drawable.ic_room_options);
        // SRC_ATOP recolours the icon's opaque pixels with the primary colour and keeps its shape.
        optionsMenuItem.getIcon().setColorFilter(com.valtevel.woworker.utils.AppUtils.colorPrimary, PorterDuff.Mode.SRC_ATOP);
        // Shown in the action bar, so the item has an on-screen view to anchor the popup.
        optionsMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other menu items skip this block and go straight to the base handler.
        if (optionsMenuItem != null && optionsMenuItem.getItemId() == item.getItemId()) {
            ArrayList<PopupOptionItem> options = ((MeetingRoomActions) presenter).buildRoomOptions();
            View view = getActivity().findViewById(item.getItemId());
            // The presenter returns an empty list while the room is restricted, so in that state
            // the menu opens nothing.
            if (!options.isEmpty()) {
                new ImageOptionsMenu((Activity) getContext(), view).showItems(options);
            }

        }
        // The base handler runs even after the popup is shown, and its result is returned.
        return super.onOptionsItemSelected(item);

    }

    /**
     * Loads no chat page here. It only turns the room's notifications on and refreshes comment
     * mode.
     */
    @Override
    public void loadInitialData() {
        ((MeetingRoomActions) presenter).setNotifications(true);
        refreshCommentMode();
    }

    /**
     * The id goes under the same key that MeetingRoomPresenter.readArguments reads back into
     * roomId, so a missing id leaves the presenter with a null roomId.
     */
    public static MeetingRoomFragment newInstance(String id) {
        MeetingRoomFragment fragment = new MeetingRoomFragment();
        Bundle args = new Bundle();
        args.putString(StringDecoder.decode(-367248592257359L), id);
        args.putBoolean(StringDecoder.decode(-369872817275215L), false);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showCoworkerDialog(Coworker coworker) {
        // Confirming goes through onRemoveClick to the presenter's removeUser, which removes this
        // coworker by id. Cancelling calls a handler that does nothing.
        DialogUtils.showActionDialog((BaseActivity) getContext(), coworker.getCompleteName(), app.strings.ResourceHelper.getString(StringDecoder.decode(-370843479884111L)), coworker.getImage(), app.strings.ResourceHelper.getString(StringDecoder.decode(-370976623870287L)),
                app.strings.ResourceHelper.getString(StringDecoder.decode(-371006688641359L)), com.valtevel.woworker.utils.AppUtils.colorPrimary, view -> onRemoveClick(coworker, view), MeetingRoomFragment::onCancelProfile, true);
    }

    private void onRemoveClick(Coworker coworker, View view) {
        ((MeetingRoomActions) presenter).removeUser(coworker);
    }

    /**
     * Fits the cancel-callback slot of DialogUtils.showActionDialog. Dismissing therefore triggers
     * no presenter call.
     */
    private static void onCancelProfile(View view) {
        //do nothing
    }

    /**
     * The presenter shows this from handleBack after it cancels the pending join request. Its
     * single button ends the room through finishRoom.
     */
    @Override
    public void showJoinRequestDialog(String title, String message) {
        DialogUtils.showActionDialog((BaseActivity) getActivity(), title, message, app.strings.ResourceHelper.getString(StringDecoder.decode(-370813415113039L)), (dialog, which) -> onConfirmExit(dialog, which));
    }

    @Override
    public void loadBackground(String url) {
        // A detached fragment has no activity to load into, so the call is skipped.
        if (getActivity() != null) {
            // With no URL, the root gets the bg_room drawable tinted with app_background.
            // Otherwise Glide center-crops the remote image into backgroundImage.
            if (TextUtils.isEmpty(url)) {
                binding.getRoot().setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_room, null));
                binding.getRoot().getBackground().setColorFilter(getResources().getColor(R.color.app_background), PorterDuff.Mode.SRC_ATOP);
            } else
                Glide.with(getActivity()).load(url).centerCrop().into(binding.backgroundImage);
        }
    }

    private void onConfirmExit(DialogInterface dialog, int which) {
        finishRoom();
    }

    /**
     * Uses getActivity() without the null check that close() makes, so the fragment must be
     * attached. onRelease runs after finish is requested.
     */
    @Override
    public void finishRoom() {
        getActivity().finish();
        onRelease();
    }

    @Override
    public void setRoomInfo(MeetingRoom meetingRoom) {
        // The host activity must be a RoomChatActivity, because the room info is handed to it
        // through a cast.
        if (getActivity() != null)
            ((RoomChatActivity) getActivity()).setRoomInfo(meetingRoom);
    }

    @Override
    public void showClosedRoomDialog(String title, String message) {
        // The presenter shows this on the first load of a closed room when the room has no join
        // data. The only button closes the activity.
        DialogUtils.showOptionsDialog((BaseActivity) getContext(), title, message, app.strings.ResourceHelper.getString(StringDecoder.decode(-371036753412431L)), null, (dialog, which) -> onCloseClosed(dialog, which), null, false);
    }

    private void onCloseClosed(DialogInterface dialog, int which) {
        close();
    }

    @Override
    public void showCloseRoomDialog() {
        // Confirming calls the presenter's denyAccess, which sends respondToRequest with code 1
        // for this room.
        DialogUtils.showActionDialog((BaseActivity) getActivity(), ((MeetingRoomActions) presenter).getRoomName(), app.strings.ResourceHelper.getString(StringDecoder.decode(-369967306555727L)), ((MeetingRoomActions) presenter).getIcon(), app.strings.ResourceHelper.getString(StringDecoder.decode(-370104745509199L)),
                app.strings.ResourceHelper.getString(StringDecoder.decode(-370134810280271L)), com.valtevel.woworker.utils.AppUtils.colorPrimary, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MeetingRoomActions) presenter).denyAccess();
            }
        }, MeetingRoomFragment::onCancelClose, true);
    }


    /**
     * The four handlers below fill the cancel slot of the action dialogs, so cancelling sends
     * nothing to the presenter.
     */
    private static void onCancelClose(View view) {
        //do nothing
    }

    private static void onCancelOpen(View view) {
        //do nothing
    }

    private static void onCancelLeave(View view) {
        //do nothing
    }

    private static void onCancelDelete(View view) {
        //do nothing
    }

    @Override
    public void showDeleteDialog() {
        // Confirming delete calls reloadRoom, which reloads the room.
        DialogUtils.showActionDialog((BaseActivity) getActivity(), ((MeetingRoomActions) presenter).getRoomName(), app.strings.ResourceHelper.getString(StringDecoder.decode(-370358148579663L)), ((MeetingRoomActions) presenter).getIcon(), app.strings.ResourceHelper.getString(StringDecoder.decode(-370465522762063L)),
                app.strings.ResourceHelper.getString(StringDecoder.decode(-370495587533135L)), com.valtevel.woworker.utils.AppUtils.colorPrimary, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MeetingRoomActions) presenter).reloadRoom();
            }
        }, MeetingRoomFragment::onCancelDelete, true);
    }

    @Override
    public void showLeaveDialog() {
        // Confirming calls leaveRoom, which asks the service to leave using roomId.
        DialogUtils.showActionDialog((BaseActivity) getActivity(), ((MeetingRoomActions) presenter).getRoomName(), app.strings.ResourceHelper.getString(StringDecoder.decode(-370525652304207L)), ((MeetingRoomActions) presenter).getIcon(), app.strings.ResourceHelper.getString(StringDecoder.decode(-370641616421199L)),
                app.strings.ResourceHelper.getString(StringDecoder.decode(-370671681192271L)), com.valtevel.woworker.utils.AppUtils.colorPrimary, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MeetingRoomActions) presenter).leaveRoom();
            }
        }, MeetingRoomFragment::onCancelLeave, true);
    }

    /**
     * Callback of the user picker opened by showInviteDialog, which passes this fragment as
     * listener. actionType is ignored. The presenter's addUser shows a message instead of adding
     * when the coworker is already in the room.
     */
    @Override
    public void onCoworkerSelected(Coworker user, int actionType) {
        ((MeetingRoomActions) presenter).addUser(user);
    }

    @Override
    public void showInviteDialog() {
        // Passes the logged-in user's data and action type 0 to the picker.
        DialogUtils.showUserPicker((BaseActivity) getActivity(), app.strings.ResourceHelper.getString(StringDecoder.decode(-370701745963343L)), ((MeetingRoomActions) presenter).getUserData(), this, 0);
    }

    @Override
    public void showOpenRoomDialog() {
        // Confirming calls allowAccess, which sends respondToRequest with code 0 for this room.
        DialogUtils.showActionDialog((BaseActivity) getActivity(), ((MeetingRoomActions) presenter).getRoomName(), app.strings.ResourceHelper.getString(StringDecoder.decode(-370164875051343L)), ((MeetingRoomActions) presenter).getIcon(), app.strings.ResourceHelper.getString(StringDecoder.decode(-370298019037519L)),
                app.strings.ResourceHelper.getString(StringDecoder.decode(-370328083808591L)), com.valtevel.woworker.utils.AppUtils.colorPrimary, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MeetingRoomActions) presenter).allowAccess();
            }
        }, MeetingRoomFragment::onCancelOpen, true);
    }

    @Override
    public void setRoomHeader(String roomId) {
        // Only the first call inserts the header, at index 1 of contentLayout's RelativeLayout
        // parent. It also moves contentLayout from top-aligned to below the header, so repeated
        // calls neither add a second header nor stack the rules.
        if (headerView == null) {
            headerView = new ChatHeaderView(getActivity());
            // Clicks pass the clicked view to onCoworkerClick, which expects that view's tag to be
            // a Coworker.
            headerView.setClickListener(v -> onCoworkerClick(v));
            ((RelativeLayout) binding.contentLayout.getParent()).addView(headerView, 1);
            ((RelativeLayout.LayoutParams) binding.contentLayout.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            ((RelativeLayout.LayoutParams) binding.contentLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, headerView.getId());

        }
        // Every call resets the header to full width, wrap-content height and top alignment.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        headerView.setLayoutParams(layoutParams);

    }

    /**
     * The tag must hold a Coworker or the cast throws. The call reaches the presenter's override,
     * which may show a popup anchored on this view.
     */
    private void onCoworkerClick(View view) {
        ((ChatActions) presenter).openCoworkerProfile((Coworker) view.getTag(), view);
    }

    @Override
    public void showLeaveConfirm(String message, MeetingRoom room) {
        // Accepting sends the room to the presenter's updateRoom. Declining closes the activity.
        // The presenter shows this on the first load of an open room that has no join data.
        DialogUtils.showOptionsDialog((BaseActivity) getActivity(), StringDecoder.decode(-371066818183503L), message, app.strings.ResourceHelper.getString(StringDecoder.decode(-371071113150799L)),
                app.strings.ResourceHelper.getString(StringDecoder.decode(-371101177921871L)), (dialog, which) -> onAcceptRoom(room, dialog, which), (dialog, which) -> onDismissClose(dialog, which), false);
    }

    private void onDismissClose(DialogInterface dialog, int which) {
        close();
    }

    private void onAcceptRoom(MeetingRoom room, DialogInterface dialog, int which) {
        ((MeetingRoomActions) presenter).updateRoom(room);
    }

    @Override
    public void setUsers(ArrayList<Coworker> users, boolean isClosed) {
        // The presenter calls setRoomHeader just before this, so in that path the header already
        // exists.
        if (headerView != null)
            headerView.setData(users, isClosed);
    }

    /**
     * Sets a top margin of DeviceInfo.dp(51) on the list container and zero on the other sides.
     * The presenter applies it after the header and users are set.
     */
    @Override
    public void adjustLayoutMargin() {
        ((RelativeLayout.LayoutParams) binding.listContainer.getLayoutParams()).setMargins(0, DeviceInfo.dp(51), 0, 0);

    }

    @Override
    public void close() {
        // Does nothing when the fragment is detached, unlike finishRoom.
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void showLinkCopied() {
        // Shown only when the presenter reports that a system clipboard was found and the invite
        // link was copied.
        Toast.makeText(getContext(), app.strings.ResourceHelper.getString(StringDecoder.decode(-370770465440079L)), Toast.LENGTH_SHORT).show();
    }

    /**
     * The presenter decides between showing the join-request dialog and finishing the room. This
     * method returns false whatever it chose.
     */
    @Override
    public boolean onBackPressed() {
        ((MeetingRoomActions) presenter).handleBack();
        return false;
    }
}
