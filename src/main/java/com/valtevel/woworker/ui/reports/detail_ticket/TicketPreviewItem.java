package com.valtevel.woworker.ui.reports.detail_ticket;

import java.io.Serializable;

/** One labelled value of a ticket (category, priority ...). */
public class TicketPreviewItem implements Serializable {

    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
