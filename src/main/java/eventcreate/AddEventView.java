/*
 * Lets AddEventPresenter fill, validate and save the event form without knowing the screen: date
 * setters, defaults and read-only state, toasts and progress text, the mentions field and photo
 * picker, and the outcome of saving.
 */
package eventcreate;

import android.app.Activity;
import android.content.Context;
import android.widget.MultiAutoCompleteTextView;

import com.valtevel.woworker.customviews.story.AddPhotoView;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.Date;

/** The event form, as AddEventPresenter drives it. */
public interface AddEventView {

    void setStartDate(Date date);

    void setEndDate(Date date);

    void clearEndDate();

    void setDefaultValues();

    /** The form passed validation: save it. */
    void onSubmit();

    MultiAutoCompleteTextView getTagsView();

    void showToast(String msg);

    void showMessage(String msg);

    void errorService(HappyException error);

    void finishLoading();

    AddPhotoView getPhotoView();

    Context getContext();

    void onSaveSuccess();

    void setTitle(String title);

    Activity getActivity();

    void loadThumbnail(String url);

    void setReadOnly(boolean readOnly);
}
