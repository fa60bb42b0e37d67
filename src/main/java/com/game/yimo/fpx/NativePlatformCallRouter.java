/*
 * Keeps at most one outstanding call per platform function name, each with an owner, an identity
 * Token and an optional attachment. acquire grants a LOCAL or CLOUD claim and returns its Token.
 * quarantine and release act only when given that exact Token, while consume takes a function's
 * entry by name whatever its owner. The bulk methods quarantine entries in place and return
 * counts. Every method except find is synchronized, and find is called only from synchronized
 * ones.
 */
package com.game.yimo.fpx;

import java.util.HashMap;
import java.util.Map;

/** Synchronized one-owner gate for SDK platform functions. */
final class NativePlatformCallRouter {
    /**
     * An entry becomes QUARANTINED only through the quarantine methods; acquire rejects it as a
     * requested owner.
     */
    enum Owner { LOCAL, CLOUD, QUARANTINED }

    /**
     * find matches tokens by reference, so only the instance that acquire returned still refers to
     * its entry.
     */
    static final class Token {
        private final long m_Id;
        private final String m_Function;

        private Token(long id, String function) {
            m_Id = id;
            m_Function = function;
        }

        long getId() { return m_Id; }
        String getFunction() { return m_Function; }
    }

    static final class Claim {
        private final Owner m_Owner;
        private final Token m_Token;
        private final Object m_Attachment;

        private Claim(Owner owner, Token token, Object attachment) {
            m_Owner = owner;
            m_Token = token;
            m_Attachment = attachment;
        }

        Owner getOwner() { return m_Owner; }
        Token getToken() { return m_Token; }
        Object getAttachment() { return m_Attachment; }
    }

    private static final class Entry {
        final Token token;
        Owner owner;
        Object attachment;

        Entry(Token token, Owner owner, Object attachment) {
            this.token = token;
            this.owner = owner;
            this.attachment = attachment;
        }
    }

    private final Map<String, Entry> m_Entries = new HashMap<>();
    private long m_NextTokenId = 1L;

    synchronized Token acquire(String function, Owner owner, Object attachment) {
        if (function == null || function.length() == 0) throw new IllegalArgumentException("Platform function is required");
        if (owner != Owner.LOCAL && owner != Owner.CLOUD) throw new IllegalArgumentException("Only LOCAL or CLOUD may acquire a call");
        // Any existing entry, quarantined ones included, blocks a new claim; the caller gets null,
        // not an exception.
        if (m_Entries.containsKey(function)) return null;
        Token token = new Token(m_NextTokenId++, function);
        m_Entries.put(function, new Entry(token, owner, attachment));
        return token;
    }

    /**
     * Returns false for a null or stale token or an entry that is already quarantined. The entry
     * stays in the map, so the function stays busy until it is released or consumed.
     */
    synchronized boolean quarantine(Token token) {
        Entry entry = find(token);
        if (entry == null || entry.owner == Owner.QUARANTINED) return false;
        entry.owner = Owner.QUARANTINED;
        entry.attachment = null;
        return true;
    }

    synchronized boolean release(Token token) {
        if (find(token) == null) return false;
        m_Entries.remove(token.getFunction());
        return true;
    }

    /**
     * Needs no token: removes whatever entry the function has, quarantined ones included, or
     * returns null if the function is free.
     */
    synchronized Claim consume(String function) {
        Entry entry = m_Entries.remove(function);
        return entry == null ? null : new Claim(entry.owner, entry.token, entry.attachment);
    }

    synchronized boolean isBusy() {
        return !m_Entries.isEmpty();
    }

    synchronized boolean isBusy(String function) {
        return m_Entries.containsKey(function);
    }

    /**
     * Counts only owner changes, but clears every attachment, including those on entries that were
     * already quarantined.
     */
    synchronized int quarantineAll() {
        int changed = 0;
        for (Entry entry : m_Entries.values()) {
            if (entry.owner != Owner.QUARANTINED) {
                entry.owner = Owner.QUARANTINED;
                changed++;
            }
            entry.attachment = null;
        }
        return changed;
    }

    synchronized int quarantineOwner(Owner owner) {
        int changed = 0;
        for (Entry entry : m_Entries.values()) {
            if (entry.owner == owner) {
                entry.owner = Owner.QUARANTINED;
                entry.attachment = null;
                changed++;
            }
        }
        return changed;
    }

    /**
     * Spares only a LOCAL entry for the named function. Example: with pay=LOCAL, login=CLOUD and
     * share=QUARANTINED, calling it for pay converts login, clears share's attachment and returns
     * 1.
     */
    synchronized int quarantineAllExceptLocal(String function) {
        int changed = 0;
        for (Entry entry : m_Entries.values()) {
            if (entry.owner == Owner.LOCAL && entry.token.getFunction().equals(function)) continue;
            if (entry.owner != Owner.QUARANTINED) {
                entry.owner = Owner.QUARANTINED;
                changed++;
            }
            entry.attachment = null;
        }
        return changed;
    }

    synchronized int reset() {
        int cleared = m_Entries.size();
        m_Entries.clear();
        return cleared;
    }

    private Entry find(Token token) {
        if (token == null) return null;
        Entry entry = m_Entries.get(token.getFunction());
        return entry != null && entry.token == token ? entry : null;
    }
}
