package com.valtevel.woworker.dto.response;

import com.valtevel.woworker.beans.Ticket;

/** A ticket answer; the preview request adds the ticket's link preview. */
public class ResponseTicketItem {

    private Ticket ticket = new Ticket();
    private ResponsePreview preview;

    public Ticket getTicket() {
        return ticket;
    }

    public ResponsePreview getPreview() {
        return preview;
    }
}
