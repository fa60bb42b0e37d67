/*
 * Plain public holder for a server id and a session key.
 */
package com.obterex.sdk.privacy.bean;

public class DelAccountInfo {
    public String serverId;
    public String sessionKey;
}
