package com.valtevel.woworker.ui.wall.detail_post;

import app.base.BaseActivity;

/** A wall post's detail (started with the post's JSON and detail options). */
public class DetailPostActivity extends BaseActivity {
}
