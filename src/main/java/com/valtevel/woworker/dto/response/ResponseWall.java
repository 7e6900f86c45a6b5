package com.valtevel.woworker.dto.response;

import com.valtevel.woworker.beans.Story;

import java.util.ArrayList;

/** A page of a wall: its stories. */
public class ResponseWall {

    private ArrayList<Story> stories;

    public ArrayList<Story> getStories() {
        return stories;
    }

    public void setStories(ArrayList stories) {
        this.stories = stories;
    }
}
