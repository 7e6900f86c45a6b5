package com.valtevel.woworker.customviews.story;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.base.BaseActivity;
import app.strings.DeviceInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/** The photos attached to a story or event, shown as a row of thumbnails. */
public class AddPhotoView extends LinearLayout {

    private final ArrayList<String> images = new ArrayList<>();
    private String video;
    private String thumbnail;
    private int deliveryType;
    private boolean alwaysVisible;

    public AddPhotoView(Context context) {
        this(context, null);
    }

    public AddPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows these images (addresses or content URIs) in place of the current ones. */
    public void loadImages(ArrayList<String> uris) {
        images.clear();
        removeAllViews();
        if (uris != null) {
            for (String uri : uris) {
                images.add(uri);
                ImageView thumbnail = new ImageView(getContext());
                Glide.with(getContext()).load(uri).into(thumbnail);
                addView(thumbnail, DeviceInfo.dp(64), DeviceInfo.dp(64));
            }
        }
        addExtras();
    }

    public ArrayList<String> getImages() {
        return images;
    }

    /** 2: photos and a video can be added from the device (a trailing add button); 0: the row only shows. */
    public void setDeliveryType(int type) {
        deliveryType = type;
        show();
    }

    /** The (first) video, shown by its online thumbnail. */
    public void setOnlineThumbnail(String url) {
        video = url;
        show();
    }

    public String getVideo() {
        return video;
    }

    /** A document's thumbnail after the photos. */
    public void setThumbnail(Activity activity, String url) {
        thumbnail = url;
        show();
    }

    public void setAlwaysVisible(boolean alwaysVisible) {
        this.alwaysVisible = alwaysVisible;
    }

    /** Hidden while there is nothing to show or add. */
    public void updateVisibility() {
        boolean empty = images.isEmpty() && video == null && thumbnail == null && deliveryType != 2;
        setVisibility(alwaysVisible || !empty ? VISIBLE : GONE);
    }

    /** Stops the thumbnails' image loads. */
    public void releaseMedia() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ImageView) {
                Glide.with(getContext()).clear(getChildAt(i));
            }
        }
    }

    public void restoreMedia(ArrayList images, ArrayList videos, String documentUrl) {
        video = videos.isEmpty() ? null : (String) videos.get(0);
        thumbnail = documentUrl;
        loadImages(images);
    }

    public void clearMedia() {
        video = null;
        thumbnail = null;
        loadImages(null);
    }

    private void show() {
        loadImages(new ArrayList<>(images));
    }

    private void addExtras() {
        for (String url : new String[] {video, thumbnail}) {
            if (url != null) {
                ImageView view = new ImageView(getContext());
                Glide.with(getContext()).load(url).into(view);
                addView(view, DeviceInfo.dp(64), DeviceInfo.dp(64));
            }
        }
        if (deliveryType == 2 && getContext() instanceof BaseActivity) {
            ImageView add = new ImageView(getContext());
            add.setImageResource(android.R.drawable.ic_input_add);
            add.setOnClickListener(v -> pick((BaseActivity) getContext()));
            addView(add, DeviceInfo.dp(64), DeviceInfo.dp(64));
        }
        updateVisibility();
    }

    /** A photo or video from the device: a video replaces the current one, a photo is added. */
    private void pick(BaseActivity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});
        activity.activityLauncher.launch(intent, result -> {
            Uri uri = result.getData() != null ? result.getData().getData() : null;
            if (result.getResultCode() == Activity.RESULT_OK && uri != null) {
                String type = activity.getContentResolver().getType(uri);
                if (type != null && type.startsWith("video/")) {
                    video = uri.toString();
                } else {
                    images.add(uri.toString());
                }
                show();
            }
        });
    }
}
