/*
 * Shows one ticket and lets the user comment, run its actions, move between levels, and download
 * or sign its documents. onCreate shows what the presenter has cached for the code (by level when
 * EXTRA_LEVEL is given) and then asks the server for the ticket; the presenter answers through the
 * TicketDetailLoadingView callbacks, most of which end in showTicket, which rebuilds the fields,
 * comments, actions and documents. Loading disables every button in the content tree until
 * finishLoading enables them again. Signing runs in steps: startSign keeps the document, the check
 * answer leads to a PIN dialog or a direct sign, and a signed answer hides the sign buttons and
 * reloads.
 */
package com.valtevel.woworker.ui.reports.detail_ticket;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.base.BaseActivity;
import app.files.DocumentWriter;
import app.strings.DocumentDownloader;

import com.google.gson.Gson;
import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.ActionTicket;
import com.valtevel.woworker.beans.DocumentTicket;
import com.valtevel.woworker.beans.Ticket;
import com.valtevel.woworker.beans.TypeTicket;
import com.valtevel.woworker.dto.response.ResponseCheckSignStatus;
import com.valtevel.woworker.dto.response.ResponseGenericFields;
import com.valtevel.woworker.dto.response.ResponseInitDigitalSign;
import com.valtevel.woworker.dto.response.ResponsePreview;
import com.valtevel.woworker.dto.response.ResponseTicketItem;
import com.valtevel.woworker.dto.response.ResponseVerifierInfoUser;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;
import java.util.Calendar;

import dialogs.DialogUtils;
import storage.PreferenceKeys;

/**
 * Ticket detail: the ticket (cached copy first, then the server's), its comments, actions (a form
 * action asks its fields), level moves, documents (download, sign with PIN), signatures and
 * verifier. Opened with EXTRA_CODE, and EXTRA_LEVEL to show the ticket at a level; at a level a
 * submitted form is kept per level, otherwise per ticket.
 */
public class DetailTicketActivity extends BaseActivity implements TicketDetailLoadingView {

    public static final String EXTRA_CODE = "ticket_code";
    public static final String EXTRA_LEVEL = "ticket_level";

    /**
     * Sent as the format with every ticket page request, on the first load and on each refresh.
     */
    private static final String FORMAT = "json";
    /**
     * Passed to the signatures select dialog, which hands it back to its callback.
     */
    private static final int REQUEST_SIGNATURE = 1;

    private TicketDetailPresenter presenter;
    private String code;
    private int level;
    /**
     * Set by startSign and read by both sign paths, so the document signed is always the last one
     * whose sign button was tapped.
     */
    private DocumentTicket pendingDocument;

    /**
     * Filled while showDocument builds rows and cleared with the documents in showTicket;
     * hideSignButton hides every button held here.
     */
    private final ArrayList<Button> signButtons = new ArrayList<>();
    private LinearLayout content;
    private TextView titleView;
    private TextView favoriteView;
    private TextView typeView;
    private TextView levelView;
    private TextView previewView;
    private TextView statusView;
    private TextView commentsView;
    private LinearLayout fieldsLayout;
    private LinearLayout actionsLayout;
    private LinearLayout documentsLayout;
    private EditText input;
    private Button refreshButton;
    private Button retryButton;
    private Button previousLevelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        code = getIntent().getStringExtra(EXTRA_CODE);
        // -1 means no level; any value of 0 or more switches to level mode, which changes both the
        // cache lookup below and the call used to submit a form.
        level = getIntent().getIntExtra(EXTRA_LEVEL, -1);
        buildViews();
        presenter = new TicketDetailPresenter(this);
        // The view is attached before the first request so every presenter callback has a screen
        // to update; onDestroy detaches it.
        presenter.attachView(this);

        ResponsePreview preview = presenter.getPreview(code);
        if (preview != null) {
            previewView.setText(preview.getTitle());
        }
        // A cached ticket without a guid counts as no cached copy, and the empty message is shown
        // until the server answers.
        ResponseTicketItem cached =
                level >= 0 ? presenter.getTicketItemByLevel(code, level) : presenter.getTicketItem(code);
        if (cached.getTicket().getGuid() != null) {
            showTicket(cached.getTicket());
        } else {
            showEmptyState();
        }
        // The first load passes false as the last flag; refreshTicket passes true.
        presenter.requestTicketPage(code, FORMAT, 0, 0, false);
    }

    @Override
    protected void onDestroy() {
        presenter.attachView(null);
        super.onDestroy();
    }

    /**
     * Views appear in the order they are added to content, which must exist before addText,
     * addLayout or addButton runs.
     */
    private void buildViews() {
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, rounded: at density 2.0 the padding is 32 px on each side.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        titleView = addText();
        favoriteView = addText();
        favoriteView.setText(R.string.ticket_favorite);
        favoriteView.setVisibility(View.GONE);
        typeView = addText();
        levelView = addText();
        previewView = addText();
        statusView = addText();
        // Hidden until showRetry; like the refresh button further down, it runs refreshTicket.
        retryButton = addButton(content, R.string.ticket_refresh, v -> refreshTicket());
        retryButton.setVisibility(View.GONE);
        fieldsLayout = addLayout();
        commentsView = addText();
        input = new EditText(this);
        input.setHint(R.string.ticket_comment_hint);
        content.addView(input);
        // The comment is sent as typed; the same input field is also read by form actions and
        // written by the date picker.
        addButton(content, R.string.ticket_comment,
                v -> presenter.requestTicketComment(code, input.getText().toString()));
        actionsLayout = addLayout();
        documentsLayout = addLayout();
        refreshButton = addButton(content, R.string.ticket_refresh, v -> refreshTicket());
        // The last two buttons move one level up (+1) or down (-1) from the current one.
        addButton(content, R.string.ticket_next_level, v -> presenter.requestLevelAction(code, 1, false));
        previousLevelButton = addButton(content, R.string.ticket_previous_level,
                v -> presenter.requestLevelAction(code, -1, false));
        addButton(content, R.string.ticket_preview, v -> presenter.requestTicketAction(code));
        addButton(content, R.string.ticket_signatures, v -> presenter.requestSignatures());
        addButton(content, R.string.ticket_verifier, v -> presenter.requestVerifierInfo());
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
    }

    private TextView addText() {
        TextView view = new TextView(this);
        content.addView(view);
        return view;
    }

    private LinearLayout addLayout() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        content.addView(layout);
        return layout;
    }

    private Button addButton(LinearLayout parent, int text, View.OnClickListener listener) {
        return addButton(parent, getString(text), listener);
    }

    private Button addButton(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        parent.addView(button);
        return button;
    }

    /**
     * Recurses through groups and changes only Buttons, so text fields such as the comment input
     * stay editable while loading.
     */
    private static void setEnabled(View view, boolean enabled) {
        if (view instanceof Button) {
            view.setEnabled(enabled);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setEnabled(((ViewGroup) view).getChildAt(i), enabled);
            }
        }
    }

    /**
     * Form actions go through requestActionTicket with the action, its type and the current input
     * text; other actions are run by their id alone.
     */
    private void runAction(ActionTicket action) {
        if (action.hasForm()) {
            presenter.requestActionTicket(action.getType(), code, action, input.getText().toString(), 0, false);
        } else {
            presenter.requestTicketActionById(action.getId(), code);
        }
    }

    /**
     * The chosen document is kept for the answer, which arrives in showSignStatus.
     */
    private void startSign(DocumentTicket document) {
        pendingDocument = document;
        presenter.requestDocumentCheck(code, presenter.isSignRequired());
    }

    // TicketDetailLoadingView

    @Override
    public void startLoading(String message, boolean cancelable) {
        // The cancelable flag is not used; all buttons are disabled until finishLoading.
        setProgressMessage(message);
        showProgress();
        setButtonsEnabled(false);
    }

    @Override
    public void finishLoading() {
        // Re-enables every button in the content tree and the refresh button, whatever state they
        // had before loading.
        hideDialog();
        setButtonsEnabled(true);
        setRefreshing(false);
    }

    @Override
    public void showTicketItem(ResponseTicketItem ticketItem) {
        ResponsePreview preview = ticketItem.getPreview();
        if (preview != null) {
            // The preview is stored under this code's preview key, which is where onCreate reads
            // it on the next opening.
            presenter.storeValue(new Gson().toJson(preview), PreferenceKeys.previewKey(code));
            previewView.setText(preview.getTitle());
        }
        showTicket(ticketItem.getTicket());
    }

    @Override
    public void showTicketItemSaved(ResponseTicketItem ticketItem) {
        showTicket(ticketItem.getTicket());
        showCompleted();
    }

    @Override
    public void showTicketItemWithLevel(ResponseTicketItem ticketItem) {
        // Moving to another level clears the comment input before the ticket is redrawn.
        input.setText("");
        showTicket(ticketItem.getTicket());
    }

    @Override
    public void showUpdatedTicket(ResponseTicketItem ticketItem) {
        showTicket(ticketItem.getTicket());
    }

    @Override
    public void showSavedTicket(ResponseTicketItem ticketItem) {
        showTicket(ticketItem.getTicket());
        showCompleted();
    }

    @Override
    public void showLoadError() {
        showRetry();
    }

    @Override
    public void showActionDone() {
        showCompleted();
        // Marks the action done, then reloads the ticket so its new status and actions appear.
        refreshTicket();
    }

    @Override
    public void showGenericFields(ResponseGenericFields fields, ActionTicket action, boolean isPull) {
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        ArrayList<EditText> edits = new ArrayList<>();
        // One EditText per field in the same order, so edits.get(i) holds the value for field i.
        for (ResponseGenericFields.Field field : fields.getFields()) {
            EditText edit = new EditText(this);
            edit.setHint(field.getName());
            form.addView(edit);
            edits.add(edit);
        }
        new AlertDialog.Builder(this).setTitle(action.getName()).setView(form)
                .setPositiveButton(R.string.ticket_send, (dialog, which) -> {
                    ArrayList<ResponseGenericFields.Field> formData = fields.getFields();
                    for (int i = 0; i < formData.size(); i++) {
                        // Values are written back into the field objects the server sent, and that
                        // same list is submitted.
                        formData.get(i).setValue(edits.get(i).getText().toString());
                    }
                    // In level mode the form is submitted per level; otherwise
                    // requestSubmitListAlt keeps it per ticket.
                    if (level >= 0) {
                        presenter.requestSubmitList(formData, action.getId(), null, 0, null);
                    } else {
                        presenter.requestSubmitListAlt(formData, action.getId(), null, 0, null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void showSignStatus(ResponseCheckSignStatus status) {
        // Signed: sign buttons hidden; not signed but a PIN required: PIN dialog; otherwise the
        // pending document is signed at once with an empty PIN.
        if (status.isSigned()) {
            hideSignButton();
            showMessage(getString(R.string.ticket_signed));
        } else if (presenter.isSignRequired()) {
            showSignDialog();
        } else {
            presenter.requestDocumentSign(code, "", pendingDocument);
        }
    }

    @Override
    public void showLoadedDocument(DocumentTicket document) {
        hideSignButton();
        showMessage(getString(R.string.ticket_signed));
        refreshTicket();
    }

    @Override
    public void showInitDigitalSign(ResponseInitDigitalSign response) {
        // The digital-sign answer is kept as JSON under the user's id as key.
        presenter.storeValue(new Gson().toJson(response), presenter.getUserData().getId());
        // The list opens with row 0 checked; choosing a row shows that signature's text in the
        // status line.
        showSelectDialog(REQUEST_SIGNATURE, getString(R.string.ticket_signatures), response.getSignatures(), 0,
                (requestCode, position) -> showMessage(response.getSignatures().get(position)));
    }

    @Override
    public void showVerifierInfo(ResponseVerifierInfoUser verifier) {
        showMessage(getString(R.string.ticket_verifier_info, verifier.getName(), verifier.getEmail()));
    }

    // TicketDetailView

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showMessage(String message) {
        // The status line holds one message, so each call replaces the last one; null clears it.
        statusView.setText(message);
    }

    @Override
    public void showConfirmDialog(String title, String message, DialogInterface.OnClickListener listener) {
        DialogUtils.showConfirmDialog(this, title, message, getString(android.R.string.ok),
                getString(android.R.string.cancel), listener);
    }

    @Override
    public void showOptionDialog(String title, String message, DialogInterface.OnClickListener listener) {
        DialogUtils.showOptionsDialog(this, title, message, getString(android.R.string.yes),
                getString(android.R.string.no), listener);
    }

    @Override
    public void showProgress() {
        showProgressDialogDelayed();
    }

    @Override
    public void hideDialog() {
        hideProgressDialog();
    }

    @Override
    public void showRetry() {
        showMessage(getString(R.string.ticket_load_error));
        // Shown together with the load error message; refreshTicket hides it again.
        retryButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyState() {
        showMessage(getString(R.string.ticket_empty));
    }

    @Override
    public void showNoConnection() {
        showMessage(getString(R.string.ticket_no_connection));
    }

    @Override
    public void showError(String error) {
        showMessage(error);
        // The error goes both to the status line and to a dialog.
        DialogUtils.showErrorDialog(this, null, error);
    }

    @Override
    public void showDocument(DocumentTicket document, boolean ask) {
        LinearLayout row = new LinearLayout(this);
        TextView name = new TextView(this);
        name.setText(document.getName());
        row.addView(name);
        addButton(row, R.string.ticket_download, v -> {
            // With ask set, the download waits for the confirm dialog; showTicket sets ask for
            // every unsigned document.
            if (ask) {
                showConfirmDialog(document.getName(), getString(R.string.ticket_download_ask, document.getName()),
                        (dialog, which) -> presenter.downloadDocument(code, document));
            } else {
                presenter.downloadDocument(code, document);
            }
        });
        // A sign button is offered only for unsigned documents, and it is kept for hideSignButton.
        if (!document.isSigned()) {
            signButtons.add(addButton(row, R.string.ticket_sign, v -> startSign(document)));
        }
        documentsLayout.addView(row);
    }

    @Override
    public void showTicketType(TypeTicket typeTicket) {
        // A null type clears the type line.
        typeView.setText(typeTicket != null ? typeTicket.getName() : null);
    }

    @Override
    public void refreshTicket() {
        retryButton.setVisibility(View.GONE);
        // The refresh button stays disabled until finishLoading calls setRefreshing(false).
        setRefreshing(true);
        presenter.requestTicketPage(code, FORMAT, 0, 0, true);
    }

    @Override
    public void showPreviewItem(TicketPreviewItem item) {
        TextView view = new TextView(this);
        view.setText(getString(R.string.ticket_field, item.getLabel(), item.getValue()));
        fieldsLayout.addView(view);
    }

    @Override
    public void showList(ArrayList list) {
        // Each comment is shown through its toString, one per line.
        commentsView.setText(TextUtils.join("\n", list));
    }

    @Override
    public void showCompleted() {
        showMessage(getString(R.string.ticket_done));
    }

    @Override
    public void showActionButton(String actionName, String nextStatus, int actionId, boolean enabled,
                                 View.OnClickListener listener) {
        Button button = addButton(actionsLayout, getString(R.string.ticket_action, actionName, nextStatus), listener);
        // The tag keeps the action id on the button; the button's state comes from enabled.
        button.setTag(actionId);
        button.setEnabled(enabled);
    }

    @Override
    public void showTicketLevel(Ticket ticket, int levelId) {
        levelView.setText(getString(R.string.ticket_level, levelId));
        // The way down is open only above level 1: at level 1 it is disabled, at level 2 it is
        // enabled.
        previousLevelButton.setEnabled(levelId > 1);
    }

    @Override
    public void showCommentsEmpty() {
        commentsView.setText(R.string.ticket_no_comments);
    }

    @Override
    public void showActionTicket(ActionTicket action) {
        showActionButton(action.getName(), action.getNextStatus(), action.getId(), true, v -> runAction(action));
    }

    @Override
    public void showTicket(Ticket ticket) {
        // A shown ticket ends the empty state and an earlier load error.
        CharSequence status = statusView.getText();
        // Only these two messages are cleared; any other message in the status line stays.
        if (getString(R.string.ticket_empty).contentEquals(status) || getString(R.string.ticket_load_error).contentEquals(status)) {
            showMessage(null);
        }
        // In level mode the screen follows the ticket's level, e.g. opened at level 0 with a
        // ticket at level 3, level becomes 3.
        if (level >= 0) {
            level = ticket.getLevelId();
        }
        titleView.setText(getString(R.string.ticket_status, ticket.getTitle(), ticket.getStatus()));
        showTicketType(ticket.getType());
        showTicketLevel(ticket, ticket.getLevelId());
        // Each list is cleared before refill, so repeated loads do not pile up rows.
        fieldsLayout.removeAllViews();
        for (TicketPreviewItem item : ticket.getFields()) {
            showPreviewItem(item);
        }
        if (ticket.getComments().isEmpty()) {
            showCommentsEmpty();
        } else {
            showList(ticket.getComments());
        }
        actionsLayout.removeAllViews();
        for (ActionTicket action : ticket.getActions()) {
            showActionTicket(action);
        }
        documentsLayout.removeAllViews();
        // Cleared with the document rows so it holds only buttons still on screen.
        signButtons.clear();
        for (DocumentTicket document : ticket.getDocuments()) {
            showDocument(document, !document.isSigned());
        }
    }

    @Override
    public void setFavoriteState(boolean enabled) {
        favoriteView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRefreshing(boolean enabled) {
        // True disables the refresh button, false enables it again.
        refreshButton.setEnabled(!enabled);
    }

    @Override
    public void showSelectDialog(int requestCode, String title, ArrayList items, int selectedItemId,
                                 DialogUtils.SelectDialogCallback callback) {
        // Each item's String.valueOf becomes the row text, so any object list can be shown.
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        // selectedItemId is the index of the checked row; a tap closes the dialog before calling
        // back with the row index.
        new AlertDialog.Builder(this).setTitle(title).setSingleChoiceItems(texts, selectedItemId, (dialog, which) -> {
            dialog.dismiss();
            callback.onItemSelected(requestCode, which);
        }).show();
    }

    @Override
    public void showDatePicker(Calendar calendar) {
        // Picker months start at 0, so the month is written plus one: June arrives as 5 and is
        // written as 6.
        new DatePickerDialog(this, (picker, year, month, day) -> input.setText(getString(R.string.ticket_date,
                year, month + 1, day)), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void showSignDialog() {
        EditText pin = new EditText(this);
        pin.setHint(R.string.ticket_pin);
        // Number input in password style, so the PIN digits are masked.
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(this).setTitle(R.string.ticket_sign).setView(pin)
                .setPositiveButton(R.string.ticket_sign, (dialog, which) ->
                        presenter.requestDocumentSign(code, pin.getText().toString(), pendingDocument))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void showDocumentSaved(DocumentTicket document) {
        showMessage(getString(R.string.ticket_saved, document.getName()));
        showConfirmDialog(document.getName(), getString(R.string.ticket_saved, document.getName()),
                (dialog, which) -> showDocumentShare(document));
    }

    @Override
    public void showDocumentShare(DocumentTicket document) {
        // The file is looked up by the document's name, and its type comes from the content
        // resolver for the built uri.
        Uri uri = DocumentDownloader.documentUri(this, new DocumentWriter(this).getFile(document.getName()));
        Intent intent = new Intent(Intent.ACTION_SEND).setType(getContentResolver().getType(uri))
                .putExtra(Intent.EXTRA_SUBJECT, document.getName()).putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The read grant lets the app chosen in the chooser open the shared uri.
        startActivity(Intent.createChooser(intent, getString(R.string.ticket_share)));
    }

    @Override
    public void hideSignButton() {
        // Every sign button is hidden, not only the one of the signed document.
        for (Button button : signButtons) {
            button.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDocumentError(DocumentTicket document) {
        showMessage(getString(R.string.ticket_document_error, document.getName()));
    }

    @Override
    public void setButtonsEnabled(boolean enabled) {
        // Applies to every button under content, including the action and document rows.
        setEnabled(content, enabled);
    }

    @Override
    public void errorService(HappyException exception) {
        // The exception's message goes to the status line before the base error handling runs.
        showMessage(exception.getMessage());
        handleError(exception);
    }
}
