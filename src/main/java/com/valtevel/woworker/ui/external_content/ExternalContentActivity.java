package com.valtevel.woworker.ui.external_content;

import app.base.BaseActivity;

/** Shows an external content (started with it as a serializable extra). */
public class ExternalContentActivity extends BaseActivity {
}
