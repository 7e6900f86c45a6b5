/*
 * Holds an event type's id and title, read by Gson from the id and title keys or set once by the
 * constructor; the class offers no setters.
 */
package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A type of event (meeting, training, ...) as the server lists them. */
public class EventType implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;

    public EventType(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // Returning the title means any code that turns this object into text shows its title.
        return title;
    }
}
