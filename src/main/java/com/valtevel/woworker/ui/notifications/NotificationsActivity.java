package com.valtevel.woworker.ui.notifications;

import app.base.BaseActivity;

/** The user's notifications (opened from the scheduler screen's menu). */
public class NotificationsActivity extends BaseActivity {
}
