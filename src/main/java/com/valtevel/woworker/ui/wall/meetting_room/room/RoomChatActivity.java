/*
 * Builds one FrameLayout as the whole screen and asks MeetingRoomInteractor to preload the room
 * whose id came in EXTRA_ROOM_ID. Only when that callback runs, and the activity is not finishing,
 * is a MeetingRoomFragment created and put into the container. Back presses go to the fragment
 * first once it exists.
 */
package com.valtevel.woworker.ui.wall.meetting_room.room;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.MeetingRoom;

import app.base.BaseActivity;
import meetingroom.MeetingRoomFragment;
import meetingroom.MeetingRoomInteractor;

/** A meeting room's chat: loads the room (extra EXTRA_ROOM_ID), then shows it; back goes to the room. */
public class RoomChatActivity extends BaseActivity {
    public static final String EXTRA_ROOM_ID = "room_id";

    private MeetingRoomFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The id lets the fragment transaction in the preload callback target this container.
        container.setId(R.id.room_container);
        setContentView(container);
        String roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
        new MeetingRoomInteractor(this).preload(roomId, () -> {
            // The preload can finish after the user has left, so no fragment is built for a
            // finishing activity.
            if (!isFinishing()) {
                fragment = MeetingRoomFragment.newInstance(roomId);
                getSupportFragmentManager().beginTransaction().replace(R.id.room_container, fragment).commit();
            }
        });
    }

    /** The room's name in the title. */
    public void setRoomInfo(MeetingRoom room) {
        setTitle(room.getName());
    }

    @Override
    public void onBackPressed() {
        // Before the preload ends the fragment is null and back closes normally. Afterwards the
        // activity closes only when fragment.onBackPressed returns true.
        if (fragment == null || fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
