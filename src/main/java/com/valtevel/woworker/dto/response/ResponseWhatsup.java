package com.valtevel.woworker.dto.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The "what's up" answer: its items (news for the user) and the user's working-hours status. */
public class ResponseWhatsup {
    @SerializedName("working_hours_status")
    private ResponseWorkingHoursStatus workingHoursStatus;

    @SerializedName("items")
    private List<Item> items;

    /** An item; read when the app sent its id back as read. */
    private static class Item {
        private String title;
        private String text;
        private boolean read;
    }

    public ResponseWorkingHoursStatus getWorkingHoursStatus() {
        return workingHoursStatus;
    }

    public void setWorkingHoursStatus(ResponseWorkingHoursStatus workingHoursStatus) {
        this.workingHoursStatus = workingHoursStatus;
    }

    /** The unread items, title and text, one paragraph each; "" when none is unread. */
    public String getUnreadText() {
        StringBuilder text = new StringBuilder();
        if (items != null) {
            for (Item item : items) {
                if (!item.read) {
                    text.append(text.length() > 0 ? "\n\n" : "").append(item.title).append('\n').append(item.text);
                }
            }
        }
        return text.toString();
    }
}
