/*
 * Hands out credential snapshots that carry a generation, so a later 401 can be reported against
 * the exact credential it used.
 */
package com.game.yimo.cloudgame.auth;

public interface CloudGameSessionTokenProvider {

    /**
     * Immutable holder; the generation lets the provider tell a current credential from one
     * belonging to an earlier session.
     */
    final class Credential {

        private final String accountId;
        private final String token;
        private final long generation;

        public Credential(String accountId, String token, long generation) {
            this.accountId = accountId;
            this.token = token;
            this.generation = generation;
        }

        public String getAccountId() {
            return accountId;
        }

        public String getToken() {
            return token;
        }

        public long getGeneration() {
            return generation;
        }
    }

    Credential getCredential();

    void onUnauthorized(Credential credential, String errorCode, String message);
}
