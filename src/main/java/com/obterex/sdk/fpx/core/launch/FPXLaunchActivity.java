/*
 * Launch activity that shows a black full-screen layout and runs a privacy consent step if a
 * "privacy" wrapper is registered. It then hands off to the game activity named in the manifest
 * meta-data. On consent it sets preload, pre-initialises the "advert" wrapper and starts the game;
 * on refusal it finishes. Without a privacy entry the game starts at once.
 */
package com.obterex.sdk.fpx.core.launch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.screenutil.NotchScreenManager;
import com.obterex.sdk.fpx.core.utils.FunSdkUtils;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.privacy.PrivacyBaseWrapper;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class FPXLaunchActivity extends Activity {

  private ViewGroup mGroupLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FunLog.i("FPXLaunchActivity onCreate");
    FunSdk.setActivity(this);

    //窗口无标题
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    //设置全屏幕显示
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    //软键盘的显示问题，意思是在软键盘出现时屏幕不会被压缩
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    NotchScreenManager.getInstance().setDisplayInNotch(this);

    mGroupLayout = new LinearLayout(this);
    mGroupLayout.setLayoutParams(new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT));
    mGroupLayout.setBackgroundColor(Color.BLACK);

    // setContentView comes after the window feature and flags, since Android requires
    // requestWindowFeature to be called before content is set.
    setContentView(mGroupLayout);

    LinkedHashMap<String, BaseCoreWrapper>  mWrappersCache = BaseWrapperManager.getInstance().getWrappersCache();
    // With a null cache nothing is started or finished, so the activity stays on the black screen.
    if(BaseWrapperManager.getInstance().getWrappersCache() != null) {
      if(mWrappersCache.containsKey("privacy")) {
          FunLog.d("start privacy module");
        BaseCoreWrapper baseCoreWrapper = mWrappersCache.get("privacy");
        // The consent callback decides the flow. Preload and advert pre-init happen only after the
        // user agrees, just before the game activity starts.
        if(baseCoreWrapper instanceof PrivacyBaseWrapper) {
          FunLog.d("start privacy module init");
          ((PrivacyBaseWrapper) baseCoreWrapper).init(new JSONObject(), (result) -> {
            if (result) {
              FunSdkUtils.setPreload(true);
              initAdvertWrapper();
              startGameActivity(savedInstanceState);
              FunLog.d("User has agreed to the privacy policy.");
            } else {
              finish();
              FunLog.d("User has declined to the privacy policy.");
            }
          });
        } else {
          // A "privacy" entry of another type is logged and bypassed, not treated as refusal.
          FunLog.e("init error, privacy module instanceof error. plz check!");
          startGameActivity(savedInstanceState);
        }
      } else {
        startGameActivity(savedInstanceState);
      }
    } else {
      FunLog.e(" error, mWrappersCache is null. plz check!");
    }
  }

  /**
   * The class name comes from the application's "FPXToGameActivity" meta-data. The explicit intent
   * stays in this package and carries over the launch intent's extras and data URI, so the game
   * receives whatever this activity was started with.
   */
  private void startGameActivity(Bundle savedInstanceState) {
    try {
      ApplicationInfo applicationInfo =
          getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
      String targetClassName = applicationInfo.metaData.getString("FPXToGameActivity");

      Intent targetIntent = new Intent();
      targetIntent.setPackage(getPackageName());
      targetIntent.setClassName(this, targetClassName);

      Intent curIntent = getIntent();
      if (curIntent != null) {
        targetIntent.putExtras(curIntent);
        targetIntent.setData(curIntent.getData());
      }
      startActivity(targetIntent);
      // Passing 0, 0 turns off the enter and exit animations for the switch.
      overridePendingTransition(0, 0);
      FunLog.i("fpxtryit", "startGameActivity");
      finish();
    } catch (PackageManager.NameNotFoundException e) {
      FunLog.e("FPXToGameActivity not found: " + e.getMessage());
      finish();
    }
  }

  /**
   * Only reached after privacy consent; a missing or null "advert" entry is ignored.
   */
  private void initAdvertWrapper() {
    LinkedHashMap<String, BaseCoreWrapper>  mWrappersCache = BaseWrapperManager.getInstance().getWrappersCache();
    if(mWrappersCache != null && mWrappersCache.containsKey("advert")) {
      FunLog.d("initAdvertWrapper");
      BaseCoreWrapper baseCoreWrapper = mWrappersCache.get("advert");
      if(baseCoreWrapper != null) {
        baseCoreWrapper.preInit();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    FunLog.i("fpxtryit", "launch onDestroy");

  }

  @Override
  protected void onResume() {
    super.onResume();
    FunLog.i("fpxtryit", "launch onResume");

  }
}
