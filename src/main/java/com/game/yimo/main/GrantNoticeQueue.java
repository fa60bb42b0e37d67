/*
 * Holds grant notices waiting to be shown, in arrival order. It remembers each accepted key, so a
 * grant is queued at most once per account until clear is called. Callers read the head with peek
 * and remove it with consume after showing it.
 */
package com.game.yimo.main;

import com.game.yimo.cloudgame.model.PlayerTimeGrant;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 时长发放提醒队列，按账号、来源和来源 ID 去重。
 */
public final class GrantNoticeQueue {

    /**
     * Keys stay here after consume, so a grant already shown is not queued again when a later list
     * repeats it.
     */
    private final Set<String> seenGrantKeys = new HashSet<>();
    private final ArrayDeque<PlayerTimeGrant> pendingGrants = new ArrayDeque<>();

    /**
     * A null or empty list returns false before the account is checked. The result is true only if
     * some grant was newly queued.
     */
    public boolean enqueue(String accountId, List<PlayerTimeGrant> grants) {
        boolean changed = false;
        if (grants == null || grants.isEmpty()) {
            return false;
        }
        if (accountId == null || accountId.trim().isEmpty()) {
            throw new IllegalArgumentException("accountId is required");
        }
        String trimmedAccountId = accountId.trim();
        for (PlayerTimeGrant grant : grants) {
            if (grant == null || !hasNotice(grant)) {
                continue;
            }
            if (seenGrantKeys.add(deduplicationKey(trimmedAccountId, grant))) {
                pendingGrants.addLast(grant);
                changed = true;
            }
        }
        return changed;
    }

    public PlayerTimeGrant peek() {
        return pendingGrants.peekFirst();
    }

    public boolean consume(PlayerTimeGrant expectedGrant) {
        // The head is removed only when it is the same object, compared by reference, so a caller
        // holding a stale grant cannot drop a newer head.
        if (expectedGrant != null && pendingGrants.peekFirst() == expectedGrant) {
            pendingGrants.removeFirst();
            return true;
        }
        return false;
    }

    public int size() {
        return pendingGrants.size();
    }

    public void clear() {
        pendingGrants.clear();
        seenGrantKeys.clear();
    }

    private static boolean hasNotice(PlayerTimeGrant grant) {
        return grant.getPeriodSeconds() > 0L
                || grant.getPaidDurationSeconds() > 0L
                || grant.getAppliedFreeDurationSeconds() > 0L
                || grant.isFreeDurationLimitReached();
    }

    /**
     * The length prefixes keep keys unambiguous: ab plus c gives 2:ab1:c, while a plus bc gives
     * 1:a2:bc. The source and source ID must be non-null.
     */
    private static String deduplicationKey(String accountId, PlayerTimeGrant grant) {
        return keyPart(accountId) + keyPart(grant.getSource()) + keyPart(grant.getSourceId());
    }

    private static String keyPart(String value) {
        return value.length() + ":" + value;
    }
}
