package com.valtevel.woworker.beans;

import java.util.ArrayList;

/** A poll attached to a story: a question and its answer options. */
public class Poll {

    private String question;
    private ArrayList<String> options;

    public Poll(String question, ArrayList<String> options) {
        this.question = question;
        this.options = options;
    }

    public String getQuestion() {
        return question;
    }

    public ArrayList<String> getOptions() {
        return options;
    }
}
