/*
 * Declares what a ticket detail screen must offer: dialogs, progress and state screens, ticket and
 * action rendering, document feedback, and error reporting. It extends BaseView and holds no
 * state, so all behaviour lives in the implementing class.
 */
package com.valtevel.woworker.ui.reports.detail_ticket;

import dialogs.DialogUtils.SelectDialogCallback;

import base.BaseView;

import android.content.DialogInterface;
import android.view.View;

import com.valtevel.woworker.beans.ActionTicket;
import com.valtevel.woworker.beans.DocumentTicket;
import com.valtevel.woworker.beans.Ticket;
import com.valtevel.woworker.beans.TypeTicket;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;
import java.util.Calendar;

public interface TicketDetailView extends BaseView {

    void showMessage(String message);

    void showConfirmDialog(String title, String message, DialogInterface.OnClickListener listener);

    void showOptionDialog(String title, String message, DialogInterface.OnClickListener listener);

    void showProgress();

    void hideDialog();

    void showRetry();

    void showEmptyState();

    void showNoConnection();

    void showError(String error);

    void showDocument(DocumentTicket documentTicket, boolean ask);

    void showTicketType(TypeTicket typeTicket);

    void refreshTicket();

    void showPreviewItem(TicketPreviewItem item);

    void showList(ArrayList list);

    void showCompleted();

    /**
     * Carries everything one action button needs: its label, the next status text, the action id,
     * whether it is enabled, and its click handler.
     */
    void showActionButton(String actionName, String nextStatus, int actionId, boolean enabled, View.OnClickListener listener);

    void showTicketLevel(Ticket ticket, int actionId);

    void showCommentsEmpty();

    void showActionTicket(ActionTicket ticket);

    void showTicket(Ticket ticket);

    void setFavoriteState(boolean enabled);

    void setRefreshing(boolean enabled);

    /**
     * items is a raw ArrayList, so its element type is not checked at compile time. requestCode
     * and selectedItemId reach the implementation together with the callback.
     */
    void showSelectDialog(int requestCode, String title, ArrayList items, int selectedItemId, SelectDialogCallback callback);

    void showDatePicker(Calendar calendar);

    void showSignDialog();

    void showDocumentSaved(DocumentTicket document);

    void showDocumentShare(DocumentTicket document);

    void hideSignButton();

    void showDocumentError(DocumentTicket document);

    void setButtonsEnabled(boolean enabled);

    /**
     * Takes the exception itself rather than a message string, unlike showError.
     */
    void errorService(HappyException exception);
}
