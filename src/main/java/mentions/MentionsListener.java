package mentions;

import com.valtevel.woworker.beans.MsgChat;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Content shared into the app (despite the name, a data holder passed as a Serializable extra):
 * a text with its subject, files of one kind (images, videos or a contact card) or a chat message.
 */
public class MentionsListener implements Serializable {
    private final String text;
    private final String subject;
    private final ArrayList<String> files;
    private final boolean image;
    private final boolean video;
    private final boolean contact;
    private final MsgChat message;

    public MentionsListener(String text, String subject, ArrayList<String> files, boolean image, boolean video,
                            boolean contact, MsgChat message) {
        this.text = text;
        this.subject = subject;
        this.files = files != null ? files : new ArrayList<>();
        this.image = image;
        this.video = video;
        this.contact = contact;
        this.message = message;
    }

    public String getText() {
        return text;
    }

    public String getSubject() {
        return subject;
    }

    public ArrayList<String> getFiles() {
        return files;
    }

    public boolean isImage() {
        return image;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isContact() {
        return contact;
    }

    public MsgChat getMessage() {
        return message;
    }
}
