// Stand-in for XXPermissions' (com.hjq.permissions) OnPermissionCallback; the library is not served by
// Maven Central.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** The permissions granted; all is false when some of the requested ones were denied. */
    void onGranted(List<String> permissions, boolean all);

    /** The permissions denied; doNotAskAgain when the system will not ask the user for them again. */
    void onDenied(List<String> permissions, boolean doNotAskAgain);
}
