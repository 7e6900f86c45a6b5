/*
 * Draws the formatted date of the first visible row over the chat list, centred near the top, and
 * reads the rows through ChatAdapter.itemAt.
 */
package app.chat;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.strings.DateFormatter;

/** Keeps the date of the topmost visible message pinned over the top of the list. */
public class ChatItemDecoration extends RecyclerView.ItemDecoration {

    private final RecyclerView list;
    private final ChatAdapter adapter;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChatItemDecoration(RecyclerView list, ChatAdapter adapter) {
        this.list = list;
        this.adapter = adapter;
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // Set in scaled pixels, so the text follows the user's font size; a scaledDensity of 2
        // gives 24 px.
        paint.setTextSize(12 * list.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(list.getLayoutManager() instanceof LinearLayoutManager) || adapter.getItemCount() == 0) {
            return;
        }
        // This is -1 while nothing is laid out; the bounds check then leaves message null and
        // nothing is drawn.
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        com.valtevel.woworker.beans.MsgChat message = first >= 0 && first < adapter.getItemCount()
                ? adapter.itemAt(first) : null;
        if (message != null && message.getDate() != null) {
            // The baseline sits 1.5 text heights down, so 24 px text lands 36 px from the top, at
            // half the list's width.
            canvas.drawText(DateFormatter.format(message.getDate(), java.text.DateFormat.MEDIUM),
                    parent.getWidth() / 2f, paint.getTextSize() * 1.5f, paint);
        }
    }
}
