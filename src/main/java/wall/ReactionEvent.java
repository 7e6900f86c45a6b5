/*
 * An immutable pair of a story id and the reaction it got, which ReactionsView.onReactionEvent
 * receives.
 */
package wall;

import com.valtevel.woworker.beans.Reaction;

/** A reaction given to a story. */
public class ReactionEvent {

    private final String storyId;
    private final Reaction reaction;

    public ReactionEvent(String storyId, Reaction reaction) {
        this.storyId = storyId;
        this.reaction = reaction;
    }

    public String getStoryId() {
        return storyId;
    }

    public Reaction getReaction() {
        return reaction;
    }
}
