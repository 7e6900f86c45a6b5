/*
 * Lets the user pick one event type or one location of an event group from a server list and
 * returns the pick to the calling screen. onCreate reads the mode, the group and the current value
 * from the intent, builds a single-choice list backed by the items field, and requests the list
 * for that group. The answer appends to items, refreshes the adapter and checks the row whose text
 * matches the current value. choose reads the same items list and the locations flag, so both are
 * set in onCreate before any row can be tapped.
 */
package com.valtevel.woworker.ui.events.event_list_selector;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.base.BaseActivity;
import app.requests.RequestCore;
import app.strings.DeviceInfo;
import app.strings.RequestFactory;

import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.EventType;
import com.valtevel.woworker.beans.LocationEvent;
import com.valtevel.woworker.dto.response.ResponseLogin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import decoder.StringDecoder;

/**
 * The group's event types (mode 0) or locations (mode 1) from the server, the current one
 * checked. A tap returns 134 with the EventType or 120 with the LocationEvent.
 */
public class AddEventListSelectorActivity extends BaseActivity {

    /**
     * Shared by the adapter and choose: list position i is items.get(i), so the list is only
     * appended to, in the order the server sent it.
     */
    private final ArrayList<Serializable> items = new ArrayList<>();
    private boolean locations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event form writes the extras under one set of keys per mode.
        Intent intent = getIntent();
        // The first key is read, with the second key as its fallback and 0 as the last one; only
        // the value 1 selects locations, so 0 or any other value lists event types.
        locations = intent.getIntExtra(StringDecoder.decode(-424268578079055L),
                intent.getIntExtra(StringDecoder.decode(-424388837163343L), 0)) == 1;
        CompanyArea group = (CompanyArea) intent.getSerializableExtra(
                StringDecoder.decode(locations ? -424290052915535L : -424410311999823L));
        // String.valueOf turns a missing extra into the text "null", so no row is checked unless
        // an item prints as that text.
        String current = String.valueOf(intent.getSerializableExtra(
                StringDecoder.decode(locations ? -424311527752015L : -424431786836303L)));
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ArrayAdapter<Serializable> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, items);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> choose(position));
        setContentView(list);
        ResponseLogin login = ResponseLogin.getSaved(this);
        // Without a saved login the request builder is given a null domain.
        String url = RequestFactory.eventListRequest(login != null ? login.getDomain() : null,
                locations ? "locations" : "types", group.getId(), DeviceInfo.getDeviceId(this),
                DeviceInfo.getAppVersion(this));
        // The double cast lets one callback handle either array type: in location mode the result
        // is a LocationEvent[], otherwise an EventType[].
        @SuppressWarnings("unchecked")
        Class<Serializable[]> type = (Class<Serializable[]>) (Class<?>) (locations ? LocationEvent[].class : EventType[].class);
        showProgressDialogDelayed();
        RequestCore.get(url, type, (result, body) -> {
            hideProgressDialog();
            items.addAll(Arrays.asList(result));
            adapter.notifyDataSetChanged();
            // Rows are matched on each item's toString against current; in single-choice mode at
            // most one row stays checked.
            for (int i = 0; i < items.size(); i++) {
                list.setItemChecked(i, String.valueOf(items.get(i)).equals(current));
            }
        }, this::handleError, this::handleError);
    }

    private void choose(int position) {
        Intent data = new Intent();
        data.putExtra(StringDecoder.decode(locations ? -424350182457679L : -424479031476559L), items.get(position));
        // The caller tells the two kinds apart by the code: 120 carries a LocationEvent, 134 an
        // EventType.
        setResult(locations ? 120 : 134, data);
        finish();
    }
}
