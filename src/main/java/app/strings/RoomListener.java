package app.strings;

import com.valtevel.woworker.beans.Coworker;

/** Gets the coworker chosen in a user picker, with the picker's action type. */
public interface RoomListener {

    void onCoworkerSelected(Coworker coworker, int actionType);
}
