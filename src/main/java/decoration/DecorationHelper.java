/*
 * Loads the decoration's backgroundApp image with Glide, centre-cropped, and sets it as the target
 * view's background. Without a decoration or an image, it cancels any pending load for the view
 * and removes the background. Glide is bound to the activity, so each load follows that activity's
 * lifecycle.
 */
package decoration;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;


import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valtevel.woworker.beans.Decoration;

/**
 * Puts the company's background picture (Decoration.backgroundApp) on a view; none clears it.
 */
public final class DecorationHelper {

    private DecorationHelper() {
    }

    public static void apply(View target, Decoration decoration, Activity activity) {
        if (decoration == null || TextUtils.isEmpty(decoration.getBackgroundApp())) {
            // Clearing first cancels an earlier load still running for this view, so that load
            // cannot set an old picture after the background is removed.
            Glide.with(activity).clear(target);
            target.setBackground(null);
            return;
        }
        Glide.with(activity).load(decoration.getBackgroundApp()).centerCrop()
                .into(new CustomViewTarget<View, Drawable>(target) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        getView().setBackground(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        getView().setBackground(null);
                    }

                    @Override
                    protected void onResourceCleared(Drawable placeholder) {
                        // Runs when Glide releases the image, for example when the request is
                        // cleared; dropping the background keeps the view from holding a released
                        // drawable.
                        getView().setBackground(null);
                    }
                });
    }
}
