/*
 * A screen taking pushes; PushReceiverService also gives it each new token through onFcmResult.
 */
package push;

import android.os.Bundle;

import fcm.FcmResult;

public interface PushListener {

    boolean handlePushNotification(PushMessage message, Bundle info);

    void onFcmResult(FcmResult result);

    void showFcmResult(FcmResult result);
}
