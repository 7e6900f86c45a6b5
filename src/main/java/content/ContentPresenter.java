package content;

/**
 * Presenter of an editable content screen; the host asks it before going back.
 */
public interface ContentPresenter {

    boolean isDirty();

    void showDiscardDialog();

    boolean isEditing();

    void stopEditing();
}
