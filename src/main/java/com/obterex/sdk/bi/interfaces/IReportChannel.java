/*
 * Declares a report channel that is initialised with a Context, names itself, and receives
 * ReportEvent objects to send.
 */
package com.obterex.sdk.bi.interfaces;

import android.content.Context;

import com.obterex.sdk.bi.bean.ReportEvent;

public interface IReportChannel {

    void init(Context context);

    String getReportChannel();

    void report(ReportEvent reportEvent);
}
