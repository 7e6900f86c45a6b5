package com.valtevel.woworker.ui.working_hours.wh_settings;

import app.base.BaseActivity;

/** Working-hours settings (opened from the scheduler screen's menu). */
public class WorkingHoursSettingsActivity extends BaseActivity {
}
