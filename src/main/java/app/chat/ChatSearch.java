package app.chat;

import com.valtevel.woworker.beans.MsgChat;
import com.valtevel.woworker.dto.response.ResponsePreview;

/** Lookups the message rows make: the quoted message, link previews. */
public interface ChatSearch {

    void scrollToChat(MsgChat message);

    ResponsePreview fetchPreview(String url);

    void clearCache();
}
