/*
 * Settings screen whose layout is inflated with a fixed configuration and then wrapped in an
 * AdaptiveCanvasLayout that scales it to fit the window. onCreate builds the binding, installs the
 * scaled root, binds it to an activity-scoped PlayGameViewModel and then calls initObservers.
 * initObservers routes every control to a matching view-model setter.
 */
package com.game.yimo.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.game.yimo.MyApplication;
import com.game.yimo.R;
import com.game.yimo.databinding.ObrevoActivitySettingBinding;
import com.game.yimo.game.PlayGameViewModel;
import com.game.yimo.game.enums.NetWorkState;
import com.game.yimo.ui.AdaptiveCanvasLayout;
import com.game.yimo.ui.AdaptiveLayoutInflater;
import com.game.yimo.ui.NonGameWindowLayout;
import com.game.yimo.utils.AppLocale;

public class SettingViewActivity extends AppCompatActivity {
    private static final String TAG = "SettingActivity";

    private PlayGameViewModel playGameViewModel;
    private ObrevoActivitySettingBinding viewDataBinding;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context is installed before onCreate, so every resource lookup during
        // inflation already goes through it.
        super.attachBaseContext(AppLocale.useSimplifiedChinese(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflater carries an override configuration, so the same layout resources are chosen
        // whatever the current window state is.
        LayoutInflater inflater = AdaptiveLayoutInflater.stable(getLayoutInflater());
        // No parent is given and nothing is attached, because the root is reparented into the
        // scaling wrapper on the next line.
        viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.obrevo_activity_setting, null, false);
        // With fillViewport true, the content is scaled by the smaller of viewport width / px_1920
        // and viewport height / px_1080 and then centred.
        AdaptiveCanvasLayout root = AdaptiveCanvasLayout.wrap(viewDataBinding.getRoot(), R.dimen.px_1920, R.dimen.px_1080, true);
        setContentView(root);
        NonGameWindowLayout.attach(this, findViewById(android.R.id.content), root, () -> true);
        // The data binding needs a lifecycle owner before LiveData-backed expressions in the
        // layout refresh on their own.
        viewDataBinding.setLifecycleOwner(this);

        // This provider is scoped to the activity, so the same view-model instance survives
        // configuration changes of this screen.
        playGameViewModel = ViewModelProviders.of(this).get(PlayGameViewModel.class);
        viewDataBinding.setViewmodel(playGameViewModel);
        MyApplication.switchFullScreen(this);
        initObservers();
    }

    private void initObservers() {
        viewDataBinding.exitIcon.setOnClickListener(v -> finish());
        viewDataBinding.bluRay.setOnClickListener(v -> playGameViewModel.set_bluRay());
        viewDataBinding.ultraclear.setOnClickListener(v -> playGameViewModel.set_ultraclear());
        viewDataBinding.highDefinition.setOnClickListener(v -> playGameViewModel.set_highDefinition());
        viewDataBinding.standardDefinition.setOnClickListener(v -> playGameViewModel.set_standardDefinition());
        // Each of the three network buttons passes the int value of its NetWorkState constant to
        // one shared setter.
        viewDataBinding.networkDefault.setOnClickListener(v -> playGameViewModel.setNetworkState(NetWorkState.DEFAULT.getValue()));
        viewDataBinding.networkHide.setOnClickListener(v -> playGameViewModel.setNetworkState(NetWorkState.HIDE.getValue()));
        viewDataBinding.networkDetail.setOnClickListener(v -> playGameViewModel.setNetworkState(NetWorkState.DETAIL.getValue()));
        // This listener runs on every change of the checked state, including changes made in code,
        // and forwards the new state.
        viewDataBinding.switchOptimalNode.setOnCheckedChangeListener((buttonView, isChecked) -> playGameViewModel.setOptimalNode(isChecked));
    }
}
