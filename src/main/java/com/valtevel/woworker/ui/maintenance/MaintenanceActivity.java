package com.valtevel.woworker.ui.maintenance;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import decoder.StringDecoder;

/**
 * Shown while the server is in maintenance (mode 2) with its message. Not a BaseActivity: the
 * base frame would open this screen again from its own maintenance check.
 */
public class MaintenanceActivity extends AppCompatActivity {

    private static boolean maintenanceActive;

    public static boolean isMaintenanceActive() {
        return maintenanceActive;
    }

    public static void setMaintenanceActive(boolean active) {
        maintenanceActive = active;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        message.setText(getIntent().getStringExtra(StringDecoder.decode(-572307510837583L)));
        setContentView(message);
    }
}
