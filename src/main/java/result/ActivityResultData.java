package result;

import android.content.Intent;

/** The result code and data an activity started for a result returned. */
public class ActivityResultData {

    private final int resultCode;
    private final Intent data;

    public ActivityResultData(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
