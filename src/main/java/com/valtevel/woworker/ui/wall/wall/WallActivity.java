package com.valtevel.woworker.ui.wall.wall;

import app.base.BaseActivity;

/** An area's wall (started with shared content under "share_content"). */
public class WallActivity extends BaseActivity {
}
