/*
 * Shows picked images full size with an editable caption and hands both back to the chat screen.
 * onCreate scans every intent extra: each ArrayList is read as MultimediaFile items whose urls are
 * loaded with Glide and kept in uris, and each String becomes the caption. answer writes the
 * caption under every key of TEXT_KEYS and, only for a send, the uris under every key of
 * LIST_KEYS, then finishes with the given result code. The send button and the back key are the
 * two ways out, and both go through answer.
 */
package com.valtevel.woworker.ui.image_viewer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.MultimediaFile;

import java.util.ArrayList;

import app.base.BaseActivity;
import decoder.StringDecoder;

/**
 * Shows the picked images (the ArrayList of MultimediaFile extra) with a caption (the String
 * extra). Send answers 138 with the images' uris and the caption; back answers 137 with the
 * caption only. The answer carries them under the keys both chat result handlers read.
 */
public class FullScreenImageGalleryActivity extends BaseActivity {

    public static final int RESULT_TEXT = 137;
    public static final int RESULT_SEND = 138;
    /**
     * The same value is written under each key of an array, so readers that look under different
     * keys all find it.
     */
    private static final long[] TEXT_KEYS = {-349695060918607L, -349746600526159L, -349987118694735L, -350021478433103L};
    private static final long[] LIST_KEYS = {-349729420656975L, -350055838171471L};

    private final ArrayList<String> uris = new ArrayList<>();
    private EditText caption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        caption = new EditText(this);
        // Without extras an empty Bundle is used, so the screen opens with no images and an empty
        // caption.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // Any ArrayList extra is taken as MultimediaFile items; each element is cast to that
            // type.
            if (value instanceof ArrayList) {
                for (Object file : (ArrayList<?>) value) {
                    uris.add(((MultimediaFile) file).getUrl());
                    ImageView image = new ImageView(this);
                    image.setAdjustViewBounds(true);
                    Glide.with(this).load(((MultimediaFile) file).getUrl()).into(image);
                    layout.addView(image);
                }
            } else if (value instanceof String) {
                caption.setText((String) value);
            }
        }
        layout.addView(caption);
        Button send = new Button(this);
        send.setText(R.string.chat_send);
        send.setOnClickListener(view -> answer(RESULT_SEND));
        layout.addView(send);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);
    }

    /**
     * Builds the answer from the caption field and the uris collected in onCreate, then ends the
     * screen with the given code.
     */
    private void answer(int code) {
        Intent data = new Intent();
        for (long key : TEXT_KEYS) {
            data.putExtra(StringDecoder.decode(key), caption.getText().toString());
        }
        // A back answer (137) carries only the caption, so the caller keeps the typed text without
        // sending any image.
        if (code == RESULT_SEND) {
            for (long key : LIST_KEYS) {
                data.putStringArrayListExtra(StringDecoder.decode(key), uris);
            }
        }
        setResult(code, data);
        finish();
    }

    /**
     * super is not called: finish happens in answer, so back always returns 137 instead of a
     * cancelled result.
     */
    @Override
    public void onBackPressed() {
        answer(RESULT_TEXT);
    }
}
