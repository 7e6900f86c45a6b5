/*
 * Holds a wall story's content, counters, poll votes and attachments, and, when it is an event,
 * the event's dates, type, location and joining rules. The images, videos, mentions and location
 * getters substitute empty values for missing ones, so screens can read them without null checks.
 * The remaining getters return their fields as stored. Only isAfterEventConfirmationLimitDate
 * computes anything: it compares the parsed limit date with the current time.
 */
package com.valtevel.woworker.beans;

import java.util.ArrayList;

/** A story (post) on a wall. */
public class Story {

    private String id;
    private String title;
    private String text;
    private int comments;
    private int likes;
    private boolean liked;
    private int reactions;
    /**
     * A boxed Boolean starting at false, so a story with no event value reports false; isEvent
     * returns the box itself, not a primitive.
     */
    private Boolean event = false;
    private int idEventDate;
    private ArrayList<Vote> votes;
    private ArrayList<Document> documents;
    private String eventDateStart;
    private String eventDateFinish;
    private EventType eventType;
    private LocationEvent eventLocation;
    private ArrayList<String> images;
    private ArrayList<String> videos;
    private ArrayList<Coworker> mentions;
    private boolean eventInformative;
    /**
     * canJoin and canInvite stay as the int values given; nothing here turns them into booleans.
     */
    private int canJoin;
    private int canInvite;
    private String eventConfirmationLimitDate;
    private String documentUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getComments() {
        return comments;
    }

    public int getLikes() {
        return likes;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getReactions() {
        return reactions;
    }

    public Boolean isEvent() {
        return event;
    }

    public int getIdEventDate() {
        return idEventDate;
    }

    public ArrayList<Vote> getVotes() {
        return votes;
    }

    public ArrayList<Document> getDocuments() {
        return documents;
    }

    public String getEventDateStart() {
        return eventDateStart;
    }

    public String getEventDateFinish() {
        return eventDateFinish;
    }

    public EventType getEventType() {
        return eventType;
    }

    /** Never null: an event without a location gives an empty one. */
    public LocationEvent getEventLocation() {
        return eventLocation != null ? eventLocation : new LocationEvent(null, null);
    }

    public ArrayList<String> getImages() {
        // A fresh empty list stands in for a missing one, and it is not stored, so items added to
        // it do not reach the story and each call gives a new list.
        return images != null ? images : new ArrayList<>();
    }

    public ArrayList<String> getVideos() {
        return videos != null ? videos : new ArrayList<>();
    }

    public ArrayList<Coworker> getMentions() {
        // Same pattern as images and videos: never null, but a missing list yields a new unstored
        // empty list on each call.
        return mentions != null ? mentions : new ArrayList<>();
    }

    public boolean isEventInformative() {
        return eventInformative;
    }

    public int getCanJoin() {
        return canJoin;
    }

    public int getCanInvite() {
        return canInvite;
    }

    /** True once now is past the event's confirmation limit date (none: false). */
    public boolean isAfterEventConfirmationLimitDate() {
        java.util.Date limit = app.strings.DateFormatter.parse(eventConfirmationLimitDate);
        // A null from the parse makes the result false; otherwise the device clock at the moment
        // of the call decides, so the answer can change between calls.
        return limit != null && new java.util.Date().after(limit);
    }

    public String getDocumentUrl() {
        return documentUrl;
    }
}
