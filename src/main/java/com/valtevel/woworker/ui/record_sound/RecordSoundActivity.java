// Stand-in: the microphone is a device; this screen returns a recorded file's path and length.
package com.valtevel.woworker.ui.record_sound;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valtevel.woworker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.base.BaseActivity;
import decoder.StringDecoder;

/**
 * Stand-in for the voice recorder (the microphone is a device): "recording" runs from start to
 * Stop, announced to the chat by the recording broadcast (1, then 0); Stop writes the note file
 * and answers RESULT_OK with its path and length in seconds.
 */
public class RecordSoundActivity extends BaseActivity {

    private long started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button stop = new Button(this);
        stop.setText(R.string.chat_stop_recording);
        stop.setOnClickListener(view -> stop());
        setContentView(stop);
        started = SystemClock.elapsedRealtime();
        announce(1);
    }

    private void announce(int recording) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(StringDecoder.decode(-348939146674511L))
                .putExtra(StringDecoder.decode(-348312081449295L), recording));
    }

    private void stop() {
        int seconds = (int) ((SystemClock.elapsedRealtime() - started) / 1000);
        File note = new File(getCacheDir(), "note_" + System.currentTimeMillis() + ".m4a");
        try (FileOutputStream out = new FileOutputStream(note)) {
            out.write(new byte[0]);
        } catch (IOException e) {
            note = null;
        }
        announce(0);
        Intent data = new Intent();
        data.putExtra(StringDecoder.decode(-351919853977935L), note == null ? "" : note.getAbsolutePath());
        data.putExtra(StringDecoder.decode(-351962803650895L), seconds);
        setResult(RESULT_OK, data);
        finish();
    }
}
