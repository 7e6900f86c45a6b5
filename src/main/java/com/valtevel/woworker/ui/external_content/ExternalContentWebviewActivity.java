package com.valtevel.woworker.ui.external_content;

import app.base.BaseActivity;

/** A web page in the app (started with its URL). */
public class ExternalContentWebviewActivity extends BaseActivity {
}
