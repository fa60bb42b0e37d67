package com.obterex.sdk.attribution.interfaces;

import android.content.Context;

import com.obterex.sdk.attribution.bean.ReportEvent;

/**
 * A reporting target: init is called once before report, and getReportChannel names the channel.
 */
public interface IReportChannel {


    /**
     * 初始化
     *
     * @param context
     */
    void init(Context context);

    /**
     * 上报事件数据
     *
     * @param event
     */
    void report(ReportEvent event);

    /**
     * 获取当前渠道名
     *
     * @return
     */
    String getReportChannel();


}
