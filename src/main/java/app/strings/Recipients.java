package app.strings;

import java.util.ArrayList;

/** The areas a story is addressed to. */
public class Recipients {

    private final ArrayList<String> areaIds;

    public Recipients(ArrayList<String> areaIds) {
        this.areaIds = areaIds;
    }

    public ArrayList<String> getAreaIds() {
        return areaIds;
    }
}
