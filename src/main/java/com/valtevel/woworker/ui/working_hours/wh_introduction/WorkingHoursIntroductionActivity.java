package com.valtevel.woworker.ui.working_hours.wh_introduction;

import app.base.BaseActivity;

/** Introduction to working hours. */
public class WorkingHoursIntroductionActivity extends BaseActivity {
}
