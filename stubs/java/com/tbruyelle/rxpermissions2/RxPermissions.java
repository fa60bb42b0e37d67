// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which Maven Central does not serve: requests
// runtime permissions through the platform and emits the answer to an RxJava 2 subscriber.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

public class RxPermissions {
    private final FragmentActivity mActivity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * On subscribe (on the main thread), emits true once every permission is granted, else false, and
     * completes. The user is asked only for the permissions not granted yet.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            if (permissions.length == 0) {
                throw new IllegalArgumentException("RxPermissions.request requires at least one permission");
            }
            if (allGranted(permissions)) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            RxPermissionsFragment.request(mActivity, permissions, result -> {
                boolean granted = true;
                for (String permission : permissions) {
                    granted &= Boolean.TRUE.equals(result.get(permission));
                }
                emitter.onNext(granted);
                emitter.onComplete();
            });
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
