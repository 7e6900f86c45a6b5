/*
 * Hosts one GroupFeedFragment in a FrameLayout built in code, handing it two string extras of the
 * starting intent.
 */
package com.valtevel.woworker.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import app.base.BaseActivity;
import decoder.StringDecoder;
import feed.GroupFeedFragment;

/** The search screen: the group feed of the wall id extra, showing the stories that match the text extra. */
public class GeneralSearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The transaction adds by container id, and a view built in code has no id until one is
        // generated.
        container.setId(View.generateViewId());
        setContentView(container);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            String search = getIntent().getStringExtra(StringDecoder.decode(-349407298109775L));
            String wallId = getIntent().getStringExtra(StringDecoder.decode(-349428772946255L));
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), GroupFeedFragment.newInstance(wallId, search)).commit();
        }
    }
}
