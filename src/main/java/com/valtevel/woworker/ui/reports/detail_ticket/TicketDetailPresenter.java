/*
 * Coordinates a ticket detail screen with the server and a local cache held in AppStorage. Each
 * request method loads the logged-in user and returns silently if there is none. Otherwise it
 * builds a URL from the session token, the device id and the app version, starts a loading message
 * on the attached view, and sends the request with this presenter as listener. The callbacks drop
 * the result when no view is attached; otherwise they may cache the raw response body per user and
 * ticket, show the result and end loading. The getters reparse those cached bodies, so a ticket
 * can be rendered from the cache alone.
 */
package com.valtevel.woworker.ui.reports.detail_ticket;

import static decoder.StringDecoder.decode;

import storage.AppStorage;
import storage.PreferenceKeys;

import app.strings.ClientCodeParser;
import app.strings.DeviceInfo;
import app.strings.Logger;
import app.strings.RequestFactory;
import app.strings.ResourceHelper;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.valtevel.woworker.beans.ActionTicket;
import com.valtevel.woworker.beans.DocumentTicket;
import com.valtevel.woworker.dto.BaseDto;
import com.valtevel.woworker.dto.response.ResponseCheckSignStatus;
import com.valtevel.woworker.dto.response.ResponseGenericFields;
import com.valtevel.woworker.dto.response.ResponseInitDigitalSign;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponsePreview;
import com.valtevel.woworker.dto.response.ResponseTicketItem;
import com.valtevel.woworker.dto.response.ResponseVerifierInfoUser;
import com.valtevel.woworker.utils.exceptions.HappyException;
import com.valtevel.woworker.utils.exceptions.WriteDocumentException;

import app.files.DocumentWriter;

import java.io.IOException;
import java.util.ArrayList;

import app.requests.TicketActionRequest;
import app.requests.SignaturesRequest;
import app.requests.TicketPreviewRequest;
import app.requests.DocumentSignRequest;
import app.requests.VerifierInfoRequest;
import app.requests.TicketFormRequest;
import app.requests.TicketPageRequest;
import app.requests.TicketCommentRequest;
import app.requests.DocumentDownloadRequest;
import app.requests.TicketSubmitRequest;
import app.requests.TicketLevelRequest;
import app.requests.TicketLevelSubmitRequest;
import app.requests.SignStatusRequest;

/**
 * Implements the listener interface of every request it sends, so one instance receives all their
 * results. The view field is the only link to the screen, and each callback checks it before use.
 */
class TicketDetailPresenter implements TicketDetailContract, TicketFormRequest.Listener,
        SignStatusRequest.Listener, TicketLevelRequest.Listener, TicketSubmitRequest.Listener,
        TicketCommentRequest.Listener, TicketPageRequest.Listener, TicketLevelSubmitRequest.Listener,
        DocumentSignRequest.Listener, DocumentDownloadRequest.Listener, SignaturesRequest.Listener,
        TicketActionRequest.Listener, TicketPreviewRequest.Listener, VerifierInfoRequest.Listener {

    private static final String logTag = decode(-532789516747087L);

    /**
     * Bundle key under which the DocumentTicket travels from requestDocumentSign and
     * downloadDocument to onDocumentLoaded, onDocumentError and requestDocumentSave. Writers and
     * readers must use this same key, or the read returns null.
     */
    private static final String DOCUMENT_KEY = decode(-532450214330703L);

    /**
     * Kept as an Activity because the device-info helpers, the document writer and the user
     * loading in getUserData all receive it.
     */
    private final Activity activity;
    private final AppStorage storage;
    /**
     * Stays null until attachView is called. While it is null, callbacks return without touching
     * storage or the screen, and request methods skip the loading message but still send.
     */
    private TicketDetailLoadingView view;
    /**
     * Raw string from the most recent cache read by getTicketItem or getTicketItemByLevel. It is
     * null when nothing was cached.
     */
    private String lastTicketJson;

    public TicketDetailPresenter(Context context) {
        // The cast throws ClassCastException if the context passed in is not an Activity, for
        // example an application context.
        this.activity = (Activity) context;
        this.storage = AppStorage.getInstance(context);
    }

    @Override
    public void attachView(TicketDetailLoadingView view) {
        this.view = view;
    }

    @Override
    public void requestTicketPage(String azCode, String format, int page, int issueId, boolean showProgress) {

        // A null user means there is no session. The method then returns before any URL is built,
        // so no loading message appears and no request is sent; the other request methods follow
        // the same rule.
        ResponseLogin userData = getUserData();

        if (userData == null) {
            return;
        }

        String token = userData.getToken();
        String androidId = DeviceInfo.getDeviceId(activity);
        String version = DeviceInfo.getAppVersion(activity);

        // issueId and showProgress only shape the URL here; the loading message below is started
        // whatever showProgress is.
        String url =
                RequestFactory.buildTicketPageRequest(token, azCode, format, page, issueId, showProgress, androidId, version);

        if (view != null) {
            String message = ResourceHelper.getString(decode(-532140976685391L));
            view.startLoading(message, false);
        }

        TicketPageRequest.send(url, this);
    }

    @Override
    public void requestTicketComment(String azCode, String text) {

        ResponseLogin userData = getUserData();

        if (userData == null) {
            return;
        }

        String token = userData.getToken();
        String androidId = DeviceInfo.getDeviceId(activity);
        String version = DeviceInfo.getAppVersion(activity);

        String url = RequestFactory.buildTicketCommentRequest(token, azCode, text, androidId, version);

        if (view != null) {
            String message = ResourceHelper.getString(decode(-532119501848911L));
            view.startLoading(message, false);
        }

        TicketCommentRequest.send(url, this);
    }

    @Override
    public void requestActionTicket(int type, String azCode, ActionTicket action, String text, int issueId, boolean showProgress) {

        ResponseLogin userData = getUserData();

        if (userData == null) {
            return;
        }

        String token = userData.getToken();
        String deviceId = DeviceInfo.getDeviceId(activity);
        String version = DeviceInfo.getAppVersion(activity);

        // type and issueId go into the URL, while the ActionTicket and showProgress are passed to
        // TicketFormRequest.send rather than into the URL.
        String url = RequestFactory.buildActionTicketRequest(token, type, azCode, text, issueId, deviceId, version);

        if (view != null) {
            String message = ResourceHelper.getString(decode(-532377199886671L));
            view.startLoading(message, false);
        }

        TicketFormRequest.send(url, action, showProgress, this);
    }

    @Override
    public void onTicketSaved(ResponseTicketItem ticketItem, String body) {
        // Returning here also skips the cache write, so a result that arrives after the view is
        // gone is not stored.
        if (view == null) {
            return;
        }

        ResponseLogin userData = getUserData();

        if (userData != null) {
            String id = userData.getId();
            // Stored under the user id plus ticket guid, the key that getTicketItem reads back, so
            // another user on the same device gets a separate entry.
            storage.putString(PreferenceKeys.ticketKey(id, ticketItem.getTicket().getGuid()), body);
        }

        view.showTicketItem(ticketItem);
        view.finishLoading();
    }

    @Override
    public ResponseTicketItem getTicketItem(String guid) {

        ResponseLogin userData = getUserData();

        // The no-session and no-cache paths return a fresh empty item rather than null.
        ResponseTicketItem noTicketItem = new ResponseTicketItem();

        if (userData == null) {
            return noTicketItem;
        }

        // The value cached under this key is parsed here as a ticket item, so whatever the save
        // callbacks pass as `body` must be the serialized ticket, not an identifier.
        String storedTicketData = storage.getString(PreferenceKeys.ticketKey(userData.getId(), guid));

        lastTicketJson = storedTicketData;

        ResponseTicketItem response;
        try {
            if (storedTicketData != null) {
                response = ClientCodeParser.parseTicketItem(storedTicketData);
            } else {
                response = new ResponseTicketItem();
            }
        } catch (HappyException e) {
            response = new ResponseTicketItem();
            Logger.error(decode(-531758724596047L), decode(-531857508843855L), e);
        }

        return response;
    }

    @Override
    public void onActionDone(BaseDto baseDto) {
        if (view == null) {
            return;
        }

        view.finishLoading();
        view.showActionDone();
    }

    @Override
    public void failureCall(HappyException e) {
        if (view == null) {
            return;
        }

        // Shared error path: requestDocumentSave also routes file write failures here.
        view.errorService(e);
        view.finishLoading();
    }

    @Override
    public void onTicketItemSaved(ResponseTicketItem ticketItem, Bundle bundle, String body) {
        if (view == null) {
            return;
        }

        ResponseLogin userData = getUserData();

        // TextUtils.isEmpty treats null and "" alike, so a missing guid becomes "" and the check
        // below skips caching for that ticket.
        String ticketGuid = TextUtils.isEmpty(ticketItem.getTicket().getGuid())
                ? ""
                : ticketItem.getTicket().getGuid();

        if (userData != null && !TextUtils.isEmpty(ticketGuid)) {
            storage.putString(PreferenceKeys.ticketKey(userData.getId(), ticketItem.getTicket().getGuid()), body);
        }

        view.showTicketItemSaved(ticketItem);
        view.finishLoading();
    }

    @Override
    public void saveTicketItem(ResponseTicketItem ticketItem, String body) {
        if (view == null) {
            return;
        }

        ResponseLogin userData = getUserData();

        // Caches and displays exactly as onTicketSaved does, under the plain ticket key rather
        // than the level key.
        if (userData != null) {
            String id = userData.getId();
            storage.putString(PreferenceKeys.ticketKey(id, ticketItem.getTicket().getGuid()), body);
        }

        view.showTicketItem(ticketItem);
        view.finishLoading();
    }

    @Override
    public void onLoadError(HappyException e) {
        if (view == null) {
            return;
        }

        view.finishLoading();
        view.showLoadError();
    }

    @Override
    public void saveTicketItemWithLevel(ResponseTicketItem ticketItem, String body) {
        if (view == null) {
            return;
        }

        ResponseLogin userData = getUserData();

        if (userData != null) {
            String id = userData.getId();
            // The ticket's own level id becomes part of the key, so each level of one ticket is
            // cached separately. For example, guid "A" at level 2 and at level 3 are two entries,
            // and getTicketItemByLevel must be given the same level to find one.
            storage.putString(PreferenceKeys.ticketLevelKey(id, ticketItem.getTicket().getGuid(), ticketItem.getTicket().getLevelId()), body);
        }

        view.showTicketItemWithLevel(ticketItem);
        view.finishLoading();
    }

    @Override
    public ResponseTicketItem getTicketItemByLevel(String guid, int level) {

        ResponseLogin userData = getUserData();

        ResponseTicketItem noTicketItem = new ResponseTicketItem();

        if (userData == null) {
            return noTicketItem;
        }

        // Reads the entry written by saveTicketItemWithLevel, onTicketUpdated or
        // saveTicketWithGuid. The plain ticketKey entry for the same guid is not consulted.
        String storedTicketData = storage.getString(PreferenceKeys.ticketLevelKey(userData.getId(), guid, level));

        lastTicketJson = storedTicketData;

        ResponseTicketItem response;
        try {
            if (storedTicketData != null) {
                response = ClientCodeParser.parseTicketItem(storedTicketData);
            } else {
                response = new ResponseTicketItem();
            }
        } catch (HappyException e) {
            response = new ResponseTicketItem();
            Logger.error(decode(-531939113222479L), decode(-532037897470287L), e);
        }

        return response;
    }

    @Override
    public void onTicketUpdated(ResponseTicketItem ticketItem, String body) {
        if (view == null) {
            return;
        }

        // Unlike the other save callbacks, this one shows the updated ticket before caching its
        // body; both happen before loading ends.
        view.showUpdatedTicket(ticketItem);

        ResponseLogin userData = getUserData();

        if (userData != null) {
            String id = userData.getId();
            storage.putString(PreferenceKeys.ticketLevelKey(id, ticketItem.getTicket().getGuid(), ticketItem.getTicket().getLevelId()), body);
        }

        view.finishLoading();
    }

    @Override
    public void requestTicketAction(String azCode) {

        ResponseLogin userData = getUserData();

        if (userData == null) {
            return;
        }

        String token = userData.getToken();
        String androidId = DeviceInfo.getDeviceId(activity);
        String version = DeviceInfo.getAppVersion(activity);

        String url = RequestFactory.buildTicketPreviewRequest(token, azCode, androidId, version);

        if (view != null) {
            String message = ResourceHelper.getString(decode(-531543976231247L));
            view.startLoading(message, false);
        }

        TicketPreviewRequest.send(url, this);
    }

    @Override
    public void requestTicketActionById(int actionId, String azCode) {

        ResponseLogin userData = getUserData();

        if (userData == null) {
            return;
        }

        String token = userData.getToken();
        String androidId = DeviceInfo.getDeviceId(activity);
        String version = DeviceInfo.getAppVersion(activity);

        // The numeric action id is sent as its decimal text; 7 becomes "7".
        String url = RequestFactory.buildActionByIdRequest(token, String.valueOf(actionId), azCode, androidId, version);

        if (view != null) {
            String message = ResourceHelper.getString(decode(-531509616492879L));
            view.startLoading(message, false);
        }

        TicketActionRequest.send(url, this);
    }

    @Override
    public void requestLevelAction(String azCode, int action, boolean showProgress) {

        ResponseLogin userData = getUserData();

        if (userData == null) {
            return;
        }

        String token = userData.getToken();
        String deviceId = DeviceInfo.getDeviceId(activity);
        String version = DeviceInfo.getAppVersion(activity);

        String url = RequestFactory.buildLevelActionRequest(token, azCode, action, deviceId, version);

        // The loading message starts only when showProgress is false; when it is true, this method
        // shows nothing itself.
        if (view != null && !showProgress) {
            String message = ResourceHelper.getString(decode(-532085142110543L));
            view.startLoading(message, false);
        }

        TicketLevelRequest.send(url, this);
    }

    @Override
    public void onGenericFields(ResponseGenericFields genericFields, ActionTicket actionTicket, boolean isPull) {
        if (view == null) {
            return;
        }

        view.showGenericFields(genericFields, actionTicket, isPull);
        view.finishLoading();
    }

    @Override
    public void requestSubmitListAlt(ArrayList formData, int actionId, String imageBase64, int commentId, String rol) {
        ResponseLogin userData = getUserData();
        if (userData == null) {
            return;
        }
        String token = userData.getToken();
        String deviceId = DeviceInfo.getDeviceId(activity);
        String version = DeviceInfo.getAppVersion(activity);

        String url = RequestFactory.buildSubmitRequest(token, formData, actionId, imageBase64, commentId, rol, deviceId, version);

        if (view != null) {
            String message = ResourceHelper.getString(decode(-532342840148303L));
            view.startLoading(message, false);
        }

        // Builds the same URL as requestSubmitList; only the sender differs. Here it is
        // TicketSubmitRequest, and no bundle is attached.
        TicketSubmitRequest.send(url, null, this);
    }

    @Override
    public void requestSubmitList(ArrayList formData, int actionId, String imageBase64, int commentId, String rol) {
        ResponseLogin userData = getUserData();
        if (userData == null) {
            return;
        }
        String token = userData.getToken();
        String deviceId = DeviceInfo.getDeviceId(activity);
        String version = DeviceInfo.getAppVersion(activity);

        String url = RequestFactory.buildSubmitRequest(token, formData, actionId, imageBase64, commentId, rol, deviceId, version);

        if (view != null) {
            String message = ResourceHelper.getString(decode(-532308480409935L));
            view.startLoading(message, false);
        }

        // Sent through TicketLevelSubmitRequest, so results arrive on that listener's callbacks
        // rather than on TicketSubmitRequest's.
        TicketLevelSubmitRequest.send(url, null, this);
    }

    @Override
    public void saveTicketWithGuid(ResponseTicketItem ticketItem, Bundle bundle, String body) {
        if (view == null) {
            return;
        }

        ResponseLogin userData = getUserData();

        String ticketGuid = ticketItem.getTicket().getGuid();

        // The guid is not normalized here, but TextUtils.isEmpty treats null and "" alike, so a
        // missing guid still skips the write to the level key.
        if (userData != null && !TextUtils.isEmpty(ticketGuid)) {
            String id = userData.getId();
            storage.putString(PreferenceKeys.ticketLevelKey(id, ticketItem.getTicket().getGuid(), ticketItem.getTicket().getLevelId()), body);
        }

        view.showSavedTicket(ticketItem);

        view.finishLoading();
    }

    @Override
    public void requestDocumentCheck(String azCode, boolean requiresPin) {

        ResponseLogin userData = getUserData();

        if (userData == null) {
            return;
        }

        String token = userData.getToken();
        String androidId = DeviceInfo.getDeviceId(activity);
        String version = DeviceInfo.getAppVersion(activity);

        String url = RequestFactory.buildSignCheckRequest(token, azCode, androidId, version);

        // When requiresPin is true, no loading message is started here, though the request is
        // still sent.
        if (view != null && !requiresPin) {
            String message = ResourceHelper.getString(decode(-531904753484111L));
            view.startLoading(message, false);
        }

        SignStatusRequest.send(url, this);
    }

    @Override
    public void requestDocumentSign(String azCode, String pin, DocumentTicket document) {

        ResponseLogin userData = getUserData();

        if (userData == null) {
            return;
        }

        String token = userData.getToken();
        String active = decode(-532411559625039L);
        String androidId = DeviceInfo.getDeviceId(activity);
        String version = DeviceInfo.getAppVersion(activity);

        String url = RequestFactory.buildDocumentSignRequest(token, azCode, active, pin, androidId, version);

        if (view != null) {
            String message = ResourceHelper.getString(decode(-532415854592335L));
            view.startLoading(message, false);
        }

        // The document travels inside the bundle so the result callbacks can recover it.
        Bundle bundle = new Bundle();
        bundle.putSerializable(DOCUMENT_KEY, document);

        DocumentSignRequest.send(url, bundle, this);
    }

    @Override
    public void onCheckSignStatus(ResponseCheckSignStatus responseCheckSignStatus) {
        if (view == null) {
            return;
        }

        view.finishLoading();
        view.showSignStatus(responseCheckSignStatus);
    }

    @Override
    public void onDocumentLoaded(Bundle bundle) {
        if (view == null) {
            return;
        }

        view.finishLoading();

        // Recovers the document that the sending method put in the bundle; if the bundle lacks it,
        // null is passed on to the view.
        DocumentTicket document = (DocumentTicket) bundle.getSerializable(DOCUMENT_KEY);

        view.showLoadedDocument(document);
    }

    @Override
    public void requestSignatures() {

        ResponseLogin userData = getUserData();

        if (userData == null) {
            return;
        }

        String token = userData.getToken();
        String androidId = DeviceInfo.getDeviceId(activity);
        String version = DeviceInfo.getAppVersion(activity);

        String url = RequestFactory.buildSignaturesRequest(token, androidId, version);

        if (view != null) {
            String message = ResourceHelper.getString(decode(-531475256754511L));
            view.startLoading(message, false);
        }

        SignaturesRequest.send(url, this);
    }

    @Override
    public void onInitDigitalSign(ResponseInitDigitalSign responseInitDigitalSign) {
        if (view == null) {
            return;
        }

        view.finishLoading();
        view.showInitDigitalSign(responseInitDigitalSign);
    }

    @Override
    public void downloadDocument(String azCode, DocumentTicket document) {
        ResponseLogin userData = getUserData();

        if (userData == null) {
            return;
        }

        String token = userData.getToken();
        // document must be non-null, because its URL and security pin are read before the request
        // is built. Uri.parse does no validation, so a malformed URL still yields a Uri.
        Uri documentUri = Uri.parse(document.getUrl());
        String pin = document.getSecurityPin();
        // Fixed at 0 for every download started by this method.
        int signatureId = 0;
        String androidId = DeviceInfo.getDeviceId(activity);
        String version = DeviceInfo.getAppVersion(activity);

        String url = RequestFactory.buildDocumentDownloadRequest(token, azCode, documentUri, pin, signatureId, androidId, version);

        if (view != null) {
            String message = ResourceHelper.getString(decode(-532488869036367L));
            view.startLoading(message, false);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable(DOCUMENT_KEY, document);

        DocumentDownloadRequest.send(url, bundle, this);
    }

    @Override
    public void onDocumentError(Bundle bundle, HappyException e) {
        if (view == null) {
            return;
        }

        view.finishLoading();

        DocumentTicket document = (DocumentTicket) bundle.getSerializable(DOCUMENT_KEY);

        // Without the document in the bundle, only loading ends: no error is shown, and the
        // exception is not passed on.
        if (document != null) {
            view.showDocumentError(document);
        }
    }

    @Override
    public void requestDocumentSave(byte[] content, Bundle bundle) {
        // With no view attached, the downloaded bytes are dropped without being written.
        if (view == null) {
            return;
        }

        DocumentTicket document = (DocumentTicket) bundle.getSerializable(DOCUMENT_KEY);

        // A bundle without the document skips the write and the saved message, but loading still
        // ends below.
        if (document != null) {
            DocumentWriter writer = new DocumentWriter(activity);
            try {
                writer.write(content, document.getName());
            } catch (IOException e) {
                String name = document.getName();
                // The error text is a resource string, then the document name, then a fixed
                // suffix.
                String error =
                        ResourceHelper.getString(decode(-532656372760911L)) + name + decode(-532742272106831L);
                // failureCall shows the error and ends loading. The return then skips the saved
                // message and the second finishLoading.
                failureCall(new WriteDocumentException(error));
                return;
            }
            view.showDocumentSaved(document);
        }

        view.finishLoading();
    }

    @Override
    public void requestVerifierInfo() {

        ResponseLogin userData = getUserData();

        if (userData == null) {
            return;
        }

        String token = userData.getToken();
        String androidId = DeviceInfo.getDeviceId(activity);
        String version = DeviceInfo.getAppVersion(activity);

        String url = RequestFactory.buildVerifierInfoRequest(token, androidId, version);

        if (view != null) {
            String message = ResourceHelper.getString(decode(-531724364857679L));
            view.startLoading(message, false);
        }

        VerifierInfoRequest.send(url, this);
    }

    @Override
    public void onVerifierInfo(ResponseVerifierInfoUser responseVerifierInfoUser) {
        if (view == null) {
            return;
        }

        view.finishLoading();
        view.showVerifierInfo(responseVerifierInfoUser);
    }

    @Override
    public boolean isSignRequired() {
        ResponseLogin userData = getUserData();

        if (userData == null) {
            return false;
        }

        // The sign-required flag is read under the bare user id, without going through
        // PreferenceKeys as the ticket entries do.
        String json = storage.getString(userData.getId());

        try {
            // A parse failure answers false just as a missing user does, so signing counts as not
            // required whenever the flag cannot be read.
            return ClientCodeParser.parseSignRequired(json).isRequired();
        } catch (HappyException e) {
            String tag = decode(-531578335969615L);
            String method = decode(-531677120217423L);
            Logger.error(tag, method, e);
            return false;
        }
    }

    @Override
    public ResponsePreview getPreview(String azCode) {

        // Unlike the other getters, this one needs no user: previews are keyed by azCode alone, so
        // they are not separated per user.
        String preview = storage.getString(PreferenceKeys.previewKey(azCode));

        try {
            return ClientCodeParser.parsePreview(preview);
        } catch (HappyException e) {
            Logger.error(decode(-532162451521871L), decode(-532261235769679L), e);
            // Returns null on a parse failure, so callers must check the result before use.
            return null;
        }
    }

    @Override
    public ResponseLogin getUserData() {
        // Loads the session anew on every call and keeps nothing on the presenter, so each request
        // uses whatever is stored at that moment.
        return ResponseLogin.load(activity);
    }

    @Override
    public void storeValue(String value, String key) {
        // Note the argument order: value first, key second, the reverse of AppStorage.putString.
        storage.putString(key, value);
    }
}
