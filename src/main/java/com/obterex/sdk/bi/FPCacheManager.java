/*
 * Holds one process-wide set of player and game attributes as plain mutable fields behind
 * getInstance: fpid, gameUid and aid, two creation timestamps, level and vipLevel, server id,
 * language, version and area id. Callers fill it through setters and read the same object anywhere
 * else. Nothing is persisted or validated, so an unset string reads as null and an unset number
 * reads as 0.
 */
package com.obterex.sdk.bi;

public class FPCacheManager {

    private String fpid;

    private long gameUidCreateTs;

    private String gameUid;

    private long userCreateTimeTs;

    private int level;

    private int vipLevel;

    private String aid;

    private String gameServerId;

    private String gameLanguage;

    private String gameVersion;

    private String areaID;

    /**
     * The instance is built when InstanceImpl is first initialized, which the JVM does once,
     * lazily, on the first access to mInstance. That access happens only here, so no explicit
     * locking is needed.
     */
    public static FPCacheManager getInstance() {
        return InstanceImpl.mInstance;
    }

    public String getFpid() {
        return fpid;
    }

    public void setFpid(String fpid) {
        this.fpid = fpid;
    }

    public long getUserCreateTimeTs() {
        return userCreateTimeTs;
    }

    public void setUserCreateTimeTs(long userCreateTimeTs) {
        this.userCreateTimeTs = userCreateTimeTs;
    }

    public String getGameUid() {
        return gameUid;
    }

    public void setGameUid(String gameUid) {
        this.gameUid = gameUid;
    }

    public long getGameUidCreateTs() {
        return gameUidCreateTs;
    }

    public void setGameUidCreateTs(long gameUidCreateTs) {
        this.gameUidCreateTs = gameUidCreateTs;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getGameLanguage() {
        return gameLanguage;
    }

    public void setGameLanguage(String gameLanguage) {
        this.gameLanguage = gameLanguage;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getAreaID() {
        return areaID;
    }
    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    /**
     * Holder class kept nested so that loading FPCacheManager alone does not construct the
     * singleton.
     */
    private static class InstanceImpl {
        private static final FPCacheManager mInstance = new FPCacheManager();
    }
}
