package com.valtevel.woworker.ui.wall.meetting_room.dialo_invitation;

import app.base.BaseActivity;

public class MeetingRoomInvitationDialog extends BaseActivity {
}
