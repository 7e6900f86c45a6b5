package wall;

import com.valtevel.woworker.beans.Reaction;
import com.valtevel.woworker.beans.Story;

/** Receives reactions chosen by the user and the app's story/reaction events. */
public interface ReactionsView {

    void onReactionSelected(Reaction reaction, String code);

    void onReactionEvent(ReactionEvent event);

    void showStory(Story story);

    void onEmptyEvent();
}
