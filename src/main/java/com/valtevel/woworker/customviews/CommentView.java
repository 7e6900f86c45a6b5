/*
 * Builds a chat input row in code, adding an attach button, a text field, a microphone button and
 * a send button in that order, with the field taking the spare width. Each button forwards its tap
 * to the ICommentView set through setICommentView; taps before one is set do nothing. Send passes
 * the current text with a null Reaction through onReactionSelected, so typed text and reactions
 * reach the screen along one path. Mentions live in a holder that clear resets together with the
 * text, and setBlockedState turns typing and sending off together.
 */
package com.valtevel.woworker.customviews;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.valtevel.woworker.beans.Reaction;

import java.util.ArrayList;

import app.validation.Validator;

/**
 * The comment box of a chat: attach, text, voice note and send. Send hands the text to the
 * ICommentView when the input's validator accepts it.
 */
public class CommentView extends LinearLayout {

    /** The screen behind the box. */
    public interface ICommentView {
        void onMicClick();

        void openAttachPicker();

        /** Sends text (a typed comment or a reaction's code). */
        void onReactionSelected(Reaction reaction, String code);
    }

    /** The text field; its validator (with its code) is asked before a send. */
    public static class InputView extends AppCompatEditText {
        private Validator validator;
        /**
         * The code handed to Validator.validate along with the text; it is stored unchanged and
         * only means something to the validator.
         */
        private int validation;

        public InputView(Context context) {
            super(context);
        }

        public void setValidator(Validator validator, int validation) {
            this.validator = validator;
            this.validation = validation;
        }

        boolean accepts(String text) {
            // With no validator every text is accepted, the empty string included; otherwise
            // validate gets the text, a null second argument and the stored code.
            return validator == null || validator.validate(text, null, validation);
        }
    }

    /** The coworkers mentioned in the text. */
    public static class Mentions {
        /**
         * A raw list; restoreMentions replaces it rather than filling it, so the caller's list
         * becomes the holder's list.
         */
        private ArrayList list = new ArrayList();

        public void restoreMentions(ArrayList mentions) {
            // Null becomes a new empty list, so getMentions never returns null.
            list = mentions != null ? mentions : new ArrayList();
        }
    }

    private final ImageButton attach;
    private final InputView input;
    private final ImageButton mic;
    private final ImageButton send;
    private final Mentions mentions = new Mentions();
    private ICommentView listener;
    private String group;

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attach = new ImageButton(context);
        attach.setImageResource(android.R.drawable.ic_menu_add);
        input = new InputView(context);
        // Width 0 with weight 1 lets the field take whatever width the three buttons leave in a
        // horizontal layout.
        input.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mic = new ImageButton(context);
        mic.setImageResource(android.R.drawable.ic_btn_speak_now);
        send = new ImageButton(context);
        send.setImageResource(android.R.drawable.ic_menu_send);
        addView(attach);
        addView(input);
        addView(mic);
        addView(send);
        attach.setOnClickListener(view -> {
            if (listener != null) {
                listener.openAttachPicker();
            }
        });
        mic.setOnClickListener(view -> {
            if (listener != null) {
                listener.onMicClick();
            }
        });
        send.setOnClickListener(view -> {
            // With no validator, an empty field still sends, since accepts then returns true for
            // "".
            if (listener != null && input.accepts(getText())) {
                // A null Reaction marks typed text; the text itself travels in the code argument.
                listener.onReactionSelected(null, getText());
            }
        });
    }

    public void setICommentView(ICommentView listener) {
        this.listener = listener;
    }

    public InputView getTextView() {
        return input;
    }

    public String getText() {
        // Gives the empty string instead of null, so the validator and listeners always get text.
        return input.getText() == null ? "" : input.getText().toString();
    }

    public void setText(String text) {
        input.setText(text);
    }

    public void setSelection(int position) {
        input.setSelection(position);
    }

    public void clear() {
        input.setText("");
        // Resetting the mentions here keeps mentions of a sent message from carrying over to the
        // next one.
        mentions.restoreMentions(null);
    }

    public void setHint(String hint) {
        input.setHint(hint);
    }

    public ArrayList getMentions() {
        return mentions.list;
    }

    public Mentions getHashMentions() {
        return mentions;
    }

    public void setAttachEnabled(boolean enabled) {
        // GONE rather than INVISIBLE, so the weighted text field grows into the freed space.
        attach.setVisibility(enabled ? VISIBLE : GONE);
    }

    /** With emoji, the keyboard offers its emoji key (short-message input). */
    public void setEmojiEnabled(boolean enabled) {
        // Replaces the whole input type, so any type set earlier is lost; with emoji off the field
        // is plain multi-line text.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | (enabled ? InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE : 0));
    }

    public void setRecordEnabled(boolean enabled) {
        mic.setVisibility(enabled ? VISIBLE : GONE);
    }

    /** The area whose coworkers can be mentioned. */
    public void setGroup(String group) {
        this.group = group;
    }

    public String getGroup() {
        return group;
    }

    /** Blocked: nothing can be written and the text says why. */
    public void setBlockedState(String text, boolean blocked) {
        // Only the text field and send are disabled; attach and mic keep their current state.
        input.setEnabled(!blocked);
        send.setEnabled(!blocked);
        // Unblocking keeps the current text and hint, so the hint still shows the block reason
        // until setHint changes it.
        if (blocked) {
            input.setText("");
            input.setHint(text);
        }
    }

    public void hideKeyboard(Activity activity) {
        // A null activity does nothing; the window token comes from the input field.
        if (activity != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }
}
