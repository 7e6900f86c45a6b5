/*
 * Extends TicketDetailView with the callbacks a ticket request can end in: a loading indicator
 * with a message and a cancel flag, five ways to show a ticket item, a load error, an action done,
 * an action's generic fields, sign status, a loaded document, the start of a digital sign and
 * verifier info. TicketDetailContract.attachView takes this type, which ties the two interfaces
 * together.
 */
package com.valtevel.woworker.ui.reports.detail_ticket;

import com.valtevel.woworker.beans.ActionTicket;
import com.valtevel.woworker.beans.DocumentTicket;
import com.valtevel.woworker.dto.response.ResponseCheckSignStatus;
import com.valtevel.woworker.dto.response.ResponseGenericFields;
import com.valtevel.woworker.dto.response.ResponseInitDigitalSign;
import com.valtevel.woworker.dto.response.ResponseTicketItem;
import com.valtevel.woworker.dto.response.ResponseVerifierInfoUser;

/** The ticket detail screen as its presenter drives it: loading state and request results. */
public interface TicketDetailLoadingView extends TicketDetailView {

    void startLoading(String message, boolean cancelable);

    void showTicketItem(ResponseTicketItem ticketItem);

    void showTicketItemSaved(ResponseTicketItem ticketItem);

    void showTicketItemWithLevel(ResponseTicketItem ticketItem);

    void showUpdatedTicket(ResponseTicketItem ticketItem);

    void showSavedTicket(ResponseTicketItem ticketItem);

    void showLoadError();

    void showActionDone();

    void showGenericFields(ResponseGenericFields fields, ActionTicket action, boolean isPull);

    void showSignStatus(ResponseCheckSignStatus status);

    void showLoadedDocument(DocumentTicket document);

    void showInitDigitalSign(ResponseInitDigitalSign response);

    void showVerifierInfo(ResponseVerifierInfoUser verifier);
}
