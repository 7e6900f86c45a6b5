package mentions;

import java.util.ArrayList;

/** A screen with a comment box that can mention coworkers and take shared content. */
public interface MentionsView {

    ArrayList getMentions();

    void setMentionsListener(MentionsListener mentionsListener);
}
