/*
 * Shows a chat room's header as one horizontal row that setData rebuilds from scratch on every
 * call: an optional lock icon, then one text view per member.
 */
package views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.Coworker;

import java.util.ArrayList;

import app.strings.DeviceInfo;

/** A room's members in a row (each tagged with its Coworker), after a lock when the room is closed. */
public class ChatHeaderView extends LinearLayout {

    /**
     * setData reads this while it builds the rows, so it must be set first. A listener set later
     * does not reach rows that already exist.
     */
    private View.OnClickListener clickListener;

    public ChatHeaderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DeviceInfo.dp(51));
        setBackgroundColor(0xFFFFFFFF);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(ArrayList<Coworker> users, boolean isClosed) {
        // Clears the old row so that repeated calls replace the members instead of adding to them.
        removeAllViews();
        int padding = DeviceInfo.dp(8);
        if (isClosed) {
            TextView lock = new TextView(getContext());
            lock.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_room_lock, 0, 0, 0);
            lock.setPadding(padding, 0, padding, 0);
            addView(lock);
        }
        // An empty list leaves only the lock, or nothing at all when the room is open.
        for (Coworker user : users) {
            TextView member = new TextView(getContext());
            member.setText(user.getCompleteName());
            member.setPadding(padding, padding, padding, padding);
            // Every member shares one listener, which can find the tapped Coworker through
            // v.getTag().
            member.setTag(user);
            member.setOnClickListener(clickListener);
            addView(member);
        }
    }
}
