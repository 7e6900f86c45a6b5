/*
 * Declares, with package-private access so only this package can use it, each request of the
 * ticket detail screen: ticket pages, comments, ticket and level actions, form list submits,
 * document check, signing and download, signatures and verifier info. The void requests give
 * nothing back to the caller, while the ticket item, preview, user data and sign-required getters
 * answer on the spot.
 */
package com.valtevel.woworker.ui.reports.detail_ticket;

import com.valtevel.woworker.beans.ActionTicket;
import com.valtevel.woworker.beans.DocumentTicket;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponsePreview;
import com.valtevel.woworker.dto.response.ResponseTicketItem;

import java.util.ArrayList;

/** What the ticket detail screen asks of its presenter; results come back to the attached view. */
interface TicketDetailContract {

    void attachView(TicketDetailLoadingView view);

    void requestTicketPage(String azCode, String format, int page, int issueId, boolean showProgress);

    void requestTicketComment(String azCode, String text);

    void requestActionTicket(int type, String azCode, ActionTicket action, String text, int issueId,
                             boolean showProgress);

    ResponseTicketItem getTicketItem(String guid);

    ResponseTicketItem getTicketItemByLevel(String guid, int level);

    void requestTicketAction(String azCode);

    void requestTicketActionById(int actionId, String azCode);

    void requestLevelAction(String azCode, int action, boolean showProgress);

    /**
     * The form data is a raw ArrayList, so the compiler does not check its element type;
     * requestSubmitList takes the same arguments.
     */
    void requestSubmitListAlt(ArrayList formData, int actionId, String imageBase64, int commentId, String rol);

    void requestSubmitList(ArrayList formData, int actionId, String imageBase64, int commentId, String rol);

    void requestDocumentCheck(String azCode, boolean requiresPin);

    void requestDocumentSign(String azCode, String pin, DocumentTicket document);

    void requestSignatures();

    void downloadDocument(String azCode, DocumentTicket document);

    void requestVerifierInfo();

    boolean isSignRequired();

    ResponsePreview getPreview(String azCode);

    ResponseLogin getUserData();

    /**
     * The value comes before its key.
     */
    void storeValue(String value, String key);
}
