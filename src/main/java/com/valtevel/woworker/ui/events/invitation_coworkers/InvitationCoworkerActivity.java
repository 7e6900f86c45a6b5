/*
 * Last step of creating an event: the coworkers of the event's group are listed for multiple
 * choice and the event is sent with the ids of the checked ones. The EventRequest arrives as an
 * extra; its group id drives the coworker request, and its send call answers through the Listener
 * methods of this class. The coworkers list and the adapter are filled together in the same order,
 * so row i of the list is coworkers.get(i) when invite collects the checked ids. A saved event
 * goes back to the caller as RESULT_OK with the story as JSON.
 */
package com.valtevel.woworker.ui.events.invitation_coworkers;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.base.BaseActivity;
import app.requests.RequestCore;
import app.strings.DeviceInfo;
import app.strings.RequestFactory;

import com.google.gson.Gson;
import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.Coworker;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;

import decoder.StringDecoder;
import eventcreate.AddEventPresenter;
import requests.EventRequest;

/**
 * Last step of a new event: the group's coworkers to invite are checked, then the event is created
 * with them and RESULT_OK comes back with the saved story.
 */
public class InvitationCoworkerActivity extends BaseActivity implements EventRequest.Listener {

    /**
     * Runs parallel to the adapter rows: coworkers.get(i) is the coworker whose name is shown at
     * row i.
     */
    private final ArrayList<Coworker> coworkers = new ArrayList<>();
    private EventRequest event;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        event = (EventRequest) getIntent().getSerializableExtra(StringDecoder.decode(-425698802188623L));
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        list.setAdapter(adapter);
        Button invite = new Button(this);
        invite.setText(R.string.event_invite);
        invite.setOnClickListener(v -> invite());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // A height of zero with weight 1 lets the list take all the space left above the invite
        // button.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(invite);
        setContentView(root);
        ResponseLogin login = ResponseLogin.getSaved(this);
        String url = RequestFactory.eventListRequest(login != null ? login.getDomain() : null, "coworkers",
                event.getGroupId(), DeviceInfo.getDeviceId(this), DeviceInfo.getAppVersion(this));
        // This load shows no progress dialog; both the error and the failure callback go to
        // handleError.
        RequestCore.get(url, Coworker[].class, (result, body) -> {
            for (Coworker coworker : result) {
                coworkers.add(coworker);
                adapter.add(coworker.getName());
            }
        }, this::handleError, this::handleError);
    }

    /**
     * Walks the coworkers by index and keeps the ids of checked rows; with none checked the event
     * is still sent, with an empty list.
     */
    private void invite() {
        ArrayList<String> invited = new ArrayList<>();
        for (int i = 0; i < coworkers.size(); i++) {
            if (list.isItemChecked(i)) {
                invited.add(coworkers.get(i).getId());
            }
        }
        showProgressDialogDelayed();
        // This activity is the listener, so onEventSaved or onEventError hides the progress dialog
        // shown just before.
        event.send(this, null, null, false, invited, this);
    }

    @Override
    public void onEventSaved(Story story) {
        hideProgressDialog();
        // The story is turned into a Gson string so the caller can rebuild it from a plain string
        // extra.
        setResult(RESULT_OK, new Intent().putExtra(AddEventPresenter.EXTRA_STORY, new Gson().toJson(story)));
        finish();
    }

    @Override
    public void onEventError(HappyException ex) {
        hideProgressDialog();
        handleError(ex);
    }

    /**
     * Request-level failures take the same path as event errors: progress hidden first, then
     * handleError.
     */
    @Override
    public void failureCall(HappyException ex) {
        onEventError(ex);
    }
}
