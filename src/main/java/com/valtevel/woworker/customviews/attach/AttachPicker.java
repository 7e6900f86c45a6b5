/*
 * Puts the chosen attach options in a dialog, opens the system picker that matches the tapped
 * option, and hands what comes back to the Builder's listener. Builder holds the activity, the
 * option codes, the image cap and the listener; setListener is the step that yields the
 * AttachPicker. Each pick registers a one-shot result callback with the activity's result
 * registry, launches the intent, and drops the callback when the result arrives. The listener only
 * hears of results that came back OK with data. The location option opens no picker: it reads the
 * newest last-known fix directly.
 */
package com.valtevel.woworker.customviews.attach;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.LocationEvent;

import java.util.ArrayList;

import attach.AttachPickerListener;

/**
 * Lets the user pick what to attach (option codes 101 images, 102 one image or video, 103 media
 * to review, 104 document, 105 contact, 106 current location) and picks it with the system's
 * pickers; the listener gets the result.
 */
public class AttachPicker {

    private final Builder builder;

    private AttachPicker(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private final Activity activity;
        private final ArrayList<Integer> options;
        private final int maxImages;
        private AttachPickerListener listener;

        /**
         * The activity has to be a ComponentActivity, since launch casts it to reach its result
         * registry.
         */
        public Builder(Activity activity, ArrayList<Integer> options, int columns, int rows, int maxImages,
                       int minImages, boolean camera, boolean gallery) {
            this.activity = activity;
            this.options = options;
            this.maxImages = maxImages;
        }

        /**
         * Setting the listener is what builds the picker, so the listener is in place before show;
         * the picker reads it back through the builder when a pick completes.
         */
        public AttachPicker setListener(AttachPickerListener listener) {
            this.listener = listener;
            return new AttachPicker(this);
        }
    }

    public void show() {
        Activity activity = builder.activity;
        String[] titles = activity.getResources().getStringArray(R.array.chat_attach_options);
        String[] shown = new String[builder.options.size()];
        for (int i = 0; i < shown.length; i++) {
            // Titles are looked up by the code's offset from 101, so each option must fall within
            // the string array: option 104 shows titles[3].
            shown[i] = titles[builder.options.get(i) - 101];
        }
        // which is the tapped row's index, mapped back to its option code.
        new AlertDialog.Builder(activity).setItems(shown, (dialog, which) -> pick(builder.options.get(which))).show();
    }

    private void pick(int option) {
        AttachPickerListener listener = builder.listener;
        switch (option) {
            case 101:
            case 103:
                // Options 101 and 103 both open a multi-select image picker; they differ only in
                // which callback receives the result.
                launch(content("image/*", true), data -> {
                    ArrayList<Uri> uris = uris(data);
                    // Picks beyond the cap are dropped and the first ones kept: with maxImages 5
                    // and 7 picked, uris becomes the first 5.
                    if (uris.size() > builder.maxImages) {
                        uris = new ArrayList<>(uris.subList(0, builder.maxImages));
                    }
                    // 103 always goes to onImageList, even with an empty list; 101 splits into the
                    // single or the multiple callback and calls neither when nothing came back.
                    if (option == 103) {
                        listener.onImageList(uris);
                    } else if (uris.size() == 1) {
                        listener.onSingleImage(uris.get(0));
                    } else if (!uris.isEmpty()) {
                        listener.onMultipleImages(uris);
                    }
                });
                break;
            case 102:
                // Single choice of an image or a video; content turns the space-separated list
                // into the type filter.
                launch(content("image/* video/*", false), data -> listener.onImageSelected(data.getData()));
                break;
            case 104:
                launch(content("*/*", false), data -> listener.onDocumentSelected(data.getData()));
                break;
            case 105:
                // Picking from the phone-number table hands the listener the chosen row's URI.
                launch(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI),
                        data -> listener.onContactSelected(data.getData()));
                break;
            // 106 and any code not matched above read the location.
            default:
                pickLocation();
                break;
        }
    }

    private static Intent content(String type, boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type.split(" ")[0]);
        if (type.contains(" ")) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, type.split(" "));
        }
        return intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
    }

    /**
     * A multi-select result carries its URIs in ClipData, a single pick only in getData; the list
     * is empty when neither is set.
     */
    private static ArrayList<Uri> uris(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private void launch(Intent intent, java.util.function.Consumer<Intent> onPicked) {
        // The callback has to unregister its own launcher, which does not exist yet when the
        // lambda is written, so a one-element array carries the reference in.
        ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        // Registering by key, with no lifecycle owner, lets this run after the activity has
        // started; the callback unregisters itself once its result arrives.
        launcher[0] = ((ComponentActivity) builder.activity).getActivityResultRegistry().register("attach_picker",
                new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {
                    launcher[0].unregister();
                    // A cancelled picker or a result without data reaches no listener method.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        onPicked.accept(result.getData());
                    }
                });
        launcher[0].launch(intent);
    }

    /** The last known position of the device, when location may be read. */
    private void pickLocation() {
        Activity activity = builder.activity;
        Location best = null;
        // Permission is only checked here, never requested; without it best stays null and the
        // listener gets the error message.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // Among the enabled providers, the fix with the latest time wins; for example, a
            // network fix newer than an older GPS fix.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        if (best == null) {
            builder.listener.onError(activity.getString(R.string.chat_no_location));
        } else {
            // The position is written as "latitude,longitude" and passed as both arguments of
            // LocationEvent.
            String position = best.getLatitude() + "," + best.getLongitude();
            builder.listener.onLocationSelected(new LocationEvent(position, position));
        }
    }
}
