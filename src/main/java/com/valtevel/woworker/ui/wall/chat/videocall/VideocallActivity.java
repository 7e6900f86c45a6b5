package com.valtevel.woworker.ui.wall.chat.videocall;

import app.base.BaseActivity;

/** The video call of a chat (started with the call code, the name and the receiver). */
public class VideocallActivity extends BaseActivity {
}
