/*
 * An activity with no members; all its behavior comes from BaseActivity.
 */
package com.valtevel.woworker.ui.reports.add_ticket;

import app.base.BaseActivity;

public class AddTicketActivity extends BaseActivity {
}
