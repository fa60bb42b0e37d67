/*
 * Extends the base proxy's log agent so that each of its three overrides first runs the inherited
 * behavior and then forwards the same event name and data to the FunLogAgent singleton.
 */
package com.obterex.sdk.bi.data;

import com.milavia.sdk.base.proxy.BiProxy;
import com.obterex.sdk.bi.FunLogAgent;

import java.util.Map;

import org.json.JSONObject;

public class LogAgentImpl extends BiProxy.ILogAgent {
	@Override
	public void track(String tag, String eventName, Map<String, Object> data) {
		super.track(tag, eventName, data);
		FunLogAgent.getInstance().track(tag, eventName, data);
	}

	@Override
	public void track2(String tag, String eventName, JSONObject data) {
		super.track2(tag, eventName, data);
		FunLogAgent.getInstance().track(tag, eventName, data);
	}

	@Override
	public void eagle(String eventName, JSONObject data) {
		super.eagle(eventName, data);
		FunLogAgent.getInstance().trackEagle(eventName, data, null);
	}
}
