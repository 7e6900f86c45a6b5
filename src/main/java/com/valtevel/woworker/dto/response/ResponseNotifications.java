package com.valtevel.woworker.dto.response;

/**
 * The notifications answer; status 1 means the list is current and may be cached. unread is the
 * number of unread notifications.
 */
public class ResponseNotifications {
    private int status;
    private int unread;

    public int getStatus() {
        return status;
    }

    public int getUnread() {
        return unread;
    }
}
