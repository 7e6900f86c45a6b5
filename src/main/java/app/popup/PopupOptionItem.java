package app.popup;

import android.os.Bundle;

import com.valtevel.woworker.beans.PopupOption;

import app.options.OptionType;

import java.util.function.Consumer;

/** A menu entry with the action it runs when chosen; args are handed to the action. */
public class PopupOptionItem {

    private final PopupOption option;
    private final OptionType type;
    private final Bundle args;
    private final Consumer<Bundle> action;

    public PopupOptionItem(PopupOption option, OptionType type, Bundle args, Consumer<Bundle> action) {
        this.option = option;
        this.type = type;
        this.args = args;
        this.action = action;
    }

    public PopupOption getOption() {
        return option;
    }

    public OptionType getType() {
        return type;
    }

    public void run() {
        action.accept(args);
    }
}
