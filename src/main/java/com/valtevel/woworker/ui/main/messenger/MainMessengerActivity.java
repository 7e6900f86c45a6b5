/*
 * An activity with no members; all its behavior comes from BaseActivity.
 */
package com.valtevel.woworker.ui.main.messenger;

import app.base.BaseActivity;

public class MainMessengerActivity extends BaseActivity {
}
