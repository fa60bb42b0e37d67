/*
 * Runs XXPermissions twice on a Robolectric activity with one shared callback that logs each
 * result. The first camera request is answered as denied by hand, then the permission is granted
 * on the application and the second request must report it granted. The two entries must appear in
 * that order.
 */
package com.hjq.permissions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class XXPermissionsTest {

    @Test
    public void reportsDeniedThenGrantedOnceThePermissionIsGranted() {
        // setup takes the activity through create, start and resume before the request.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        // Both requests share this callback, so results holds their outcomes in call order.
        OnPermissionCallback callback = new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // all reports whether every requested permission was granted.
                results.add("granted " + permissions + " " + all);
            }

            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                results.add("denied " + permissions);
            }
        };

        XXPermissions.with(activity).permission(Manifest.permission.CAMERA).request(callback);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Robolectric only records the request, so the denial has to be delivered by hand with the
        // recorded request code.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});

        // With the permission granted on the application, the second request reports granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        XXPermissions.with(activity).permission(Manifest.permission.CAMERA).request(callback);

        // Exact equality means each request fired the callback once and no extra entries appeared.
        assertEquals(List.of("denied [android.permission.CAMERA]", "granted [android.permission.CAMERA] true"),
                results);
    }
}
