/*
 * One row of a chat list, built in code as a vertical stack: the sender name, a text line, an
 * image and an audio player. bind fills the row from a message. update reuses the same row as a
 * live indicator that shows who is active.
 */
package messages;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valtevel.woworker.beans.MsgChat;
import com.valtevel.woworker.customviews.MediaPlayerView;

import app.strings.EncodedStrings;

/**
 * One chat message: sender, content (text, image, voice note, document, contact or location)
 * and state; a voice note plays in the row. As the typing indicator (update) it shows who is
 * recording a voice note.
 */
public class ChatMessageView extends LinearLayout {

    private final TextView sender;
    private final TextView content;
    private final ImageView image;
    private final MediaPlayerView player;

    public ChatMessageView(Context context) {
        this(context, null);
    }

    public ChatMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Padding is 8dp on the sides and half that above and below. At density 2 that is 16 px
        // and 8 px.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        sender = new TextView(context);
        content = new TextView(context);
        image = new ImageView(context);
        image.setAdjustViewBounds(true);
        // Together with adjustViewBounds, this caps the image at 200dp tall and keeps its aspect
        // ratio.
        image.setMaxHeight(Math.round(200 * getResources().getDisplayMetrics().density));
        addView(sender);
        addView(content);
        addView(image);
        // The list finds a row's player by this id to release it.
        player = new MediaPlayerView(context, null);
        player.setId(EncodedStrings.codeNumberB);
        addView(player);
    }

    public void bind(MsgChat message, String senderName) {
        sender.setText(senderName);
        content.setText(describe(message));
        // The single image is preferred, then the first of the image list. With neither, imageUrl
        // is null and no image is loaded.
        String imageUrl = message.getImage() != null ? message.getImage().getUrl()
                : message.getImages() != null && !message.getImages().isEmpty() ? message.getImages().get(0).getUrl() : null;
        // A deleted message never shows its image, even when it has a URL.
        image.setVisibility(imageUrl == null || message.isDeleted() ? GONE : VISIBLE);
        if (imageUrl != null && !message.isDeleted()) {
            Glide.with(image).load(imageUrl).into(image);
        }
        boolean audio = !TextUtils.isEmpty(message.getAudioUrl()) && !message.isDeleted();
        player.setVisibility(audio ? VISIBLE : GONE);
        // The URL is cleared when there is no audio, so a recycled row cannot play the previous
        // message's voice note.
        player.setUrl(audio ? message.getAudioUrl() : null);
        // A 12-second note reads "▶ 12 s".
        player.setText(audio ? "\u25B6 " + message.getAudioDuration() + " s" : "");
        // A message that failed or is waiting for removal is drawn at half opacity.
        setAlpha(message.hasError() || message.getPendingRemove() ? 0.5f : 1f);
    }

    /** A tap on the sender's name. */
    public void setOnSenderClickListener(OnClickListener listener) {
        sender.setOnClickListener(listener);
    }

    /**
     * Builds the text line. A deleted message shows only a dash and the name of the user who
     * deleted it, or the dash alone when that name is missing.
     */
    private String describe(MsgChat message) {
        StringBuilder text = new StringBuilder();
        if (message.isDeleted()) {
            return "\u2014 " + (message.getDeletedUser() != null ? message.getDeletedUser() : "");
        }
        // A reply starts with the quoted original on its own line.
        if (message.getReplyMsg() != null) {
            text.append("\u201C").append(message.getReplyMsg().getMessage()).append("\u201D\n");
        }
        if (!TextUtils.isEmpty(message.getMessage())) {
            text.append(message.getMessage());
        }
        // The contact, location and document parts each start on a new line after whatever came
        // before.
        if (message.getContact() != null) {
            text.append('\n').append(message.getContact().getName()).append(' ').append(message.getContact().getPhone());
        }
        if (message.getLocationEvent() != null) {
            text.append('\n').append(message.getLocationEvent().getTitle());
        }
        if (message.getDocumentName() != null) {
            text.append('\n').append(message.getDocumentName());
        }
        // trim drops the leading newline when a message has no text. A bare contact therefore
        // yields "Name Phone" with no empty first line.
        return text.toString().trim();
    }

    /** Shows the sender of a live signal while it is on (status 1), hides it when it ends. */
    public void update(MsgChat signal) {
        // Any status other than 1 hides the whole row.
        boolean on = signal.getReadStatus() == 1;
        setVisibility(on ? VISIBLE : GONE);
        // With no user attached, the row becomes visible but keeps the texts of its last bind.
        if (on && signal.getUser() != null) {
            sender.setText(signal.getUser().getName());
            content.setText("\u2026");
            image.setVisibility(View.GONE);
            player.setVisibility(View.GONE);
        }
    }
}
