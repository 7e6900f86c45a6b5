/*
 * Completes '@' mentions from coworker names fetched for a group, and later reports which of them
 * the text mentions. Each new name goes into both the dropdown adapter and a name-to-id map, so
 * the suggestions and getMentions share one set. addMentions can also be called directly with
 * coworkers the caller already has.
 */
package com.valtevel.woworker.customviews.story;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import app.requests.RequestCore;
import app.strings.DeviceInfo;
import app.strings.RequestFactory;

import com.valtevel.woworker.beans.Coworker;
import com.valtevel.woworker.dto.response.ResponseLogin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A text field that suggests the group's coworkers after '@' and knows whom the text mentions. */
public class MentionsTextView extends AppCompatMultiAutoCompleteTextView {

    /** Longest "@name" the suggestions complete. */
    private static final int MAX_TOKEN = 40;
    /**
     * Name to coworker id, in the order the names were first added; the first id seen for a name
     * is kept.
     */
    private final Map<String, String> known = new LinkedHashMap<>();
    private final ArrayAdapter<String> adapter;

    public MentionsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line);
        setAdapter(adapter);
        // Threshold 1 makes suggestions appear after one character following '@'.
        setThreshold(1);
        setTokenizer(new Tokenizer() {
            @Override
            public int findTokenStart(CharSequence text, int cursor) {
                int at = text.toString().lastIndexOf('@', cursor - 1);
                // For "hi @an" with the cursor at 6, '@' is at 3, and 6 - 3 = 3 is within
                // MAX_TOKEN, so the token starts at 4 and is "an". With no '@', or one too far
                // back, the token is empty.
                return at >= 0 && cursor - at <= MAX_TOKEN ? at + 1 : cursor;
            }

            @Override
            public int findTokenEnd(CharSequence text, int cursor) {
                // The token always ends at the cursor, so text after it never takes part in the
                // completion.
                return cursor;
            }

            @Override
            public CharSequence terminateToken(CharSequence text) {
                return text + " ";
            }
        });
    }

    /** Loads the group's coworkers as suggestions; without them the field works as plain text. */
    public void setGroup(String groupId) {
        ResponseLogin login = ResponseLogin.getSaved(getContext());
        String url = RequestFactory.eventListRequest(login != null ? login.getDomain() : null, "coworkers", groupId,
                DeviceInfo.getDeviceId(getContext()), DeviceInfo.getAppVersion(getContext()));
        // Both failure callbacks are empty, so a failed fetch leaves the suggestions as they were.
        RequestCore.get(url, Coworker[].class, (coworkers, body) -> addMentions(Arrays.asList(coworkers)),
                ex -> { }, ex -> { });
    }

    public void addMentions(List<Coworker> coworkers) {
        for (Coworker coworker : coworkers) {
            if (coworker.getName() != null && !known.containsKey(coworker.getName())) {
                known.put(coworker.getName(), coworker.getId());
                adapter.add(coworker.getName());
            }
        }
    }

    /** Ids of the known coworkers whose "@name" is in the text. */
    public ArrayList<String> getMentions() {
        ArrayList<String> ids = new ArrayList<>();
        String text = getText().toString();
        for (Map.Entry<String, String> entry : known.entrySet()) {
            // Ids come back in the map's insertion order, not in the order they appear in the
            // text.
            if (text.contains("@" + entry.getKey())) {
                ids.add(entry.getValue());
            }
        }
        return ids;
    }
}
