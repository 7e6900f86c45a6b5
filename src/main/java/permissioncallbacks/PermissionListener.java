/*
 * Receives the user's answer to a permission request made through PermissionHelper.
 */
package permissioncallbacks;

import java.util.List;

public interface PermissionListener {

    void onGranted();

    void onDenied(List permissions);
}
