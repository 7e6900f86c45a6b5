package com.valtevel.woworker.ui.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtevel.woworker.R;

import java.util.ArrayList;

import app.base.BaseActivity;
import decoder.StringDecoder;
import mentions.MentionsListener;

/**
 * Content shared from another app (text, subject and files in the standard SEND extras). "Share"
 * hands it back to the main screen with result RESULT_SHARED.
 */
public class ShareActivity extends BaseActivity {

    public static final int RESULT_SHARED = 1001;
    public static final String EXTRA_SHARE_CONTENT = "share_content";

    private MentionsListener content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = readContent(getIntent());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(content.getText() != null ? content.getText() : content.getFiles().toString());
        layout.addView(text);
        Button share = new Button(this);
        share.setText(R.string.mainleft_share);
        share.setOnClickListener(v -> onShare());
        layout.addView(share);
        setContentView(layout);
    }

    private MentionsListener readContent(Intent intent) {
        ArrayList<String> files = new ArrayList<>();
        ArrayList<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (streams == null && intent.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri) {
            streams = new ArrayList<>();
            streams.add(intent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        String type = "";
        if (streams != null) {
            for (Uri uri : streams) {
                files.add(uri.toString());
                String fileType = getContentResolver().getType(uri);
                if (fileType != null) {
                    type = fileType;
                }
            }
        }
        return new MentionsListener(intent.getStringExtra(Intent.EXTRA_TEXT), intent.getStringExtra(Intent.EXTRA_SUBJECT), files,
                type.startsWith("image/"), type.startsWith("video/"), type.contains("vcard"), null);
    }

    private void onShare() {
        Intent data = new Intent();
        data.putExtra(StringDecoder.decode(-403068619505999L), content);
        data.putExtra(EXTRA_SHARE_CONTENT, content);
        setResult(RESULT_SHARED, data);
        finish();
    }
}
