package com.valtevel.woworker.ui.wall.wiki.grouper_ywiki;

import app.base.BaseActivity;

/** The company wiki (opened by wiki links). */
public class GrouperYWikiActivity extends BaseActivity {
}
