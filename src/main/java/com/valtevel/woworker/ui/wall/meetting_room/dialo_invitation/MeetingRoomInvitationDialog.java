package com.valtevel.woworker.ui.wall.meetting_room.dialo_invitation;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.valtevel.woworker.ui.wall.meetting_room.room.RoomChatActivity;

import app.base.BaseActivity;
import dialogs.DialogUtils;

/** An invitation to a meeting room (extras "room", its id, and "name" of the live event): opens the room or not. */
public class MeetingRoomInvitationDialog extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String roomId = getIntent().getStringExtra("room");
        DialogUtils.showOptionsDialog(this, getIntent().getStringExtra("name"), null, getString(android.R.string.ok),
                getString(android.R.string.cancel), (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        startActivity(new Intent(this, RoomChatActivity.class)
                                .putExtra(RoomChatActivity.EXTRA_ROOM_ID, roomId));
                    }
                    finish();
                });
    }
}
