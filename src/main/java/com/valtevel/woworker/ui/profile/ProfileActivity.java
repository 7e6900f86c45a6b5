package com.valtevel.woworker.ui.profile;

import app.base.BaseActivity;

/** The user's profile. */
public class ProfileActivity extends BaseActivity {
}
