/*
 * Copies player time grants into a read-only snapshot, rejecting a null or empty list or any null
 * entry, so getGrants always holds at least one non-null grant.
 */
package com.game.yimo.main;

import com.game.yimo.cloudgame.model.PlayerTimeGrant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Immutable, non-empty group of grants shown together in one notice. */
public final class GrantNoticeBatch {
    private final List<PlayerTimeGrant> grants;

    public GrantNoticeBatch(List<PlayerTimeGrant> grants) {
        if (grants == null || grants.isEmpty()) {
            throw new IllegalArgumentException("grants must not be empty");
        }
        // The fresh copy keeps later changes to the caller's list out of the batch.
        ArrayList<PlayerTimeGrant> recorded = new ArrayList<PlayerTimeGrant>(grants.size());
        for (PlayerTimeGrant grant : grants) {
            if (grant == null) {
                throw new IllegalArgumentException("grants must not contain null");
            }
            recorded.add(grant);
        }
        this.grants = Collections.unmodifiableList(recorded);
    }

    public List<PlayerTimeGrant> getGrants() {
        // Mutating calls on this view throw UnsupportedOperationException.
        return grants;
    }
}
