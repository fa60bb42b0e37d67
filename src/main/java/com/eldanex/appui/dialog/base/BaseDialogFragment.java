/*
 * Base for frameless dialog fragments whose subclasses supply a layout and fill three hooks. The
 * lifecycle runs onCreate, which applies getStyle and getStyleId, then onCreateView, which
 * inflates getLayoutId and routes root taps to onRootViewClick. Last comes onActivityCreated: it
 * hides the system bottom bars on devices with a navigation bar, disables framework cancelling,
 * and calls initView, initData and initListener in that order. Subclasses can therefore use
 * mRootView in all three hooks and rely on views found in initView being set in the other two. A
 * typed callback is kept in mOnDialogClick for subclasses to invoke.
 */
package com.eldanex.appui.dialog.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrevo.utils.WLCGScreenUtils;
import com.eldanex.appui.R;
import com.eldanex.appui.dialog.callback.OnDialogClick;

import java.lang.reflect.Method;

public abstract class BaseDialogFragment<T> extends SolveLeakDialogFragment {

    protected FragmentActivity mActivity;
    protected View mRootView;

    protected String TAG;

    protected OnDialogClick<T> mOnDialogClick;
    /**
     * Read only by onRootViewClick: when true, a tap that reaches the root view closes the dialog,
     * while back-key and outside-touch cancelling stay off through setCancelable(false).
     */
    protected boolean canOutSideBackDismiss = true;

    public void setCanOutSideBackDismiss(boolean canOutSideBackDismiss) {
        this.canOutSideBackDismiss = canOutSideBackDismiss;
    }

    public BaseDialogFragment() {
        // Uses the runtime class, so each subclass gets its own simple name as TAG.
        TAG = getClass().getSimpleName();
    }

    public void setOnDialogClick(OnDialogClick<T> onDialogClick) {
        mOnDialogClick = onDialogClick;
    }

    protected abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set before the dialog is created, so subclasses change it by
        // overriding getStyle or getStyleId rather than calling setStyle later.
        setStyle(getStyle(), getStyleId());
    }

    protected int getStyle() {
        return DialogFragment.STYLE_NO_FRAME;
    }

    protected int getStyleId() {
        return R.style.ObreVo_UI_Full_DialogFragment_DimenEnabled_Style;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        // Taps not consumed by a child view land on the root and go through onRootViewClick, which
        // subclasses may override.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRootViewClick();
            }
        });
        mRootView.setFocusable(false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // Bottom bars are hidden only when checkDeviceHasNavigationBar reports one. The listeners
        // below call hideBottomUIMenu again each time the system bars come back, using the insets
        // API from Android 11 (R) and the older visibility flags before it.
        if (mActivity != null && checkDeviceHasNavigationBar(mActivity)) {
            final Window window = getDialog().getWindow();
            WLCGScreenUtils.hideBottomUIMenu(window);
            final View decorView = window.getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @RequiresApi(api = Build.VERSION_CODES.R)
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        if (insets.isVisible(WindowInsets.Type.systemBars())) {
                            WLCGScreenUtils.hideBottomUIMenu(window);
                        }
                        return insets;
                    }
                });
            } else {
                decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        //系统栏重新显示时再次隐藏
                        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                            WLCGScreenUtils.hideBottomUIMenu(window);
                        }
                    }
                });
            }
        }
        // Turns off back-key and outside-touch cancelling; closing is left to dismiss calls such
        // as the one in onRootViewClick.
        setCancelable(false);
        // The hooks run after the dialog exists, so initView may touch the dialog window, as
        // initGravity does. This order also lets initData fill views before initListener attaches
        // listeners, so those programmatic changes do not fire them.
        initView();
        initData();
        initListener();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips the call while this instance is already added, so repeated show calls do not add
        // the fragment twice.
        if (isAdded()) return;
        super.show(manager, tag);
    }

    public boolean isShowing() {
        // Returns false before the dialog is created and once it is no longer showing.
        return getDialog() != null && getDialog().isShowing();
    }

    protected void onRootViewClick() {
        if (canOutSideBackDismiss) dismiss();
    }

    /**
     * Sets the window gravity and, for exactly TOP, BOTTOM, CENTER, RIGHT or LEFT, a matching
     * animation style. Combined values such as TOP|LEFT hit the default case and keep the window's
     * current animation. It needs the dialog to exist, so call it from initView or later.
     */
    protected void initGravity(int gravity) {
        int animationStyle = -1;
        switch (gravity) {
            case Gravity.TOP://顶部
                animationStyle = R.style.DialogFragment_top_bottom_Animation;
                break;
            case Gravity.BOTTOM://底部
                animationStyle = R.style.DialogFragment_bottom_top_Animation;
                break;
            case Gravity.CENTER://中间
                animationStyle = R.style.DialogFragment_center_Animation;
                break;
            case Gravity.RIGHT://右边
                animationStyle = R.style.DialogFragment_right_left_Animation;
                break;
            case Gravity.LEFT://左边
                animationStyle = R.style.DialogFragment_left_right_Animation;
                break;
            default:
                break;
        }

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = gravity;
        if (animationStyle != -1) {
            lp.windowAnimations = animationStyle;
        }
        window.setAttributes(lp);
    }

    /**
     * 检查是否存在虚拟按键栏
     */
    @SuppressLint("ObsoleteSdkInt")
    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources rs = context.getResources();
        // Starts from the framework's config_showNavigationBar boolean; an id of 0 means the
        // resource was not found, and the default false stays.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = false;
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The SystemProperties class is reached by reflection. A value of "1" returns false
            // and "0" returns true, overriding the resource; any other value, or an exception
            // caught below, falls back to the resource result.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");

            if ("1".equals(navBarOverride)) {
                return false;
            } else if ("0".equals(navBarOverride)) {
                return true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    private static boolean isAndroidBox() {
        String androidModel = Build.MODEL.toLowerCase();
        if (TextUtils.isEmpty(androidModel)) {
            return false;
        }

        if (androidModel.contains("cm201") || androidModel.contains("hg680")) {
            return true;
        }
        return false;
    }
}
