/*
 * Builds two resource-based dialogs and handles full app exit. Both dialogs inflate a layout found
 * by name, use a transparent style, ignore outside touches and get wrap-content sizing from
 * setDialogLp. In the single-button dialog, OK runs the listener, dismisses and calls exitApp.
 * exitApp sends the user home (except in the GOOGLE_PC environment), finishes every app task, then
 * kills the process.
 */
package com.obterex.sdk.fpx.platform.view;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.environment.EnvChecker;
import com.milavia.sdk.base.environment.EnvRules;
import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.utils.ResourcesUtils;

import java.util.List;

public class PlatformDialogHelp {
  //获取单个按钮dialog
  public static Dialog getDialogSingleButton(Context context, View.OnClickListener listener){
    View view = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutId(context,"fpx__dialog_singlebutton"), null);
    Dialog dialog = new Dialog(context, ResourcesUtils.getStyle(context,"FPX_Dialog_Transparent"));
    dialog.setCanceledOnTouchOutside(false);
    dialog.setContentView(view);
    // Runs after setContentView, when the dialog window exists and its attributes can be set.
    setDialogLp(dialog);
    TextView btnOk = view.findViewById(ResourcesUtils.getId(context, "fpx_btn_ok"));
    TextView btnCancel = view.findViewById(ResourcesUtils.getId(context, "fpx_btn_cancel"));
    btnCancel.setOnClickListener(v -> {
      dialog.dismiss();
    });
    btnOk.setOnClickListener(v -> {
      listener.onClick(v);
      dialog.dismiss();
      exitApp(context);
    });
    return dialog;
  }

  //获取支付结果提示dialog
  public static Dialog getDialogPayTips(Context context, String content){
    View view = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutId(context,"fpx__dialog_pay_tips"), null);
    Dialog dialog = new Dialog(context, ResourcesUtils.getStyle(context,"FPX_Dialog_Transparent"));
    dialog.setCanceledOnTouchOutside(false);
    dialog.setContentView(view);
    setDialogLp(dialog);
    TextView tipsContent = view.findViewById(ResourcesUtils.getId(context, "fpx__pay_content"));
    tipsContent.setText(content);
    view.findViewById(ResourcesUtils.getId(context, "fpx_btn_cancel")).setOnClickListener(v -> {
      dialog.dismiss();
    });
    return dialog;
  }

  /**
   * Task cleanup is skipped when context is null, but the process is killed in every case.
   */
  public static void exitApp(Context context) {
    if (context == null) {
      FunLog.e("PlatformDialogHelp::exitApp > context is null, skip task cleanup");
    } else {
      // Going home is skipped in the GOOGLE_PC environment, and task cleanup still runs there.
      if (!EnvChecker.isEnv(EnvRules.GOOGLE_PC)) {
        startHome();
      }
      finishAndRemoveTasks(context);
    }
    killCurrentProcess();
  }

  private static void startHome() {
    try {
      Intent homeIntent = new Intent(Intent.ACTION_MAIN);
      homeIntent.addCategory(Intent.CATEGORY_HOME);
      // Failures are caught and logged so that task cleanup and the process kill still run.
      homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      FunSdk.getActivity().startActivity(homeIntent);
    } catch (Throwable t) {
      FunLog.e("PlatformDialogHelp::exitApp > start home failed", t);
    }
  }

  private static void finishAndRemoveTasks(Context context) {
    try {
      ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      if (activityManager == null) {
        FunLog.e("PlatformDialogHelp::exitApp > activityManager is null");
        return;
      }
      List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
      FunLog.d("PlatformDialogHelp::exitApp > task count: {0}", appTasks.size());
      // Each task is finished in its own try, so one failure is logged and the rest still get
      // removed.
      for (ActivityManager.AppTask task : appTasks) {
        try {
          task.finishAndRemoveTask();
        } catch (Throwable t) {
          FunLog.e("PlatformDialogHelp::exitApp > finish task failed", t);
        }
      }
    } catch (Throwable t) {
      FunLog.e("PlatformDialogHelp::exitApp > clean task failed", t);
    }
  }

  private static void killCurrentProcess() {
    int pid = android.os.Process.myPid();
    FunLog.d("PlatformDialogHelp::exitApp > kill current process, pid: {0}", pid);
    android.os.Process.killProcess(pid);
    // Runs only if killProcess returns, and ends the VM as a second route.
    System.exit(0);
  }

  private static void setDialogLp(Dialog dialog){
    Window dialogWindow = dialog.getWindow();
    if (dialogWindow != null) {
      // Clearing the decor padding with WRAP_CONTENT sizes the window exactly to the inflated
      // layout.
      dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      dialogWindow.setAttributes(lp);
    }
  }
}
