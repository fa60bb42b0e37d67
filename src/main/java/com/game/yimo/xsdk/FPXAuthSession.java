/*
 * Holds one login result (channel uid, account id, ticket, session key, tracking info and raw
 * callback JSON) together with a one-shot ticket state. The ticket starts AVAILABLE. claimForSend
 * moves it to SENDING only while it is inside the age window, and markConsumedAfterSend moves
 * SENDING to CONSUMED. markInvalid moves any state except CONSUMED to INVALID. State methods
 * synchronize on the instance so that only one claim can succeed. The credential fields are final
 * and never null after construction.
 */
package com.game.yimo.xsdk;

public final class FPXAuthSession {
    private final String m_ChannelUid;
    private final String m_AccountId;
    private final String m_Ticket;
    private final String m_SessionKey;
    private final String m_TrackInfo;
    private final String m_RawLoginResult;
    private final long m_CreatedAtMS;
    private TicketState m_TicketState = TicketState.AVAILABLE;

    public FPXAuthSession(String ChannelUid, String AccountId, String Ticket, String SessionKey, String TrackInfo, long CreatedAtMS)
    {
        // Delegates with an empty raw login result.
        this(ChannelUid, AccountId, Ticket, SessionKey, TrackInfo, "", CreatedAtMS);
    }
    public FPXAuthSession(String ChannelUid, String AccountId, String Ticket, String SessionKey, String TrackInfo, String RawLoginResult, long CreatedAtMS)
    {
        this.m_ChannelUid = valueOrEmpty(ChannelUid);
        this.m_AccountId = valueOrEmpty(AccountId);
        this.m_Ticket = valueOrEmpty(Ticket);
        this.m_SessionKey = valueOrEmpty(SessionKey);
        // Track info defaults to "{}" rather than "" so that it still reads as a JSON object.
        this.m_TrackInfo = valueOrDefault(TrackInfo, "{}");
        this.m_RawLoginResult = valueOrEmpty(RawLoginResult);
        this.m_CreatedAtMS = CreatedAtMS;
    }

    private static String valueOrEmpty(String value)
    {
        return value == null ? "" : value;
    }

    public synchronized boolean isFresh(long nowMS, long maxAgeMS)
    {
        return m_TicketState == TicketState.AVAILABLE && isWithinMaxAge(nowMS, maxAgeMS);
    }

    /**
     * The freshness check and the transition happen in one synchronized call, so two callers
     * racing on the same session cannot both get true.
     */
    public synchronized boolean claimForSend(long nowMS, long maxAgeMS)
    {
        if (!isFresh(nowMS, maxAgeMS)) {
            return false;
        }
        m_TicketState = TicketState.SENDING;
        return true;
    }

    /**
     * Returns false when no claim is in progress, for example on a second call or after
     * markInvalid.
     */
    public synchronized boolean markConsumedAfterSend()
    {
        if (m_TicketState != TicketState.SENDING) {
            return false;
        }
        m_TicketState = TicketState.CONSUMED;
        return true;
    }

    public synchronized boolean isSending()
    {
        return m_TicketState == TicketState.SENDING;
    }

    /**
     * A consumed ticket stays CONSUMED. From AVAILABLE or SENDING it becomes INVALID, after which
     * isFresh and claimForSend always return false.
     */
    public synchronized void markInvalid()
    {
        if (m_TicketState != TicketState.CONSUMED) {
            m_TicketState = TicketState.INVALID;
        }
    }

    /**
     * Example: created at 1000 with maxAge 5000; at now 4000 the age is 3000 and the result is
     * true; at 7000 the age is 6000 and the result is false. A maxAge of 0 or a now earlier than
     * the creation time also gives false. Callers must pass nowMS from the same clock as
     * CreatedAtMS.
     */
    private boolean isWithinMaxAge(long nowMS, long maxAgeMS)
    {
        long ageMS = nowMS - m_CreatedAtMS;
        return maxAgeMS > 0 && ageMS >= 0 && ageMS <= maxAgeMS;
    }

    public String getChannelUid()
    {
        return m_ChannelUid;
    }

    public String getAccountId()
    {
        return m_AccountId;
    }

    public String getTicket()
    {
        return m_Ticket;
    }

    public String getSessionKey()
    {
        return m_SessionKey;
    }

    public String getTrackInfo()
    {
        return m_TrackInfo;
    }

    public String getRawLoginResult()
    {
        return m_RawLoginResult;
    }

    private static String valueOrDefault(String value, String fallback)
    {
        return value == null ? fallback : value;
    }

    private enum TicketState {
        AVAILABLE,
        SENDING,
        CONSUMED,
        INVALID
    }
}
