package toolbar;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Title and icon of the current area, shown as the action bar's custom view. A click on it offers
 * the items set with setItems.
 */
public class ToolbarHelper {

    /** Receives a click on the toolbar with the view to anchor a list to and the items to offer. */
    public interface ItemClickListener {
        void onClick(View anchor, ArrayList items);
    }

    private final LinearLayout view;
    private final ImageView icon;
    private final TextView title;

    public ToolbarHelper(Activity activity) {
        view = new LinearLayout(activity);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (32 * activity.getResources().getDisplayMetrics().density);
        icon = new ImageView(activity);
        icon.setVisibility(View.GONE);
        view.addView(icon, new LinearLayout.LayoutParams(size, size));
        title = new TextView(activity);
        title.setPadding(size / 4, 0, 0, 0);
        view.addView(title);

        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(view);
        }
    }

    public View getView() {
        return view;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setIcon(String url) {
        if (TextUtils.isEmpty(url)) {
            icon.setImageDrawable(null);
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            Glide.with(icon).load(url).into(icon);
        }
    }

    /** 0 shows the icon in its own colours. */
    public void setIconColor(int color) {
        if (color == 0) {
            icon.clearColorFilter();
        } else {
            icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void setItems(ArrayList items, ItemClickListener listener) {
        view.setOnClickListener(v -> listener.onClick(v, items));
    }
}
