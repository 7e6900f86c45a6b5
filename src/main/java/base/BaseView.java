package base;

import android.app.Activity;
import android.content.Context;

/** What every screen contract offers its presenter: the host and the loading state. */
public interface BaseView {

    Context getContext();

    Activity getActivity();

    void showProgress();

    void finishLoading();
}
