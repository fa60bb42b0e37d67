package service;

import android.content.Context;

import com.eldanex.gamesdk.entity.PluginUpdateAction;

import protocol.GetPluginUpdateActionProtocol;

public class GetPluginUpdateActionProtocolImpl implements GetPluginUpdateActionProtocol {

    /**
     * A new, empty record for the caller to fill in.
     */
    public PluginUpdateAction getPluginUpdateAction(Context context) {
        return new PluginUpdateAction();
    }
}
