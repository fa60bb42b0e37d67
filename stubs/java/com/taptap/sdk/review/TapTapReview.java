// Stand-in for the TapTap SDK's TapTapReview (com.taptap.sdk.review), which no registry serves:
// there is no TapTap to open a review page in, so the call is only logged.
package com.taptap.sdk.review;

import android.util.Log;

public class TapTapReview {

    private TapTapReview() {
    }

    public static void openReview() {
        Log.w("TapTapReview(stand-in)", "openReview: TapTap is not available");
    }
}
