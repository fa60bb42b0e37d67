/*
 * checkOrRequestPermissions reports at once when nothing is missing or when runtime requests are
 * impossible. Otherwise it adds a RequestFragment on the UI thread that asks only for the missing
 * permissions. The fragment requests once from onStart, builds the denied list from the result,
 * removes itself and calls the callback one time.
 */
package com.obterex.sdk.tool.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import com.obterex.sdk.tool.callback.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions and asks for the missing ones through a headless fragment added to
 * the activity. The callback gets 0 when all are granted, otherwise -1 with the denied names.
 */
public class PermissionUtils {

    private static final String FRAGMENT_TAG = "fp_tool_permission";
    private static final int REQUEST_CODE = 0x7F01;

    public static void checkOrRequestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        // Each permission is checked against this process's own pid and uid.
        List<String> missing = deniedPermissions(activity, permissions);
        if (missing.isEmpty()) {
            callback.onResult(0, "");
            return;
        }
        // Below Android 6 permissions cannot be asked for at runtime, so missing ones are reported
        // straight away, for example -1 with "[android.permission.CAMERA]".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onResult(-1, missing.toString());
            return;
        }
        activity.runOnUiThread(() -> {
            FragmentManager fm = activity.getFragmentManager();
            RequestFragment fragment = new RequestFragment();
            // Only the missing permissions are requested: asking for CAMERA and RECORD_AUDIO with
            // CAMERA already granted requests RECORD_AUDIO alone.
            fragment.permissions = missing.toArray(new String[0]);
            fragment.callback = callback;
            // The commit allows state loss, so adding the fragment does not throw after the
            // activity has saved its state.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        });
    }

    static List<String> deniedPermissions(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public static class RequestFragment extends Fragment {

        String[] permissions;
        PermissionCallback callback;
        private boolean requested;

        @Override
        public void onStart() {
            super.onStart();
            // The requested flag keeps a later onStart from asking again.
            if (permissions != null && !requested) {
                requested = true;
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                // A name without a matching grant result, as after an interrupted request, counts
                // as denied.
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(names[i]);
                }
            }
            // The fields are cleared and the fragment is removed before the callback runs, so the
            // callback is called once.
            permissions = null;
            PermissionCallback cb = callback;
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (cb != null) {
                cb.onResult(denied.isEmpty() ? 0 : -1, denied.isEmpty() ? "" : denied.toString());
            }
        }
    }
}
