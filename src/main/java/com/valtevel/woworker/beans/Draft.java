/*
 * Holds two kinds of unsent content. A story draft has a title, text, category, tags, poll and
 * document, all set together through the full constructor. A chat draft has a comment and
 * mentions, set afterwards through setters. The no-argument constructor leaves every field null.
 */
package com.valtevel.woworker.beans;

import java.util.ArrayList;

/** Unsent editor content, kept as Gson JSON. A story draft also queues as a pending story. */
public class Draft {

    private String title;
    private String text;
    private String category;
    private ArrayList<String> tags;
    private Poll poll;
    private DocumentItem document;

    public Draft() {
    }

    /**
     * This constructor does not set the chat fields, so comment and mentions stay null here.
     */
    public Draft(String title, String text, String category, ArrayList<String> tags, Poll poll, DocumentItem document) {
        this.title = title;
        this.text = text;
        this.category = category;
        this.tags = tags;
        this.poll = poll;
        this.document = document;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCategory() {
        return category;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public Poll getPoll() {
        return poll;
    }

    public DocumentItem getDocument() {
        return document;
    }

    /**
     * These are filled only through their setters.
     */
    private String comment;
    private ArrayList mentions;

    /** A chat draft: the comment text and its mentions. */
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public ArrayList getMentions() {
        return mentions;
    }

    public void setMentions(ArrayList mentions) {
        this.mentions = mentions;
    }
}
