/*
 * Holds a ticket's guid, title, status, level id and type, plus the fields, comments, actions and
 * documents shown for it; level_id is the only JSON name that differs from its field. The four
 * list getters return a new empty list when the stored one is null, so callers can loop over them
 * directly, but anything added to that substitute list is lost.
 */
package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;
import com.valtevel.woworker.ui.reports.detail_ticket.TicketPreviewItem;

import java.io.Serializable;
import java.util.ArrayList;

/** A ticket at its current level: its fields, comments, actions and documents. */
public class Ticket implements Serializable {

    private String guid;
    private String title;
    private String status;
    @SerializedName("level_id")
    private int levelId;
    private TypeTicket type;
    private ArrayList<TicketPreviewItem> fields;
    private ArrayList<String> comments;
    private ArrayList<ActionTicket> actions;
    private ArrayList<DocumentTicket> documents;

    public String getGuid() {
        return guid;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public int getLevelId() {
        return levelId;
    }

    public TypeTicket getType() {
        return type;
    }

    public ArrayList<TicketPreviewItem> getFields() {
        return fields != null ? fields : new ArrayList<>();
    }

    public ArrayList<String> getComments() {
        return comments != null ? comments : new ArrayList<>();
    }

    public ArrayList<ActionTicket> getActions() {
        return actions != null ? actions : new ArrayList<>();
    }

    public ArrayList<DocumentTicket> getDocuments() {
        return documents != null ? documents : new ArrayList<>();
    }
}
