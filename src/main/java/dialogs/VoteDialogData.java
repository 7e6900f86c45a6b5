package dialogs;

import com.valtevel.woworker.beans.Story;

/** The story whose poll a vote picker offers. */
public class VoteDialogData {

    private final Story story;

    public VoteDialogData(Story story) {
        this.story = story;
    }

    public Story getStory() {
        return story;
    }
}
