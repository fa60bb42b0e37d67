package com.obterex.fptickets.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.milavia.sdk.base.FunSdk;

/**
 * The help center's loading spinner, shown while a page loads.
 */
public class KGLoading extends FrameLayout {

    /**
     * @param sizeDp the spinner's side in dp; 0 or less keeps the spinner's own size
     */
    public static KGLoading create(float sizeDp) {
        return new KGLoading(FunSdk.getActivity(), sizeDp);
    }

    public KGLoading(Context context, float sizeDp) {
        super(context);
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        int size = LayoutParams.WRAP_CONTENT;
        if (sizeDp > 0) {
            size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp,
                    context.getResources().getDisplayMetrics());
        }
        addView(bar, new LayoutParams(size, size, Gravity.CENTER));
    }
}
