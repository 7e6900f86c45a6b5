/*
 * Declares a screen with nothing beyond what BaseActivity gives it.
 */
package com.valtevel.woworker.ui.settings.security.change_password;

import app.base.BaseActivity;

public class ChangePasswordActivity extends BaseActivity {
}
