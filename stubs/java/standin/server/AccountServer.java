/*
 * Answers the passport and FPX account paths from in-memory maps: passport() and fpxAccount() each
 * wrap an AesApiHandler whose answer locks this object, the same monitor the synchronized test
 * readers use, and then dispatch on the path. On the passport side, bindIndex maps each bound
 * target (a phone as "csc-mobile", a lower-cased e-mail, or "social<bind_type>:<id>") to its fp
 * uid, and fpSessions maps session keys to fp uids. The codes map holds one pending code per
 * target until takeCode consumes it. On the FPX side, each fpxUserJson call issues a fresh
 * one-hour ticket and session key for the account it describes.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the sign-in servers: fp_account's passport API (get_config, send_code, login,
 * session_login, get_user_login_type_list, bind, social bind/unbind/login, change-bind codes, the
 * QR login of another device: qr/scan and qr/action on a ticket newQrTicket issues) and
 * FPX's account API (device_login, bind_upgrade, start_new_game and the platform's login_verify /
 * check_guest_login). Accounts live in memory for the process. Verification codes are random and
 * checked: a wrong or expired code fails. The "SMS/mail" goes to this process's output and
 * lastCode(...) so a tester can read it.
 */
public final class AccountServer {
    private static final long TICKET_TTL_MILLIS = 60L * 60L * 1000L;

    private final SharedSettings settings;
    private final ServerData data;
    private final AtomicLong nextFpUid = new AtomicLong(10_000_001L);
    private final AtomicLong nextAccount = new AtomicLong(20_000_001L);
    private final Map<Long, FpUser> users = new HashMap<>();
    private final Map<String, Long> bindIndex = new HashMap<>();
    private final Map<String, Long> fpSessions = new HashMap<>();
    private final Map<String, SentCode> codes = new HashMap<>();
    private final Map<String, FpxAccount> fpxAccounts = new HashMap<>();
    private final Map<String, String> guestByDevice = new HashMap<>();
    private final Map<Long, String> accountByFpUid = new HashMap<>();
    private final Map<String, String> fpxSessions = new HashMap<>();
    private final Map<String, Ticket> tickets = new HashMap<>();
    private final Map<String, QrTicket> qrTickets = new HashMap<>();
    private String lastSent;
    private boolean phoneBindRequired;

    AccountServer(SharedSettings settings, ServerData data) {
        this.settings = settings;
        this.data = data;
    }

    private static final class FpUser {
        final long fpUid;
        final long ctime = System.currentTimeMillis() / 1000L;
        /** bind_type -> bind_info {id, name, email, avatar, extra} */
        final Map<Integer, JsonObject> binds = new LinkedHashMap<>();
        int loginType;

        FpUser(long fpUid) {
            this.fpUid = fpUid;
        }
    }

    private static final class SentCode {
        final String code;
        final int codeType;
        final long expiresAt;

        SentCode(String code, int codeType) {
            this.code = code;
            this.codeType = codeType;
            this.expiresAt = System.currentTimeMillis() + ServerConstants.CODE_TTL_MILLIS;
        }
    }

    private static final class FpxAccount {
        final String accountId;
        final String channelUid;
        final long createTs = System.currentTimeMillis() / 1000L;
        long fpUid;

        FpxAccount(String accountId, String channelUid) {
            this.accountId = accountId;
            this.channelUid = channelUid;
        }
    }

    private static final class Ticket {
        final String accountId;
        final long expiresAt = System.currentTimeMillis() + TICKET_TTL_MILLIS;

        Ticket(String accountId) {
            this.accountId = accountId;
        }
    }

    /** A QR login ticket of another device: waiting, scanned (by fpUid), confirmed or cancelled. */
    private static final class QrTicket {
        final long requestTime = System.currentTimeMillis() / 1000L;
        final long expiresAt = requestTime + ServerConstants.QR_TICKET_TTL_SECONDS;
        String status = "waiting";
        long fpUid;
    }

    // ---- Readable by tests and the backend ----------------------------------------------------

    /** The last code sent to a phone ("86-13800000000") or e-mail address, or null. */
    public synchronized String lastCode(String target) {
        SentCode sent = codes.get(target);
        return sent == null ? null : sent.code;
    }

    /** The last code sent to any phone or e-mail address, or null. */
    public synchronized String lastSentCode() {
        return lastSent;
    }

    /** The FPX account a live login ticket belongs to, or null. */
    public synchronized String accountForTicket(String ticket) {
        Ticket found = ticket == null ? null : tickets.get(ticket);
        if (found == null || found.expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return found.accountId;
    }

    /** A guest login for a device, as device_login answers it (for tests of the backend). */
    public synchronized JsonObject deviceLogin(String deviceKey) {
        String accountId = guestByDevice.get(deviceKey);
        boolean isNew = accountId == null;
        if (isNew) {
            accountId = newFpxAccount("guest-" + deviceKey, 0L).accountId;
            guestByDevice.put(deviceKey, accountId);
        }
        return fpxUserJson(fpxAccounts.get(accountId), isNew);
    }

    /**
     * A passport code login of a phone ("86-13800000000", LOGIN_PHONE) or e-mail address
     * (LOGIN_EMAIL), as /api/login answers it (for tests of the clients that follow one).
     */
    public synchronized JsonObject codeLogin(int bindType, String target) {
        Long uid = bindIndex.get(target);
        FpUser user = uid == null ? newUser() : users.get(uid);
        if (uid == null) {
            addBind(user, bindType, target, new JsonObject());
        }
        user.loginType = bindType;
        return userJson(user, newFpSession(user), uid == null);
    }

    /** A fresh QR login ticket, as another device asking to log in shows it in its QR code. */
    public synchronized String newQrTicket() {
        String ticket = WireCrypto.randomToken(24);
        qrTickets.put(ticket, new QrTicket());
        return ticket;
    }

    /** The state of a QR ticket (waiting, scanned, confirmed or cancelled), or null when unknown. */
    public synchronized String qrTicketStatus(String ticket) {
        QrTicket found = qrTickets.get(ticket);
        return found == null ? null : found.status;
    }

    /** Test code only: while on, session_login of an account with no phone bound answers FP_FORCE_BIND. */
    public synchronized void requirePhoneBind(boolean required) {
        phoneBindRequired = required;
    }

    // ---- fp_account passport ------------------------------------------------------------------

    AesApiHandler passport() {
        return new AesApiHandler(settings.fpAccount) {
            @Override
            JsonObject answer(String path, JsonObject request) {
                synchronized (AccountServer.this) {
                    return passportCall(path, request);
                }
            }
        };
    }

    private JsonObject passportCall(String path, JsonObject request) {
        switch (path) {
            case "/api/get_config":
                return AesApiHandler.ok(data.object("accounts.json").getAsJsonObject("config"));
            case "/api/send_code":
                return sendCode(target(request), request);
            case "/api/login":
                return codeLogin(request);
            case "/api/session_login": {
                FpUser user = sessionUser(request);
                if (user != null && phoneBindRequired && !user.binds.containsKey(ServerConstants.LOGIN_PHONE)) {
                    return AesApiHandler.fail(ServerConstants.FP_FORCE_BIND, "bind a phone number first");
                }
                return user == null ? sessionInvalid() : AesApiHandler.ok(userJson(user, sessionKeyOf(request), false));
            }
            case "/api/get_user_login_type_list": {
                FpUser user = users.get(Exchanges.optLong(request, "fp_uid", 0L));
                return user == null ? sessionInvalid() : AesApiHandler.ok(userJson(user, null, false));
            }
            case "/api/bind":
                return bind(request);
            case "/api/social_bind":
                return socialBind(request);
            case "/api/social_unbind":
                return socialUnbind(request);
            case "/api/social_login":
                return socialLogin(request);
            case "/api/send_code_session": {
                FpUser user = sessionUser(request);
                return user == null ? sessionInvalid() : sendCode(boundTarget(user, request), request);
            }
            case "/api/send_code_fpuid": {
                FpUser user = users.get(Exchanges.optLong(request, "fp_uid", 0L));
                return user == null ? sessionInvalid() : sendCode(boundTarget(user, request), request);
            }
            case "/api/switch_check": {
                FpUser user = sessionUser(request);
                if (user == null) {
                    return sessionInvalid();
                }
                return takeCode(boundTarget(user, request), request, -1) ? AesApiHandler.ok(new JsonObject()) : wrongCode();
            }
            case "/api/code_check": {
                FpUser user = users.get(Exchanges.optLong(request, "fp_uid", 0L));
                if (user == null) {
                    return sessionInvalid();
                }
                return takeCode(boundTarget(user, request), request, -1) ? AesApiHandler.ok(new JsonObject()) : wrongCode();
            }
            case "/api/switch_bind":
                return switchBind(request);
            case "/api/qr/scan":
                return qrScan(request);
            case "/api/qr/action":
                return qrAction(request);
            default:
                return AesApiHandler.fail(ServerConstants.FP_UNSUPPORTED, "not offered by the stand-in server: " + path);
        }
    }

    /** "86-13800000000" for a phone, the address for an e-mail, or null when the input is no target. */
    private static String target(JsonObject request) {
        int type = (int) Exchanges.optLong(request, "bind_type", 0L);
        if (type == ServerConstants.LOGIN_PHONE) {
            String csc = Exchanges.optString(request, "csc");
            String mobile = Exchanges.optString(request, "mobile");
            return mobile.matches("[0-9]{5,15}") && csc.matches("[0-9]{1,4}") ? csc + "-" + mobile : null;
        }
        if (type == ServerConstants.LOGIN_EMAIL) {
            String email = Exchanges.optString(request, "email");
            return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? email.toLowerCase(java.util.Locale.ROOT) : null;
        }
        return null;
    }

    private static String boundTarget(FpUser user, JsonObject request) {
        JsonObject info = user.binds.get((int) Exchanges.optLong(request, "bind_type", 0L));
        return info == null ? null : Exchanges.optString(info, "target");
    }

    private JsonObject sendCode(String target, JsonObject request) {
        if (target == null) {
            return AesApiHandler.fail(ServerConstants.FP_BAD_TARGET, "invalid phone number or e-mail address");
        }
        int codeType = (int) Exchanges.optLong(request, "code_type", ServerConstants.CODE_LOGIN);
        Long owner = bindIndex.get(target);
        if (codeType == ServerConstants.CODE_BIND && owner != null) {
            return AesApiHandler.fail(ServerConstants.FP_ALREADY_BOUND, "already bound to another account");
        }
        String code = WireCrypto.randomDigits(6);
        codes.put(target, new SentCode(code, codeType));
        lastSent = code;
        System.out.println("stand-in server: verification code for " + target + " is " + code);
        return AesApiHandler.ok(new JsonObject());
    }

    /** Consumes the code sent to target when it matches (and, if codeType >= 0, was sent for that use). */
    private boolean takeCode(String target, JsonObject request, int codeType) {
        SentCode sent = target == null ? null : codes.get(target);
        String given = Exchanges.optString(request, "code");
        if (sent == null || sent.expiresAt < System.currentTimeMillis() || !sent.code.equals(given)
                || (codeType >= 0 && sent.codeType != codeType)) {
            return false;
        }
        codes.remove(target);
        return true;
    }

    private JsonObject codeLogin(JsonObject request) {
        String target = target(request);
        if (!takeCode(target, request, ServerConstants.CODE_LOGIN)) {
            return wrongCode();
        }
        Long uid = bindIndex.get(target);
        boolean isNew = uid == null;
        FpUser user = isNew ? newUser() : users.get(uid);
        if (isNew) {
            addBind(user, (int) Exchanges.optLong(request, "bind_type", 0L), target, new JsonObject());
        }
        user.loginType = (int) Exchanges.optLong(request, "bind_type", 0L);
        return AesApiHandler.ok(userJson(user, newFpSession(user), isNew));
    }

    private JsonObject bind(JsonObject request) {
        FpUser user = sessionUser(request);
        if (user == null) {
            return sessionInvalid();
        }
        String target = target(request);
        if (!takeCode(target, request, ServerConstants.CODE_BIND)) {
            return wrongCode();
        }
        if (bindIndex.containsKey(target)) {
            return AesApiHandler.fail(ServerConstants.FP_ALREADY_BOUND, "already bound to another account");
        }
        addBind(user, (int) Exchanges.optLong(request, "bind_type", 0L), target, new JsonObject());
        return AesApiHandler.ok(userJson(user, sessionKeyOf(request), false));
    }

    private JsonObject switchBind(JsonObject request) {
        FpUser user = sessionUser(request);
        if (user == null) {
            return sessionInvalid();
        }
        int type = (int) Exchanges.optLong(request, "bind_type", 0L);
        String target = target(request);
        if (!takeCode(target, request, -1)) {
            return wrongCode();
        }
        if (bindIndex.containsKey(target)) {
            return AesApiHandler.fail(ServerConstants.FP_ALREADY_BOUND, "already bound to another account");
        }
        JsonObject old = user.binds.remove(type);
        if (old != null) {
            bindIndex.remove(Exchanges.optString(old, "target"));
        }
        addBind(user, type, target, new JsonObject());
        return AesApiHandler.ok(userJson(user, sessionKeyOf(request), false));
    }

    private JsonObject socialBind(JsonObject request) {
        FpUser user = sessionUser(request);
        if (user == null) {
            return sessionInvalid();
        }
        String target = socialTarget(request);
        if (target == null) {
            return AesApiHandler.fail(ServerConstants.FP_BAD_TARGET, "social_id and access_token are required");
        }
        if (bindIndex.containsKey(target)) {
            return AesApiHandler.fail(ServerConstants.FP_ALREADY_BOUND, "already bound to another account");
        }
        addBind(user, (int) Exchanges.optLong(request, "bind_type", 0L), target, request);
        return AesApiHandler.ok(userJson(user, sessionKeyOf(request), false));
    }

    private JsonObject socialUnbind(JsonObject request) {
        FpUser user = sessionUser(request);
        if (user == null) {
            return sessionInvalid();
        }
        JsonObject old = user.binds.get((int) Exchanges.optLong(request, "bind_type", 0L));
        if (old == null) {
            return AesApiHandler.fail(ServerConstants.FP_NOT_BOUND, "not bound");
        }
        if (user.binds.size() == 1) {
            return AesApiHandler.fail(ServerConstants.FP_NOT_BOUND, "the last login method cannot be unbound");
        }
        user.binds.remove((int) Exchanges.optLong(request, "bind_type", 0L));
        bindIndex.remove(Exchanges.optString(old, "target"));
        return AesApiHandler.ok(userJson(user, sessionKeyOf(request), false));
    }

    private JsonObject socialLogin(JsonObject request) {
        String target = socialTarget(request);
        if (target == null) {
            return AesApiHandler.fail(ServerConstants.FP_BAD_TARGET, "social_id and access_token are required");
        }
        Long uid = bindIndex.get(target);
        boolean isNew = uid == null;
        FpUser user = isNew ? newUser() : users.get(uid);
        if (isNew) {
            addBind(user, (int) Exchanges.optLong(request, "bind_type", 0L), target, request);
        }
        user.loginType = (int) Exchanges.optLong(request, "bind_type", 0L);
        return AesApiHandler.ok(userJson(user, newFpSession(user), isNew));
    }

    private static String socialTarget(JsonObject request) {
        String id = Exchanges.optString(request, "social_id");
        String token = Exchanges.optString(request, "access_token");
        return id.isEmpty() || token.isEmpty() ? null
                : "social" + Exchanges.optLong(request, "bind_type", 0L) + ":" + id;
    }

    /** The account scans the other device's ticket: the answer is what that device asks to confirm. */
    private JsonObject qrScan(JsonObject request) {
        FpUser user = sessionUser(request);
        if (user == null) {
            return sessionInvalid();
        }
        QrTicket ticket = qrTickets.get(Exchanges.optString(request, "qr_ticket"));
        JsonObject refused = qrRefusal(ticket, user);
        if (refused != null) {
            return refused;
        }
        ticket.status = "scanned";
        ticket.fpUid = user.fpUid;
        JsonObject info = new JsonObject();
        info.addProperty("device_name", "Windows PC");
        JsonObject loginBind = user.binds.get(user.loginType);
        info.addProperty("masked_account", loginBind == null ? "" : Exchanges.optString(loginBind, "id"));
        info.addProperty("request_time", ticket.requestTime);
        info.addProperty("location", "上海");
        info.addProperty("login_mode", "persistent");
        JsonObject data = new JsonObject();
        data.addProperty("scene", "login");
        data.addProperty("expires_at", ticket.expiresAt);
        data.add("confirm_info", info);
        return AesApiHandler.ok(data);
    }

    /** The account that scanned the ticket approves or cancels the other device's login. */
    private JsonObject qrAction(JsonObject request) {
        FpUser user = sessionUser(request);
        if (user == null) {
            return sessionInvalid();
        }
        QrTicket ticket = qrTickets.get(Exchanges.optString(request, "qr_ticket"));
        JsonObject refused = qrRefusal(ticket, user);
        if (refused != null) {
            return refused;
        }
        if (!"scanned".equals(ticket.status)) {
            return AesApiHandler.fail(ServerConstants.FP_QR_INVALID, "scan the QR code first");
        }
        String action = Exchanges.optString(request, "action");
        if (!"approve".equals(action) && !"cancel".equals(action)) {
            return AesApiHandler.fail(ServerConstants.FP_QR_INVALID, "invalid qr action");
        }
        ticket.status = "approve".equals(action) ? "confirmed" : "cancelled";
        JsonObject data = new JsonObject();
        data.addProperty("status", ticket.status);
        return AesApiHandler.ok(data);
    }

    /** An unknown, expired or used ticket (confirmed, cancelled or scanned by another account). */
    private static JsonObject qrRefusal(QrTicket ticket, FpUser user) {
        if (ticket == null) {
            return AesApiHandler.fail(ServerConstants.FP_QR_INVALID, "the QR code is invalid");
        }
        if (ticket.expiresAt < System.currentTimeMillis() / 1000L) {
            return AesApiHandler.fail(ServerConstants.FP_QR_EXPIRED, "the QR code has expired");
        }
        if (ticket.status.equals("confirmed") || ticket.status.equals("cancelled")
                || (ticket.fpUid != 0L && ticket.fpUid != user.fpUid)) {
            return AesApiHandler.fail(ServerConstants.FP_QR_INVALID, "the QR code has already been used");
        }
        return null;
    }

    private FpUser newUser() {
        FpUser user = new FpUser(nextFpUid.getAndIncrement());
        users.put(user.fpUid, user);
        return user;
    }

    private void addBind(FpUser user, int type, String target, JsonObject social) {
        JsonObject info = new JsonObject();
        info.addProperty("target", target);
        info.addProperty("id", masked(target));
        info.addProperty("name", Exchanges.optString(social, "social_name"));
        info.addProperty("email", type == ServerConstants.LOGIN_EMAIL ? target : Exchanges.optString(social, "social_email"));
        info.addProperty("avatar", Exchanges.optString(social, "social_avatar"));
        info.add("extra", new JsonObject());
        user.binds.put(type, info);
        bindIndex.put(target, user.fpUid);
    }

    private String newFpSession(FpUser user) {
        String key = WireCrypto.randomToken(24);
        fpSessions.put(key, user.fpUid);
        return key;
    }

    private FpUser sessionUser(JsonObject request) {
        Long uid = fpSessions.get(sessionKeyOf(request));
        return uid == null ? null : users.get(uid);
    }

    private static String sessionKeyOf(JsonObject request) {
        return Exchanges.optString(request, "session_key");
    }

    private JsonObject userJson(FpUser user, String sessionKey, boolean isNew) {
        JsonObject out = new JsonObject();
        out.addProperty("fp_uid", user.fpUid);
        if (sessionKey != null) {
            out.addProperty("session_key", sessionKey);
            out.addProperty("session_key_timeout",
                    System.currentTimeMillis() / 1000L + ServerConstants.SESSION_TTL_SECONDS);
        }
        out.addProperty("is_new", isNew);
        out.addProperty("ctime", user.ctime);
        JsonObject loginBind = user.binds.get(user.loginType);
        out.addProperty("bind_display_name", loginBind == null ? "" : Exchanges.optString(loginBind, "id"));
        out.addProperty("user_display_name", "player" + user.fpUid);
        JsonArray binds = new JsonArray();
        for (Map.Entry<Integer, JsonObject> entry : user.binds.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("bind_type", entry.getKey());
            item.addProperty("bind_display_name", Exchanges.optString(entry.getValue(), "id"));
            JsonObject info = entry.getValue().deepCopy();
            info.remove("target");
            item.add("bind_info", info);
            binds.add(item);
        }
        out.add("bind_infos", binds);
        return out;
    }

    private static String masked(String target) {
        int dash = target.indexOf('-');
        if (dash > 0 && target.length() - dash > 7) {
            String mobile = target.substring(dash + 1);
            return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
        }
        return target;
    }

    private static JsonObject sessionInvalid() {
        return AesApiHandler.fail(ServerConstants.FP_SESSION_INVALID, "session is invalid, please log in again");
    }

    private static JsonObject wrongCode() {
        return AesApiHandler.fail(ServerConstants.FP_CODE_WRONG, "verification code is wrong or expired");
    }

    // ---- FPX account ----------------------------------------------------------------------------

    AesApiHandler fpxAccount(WireCrypto.Codec... codecs) {
        return new AesApiHandler(codecs) {
            @Override
            JsonObject answer(String path, JsonObject request) {
                synchronized (AccountServer.this) {
                    return fpxCall(path, request);
                }
            }
        };
    }

    private JsonObject fpxCall(String path, JsonObject request) {
        switch (path) {
            case "/api/device_login": {
                String device = Exchanges.optString(request, "device_uuid");
                if (device.isEmpty()) {
                    device = Exchanges.optString(request, "device_id");
                }
                if (device.isEmpty()) {
                    return AesApiHandler.fail(ServerConstants.FP_BAD_TARGET, "device_id is required");
                }
                return AesApiHandler.okFpx(deviceLogin(device));
            }
            case "/api/bind_upgrade": {
                FpxAccount account = fpxSessionAccount(request);
                long fpUid = Exchanges.optLong(request, "bind_channel_uid", 0L);
                Long owner = fpSessions.get(Exchanges.optString(request, "bind_channel_token"));
                if (account == null || owner == null || owner != fpUid) {
                    return sessionInvalid();
                }
                if (accountByFpUid.containsKey(fpUid)) {
                    return AesApiHandler.fail(ServerConstants.FP_ALREADY_BOUND, "this account already has a game account");
                }
                account.fpUid = fpUid;
                accountByFpUid.put(fpUid, account.accountId);
                return AesApiHandler.okFpx(fpxUserJson(account, false));
            }
            case "/api/start_new_game": {
                FpxAccount account = fpxSessionAccount(request);
                if (account == null) {
                    return sessionInvalid();
                }
                FpxAccount fresh = newFpxAccount(account.channelUid, account.fpUid);
                if (account.fpUid != 0L) {
                    accountByFpUid.put(account.fpUid, fresh.accountId);
                }
                return AesApiHandler.okFpx(fpxUserJson(fresh, true));
            }
            case ServerConstants.FPX_LOGIN_VERIFY:
                return loginVerify(request);
            case ServerConstants.FPX_CHECK_GUEST_LOGIN:
                return checkGuestLogin(request);
            default:
                return AesApiHandler.fail(ServerConstants.FP_UNSUPPORTED, "not offered by the stand-in server: " + path);
        }
    }

    /** FPX platform's login_verify: the fp session key must belong to the fp uid given. */
    private JsonObject loginVerify(JsonObject request) {
        long fpUid = Exchanges.optLong(request, "channel_uid", 0L);
        Long owner = fpSessions.get(Exchanges.optString(request, "token"));
        if (owner == null || owner != fpUid) {
            return sessionInvalid();
        }
        String accountId = accountByFpUid.get(fpUid);
        boolean isNew = accountId == null;
        if (isNew) {
            accountId = newFpxAccount(Long.toString(fpUid), fpUid).accountId;
            accountByFpUid.put(fpUid, accountId);
        }
        return AesApiHandler.okFpx(fpxUserJson(fpxAccounts.get(accountId), isNew));
    }

    /** FPX platform's check_guest_login: the ticket must be a live one of that guest account. */
    private JsonObject checkGuestLogin(JsonObject request) {
        String accountId = accountForTicket(Exchanges.optString(request, "ticket"));
        if (accountId == null || !accountId.equals(Exchanges.optString(request, "account_id"))) {
            return sessionInvalid();
        }
        return AesApiHandler.okFpx(new JsonObject());
    }

    private FpxAccount newFpxAccount(String channelUid, long fpUid) {
        FpxAccount account = new FpxAccount(Long.toString(nextAccount.getAndIncrement()), channelUid);
        account.fpUid = fpUid;
        fpxAccounts.put(account.accountId, account);
        return account;
    }

    private FpxAccount fpxSessionAccount(JsonObject request) {
        String accountId = fpxSessions.get(Exchanges.optString(request, "session_key"));
        return accountId == null ? null : fpxAccounts.get(accountId);
    }

    private JsonObject fpxUserJson(FpxAccount account, boolean isNew) {
        String ticket = WireCrypto.randomToken(24);
        tickets.put(ticket, new Ticket(account.accountId));
        String sessionKey = WireCrypto.randomToken(24);
        fpxSessions.put(sessionKey, account.accountId);
        JsonObject out = new JsonObject();
        out.addProperty("account_id", account.accountId);
        out.addProperty("channel_uid", account.channelUid);
        out.addProperty("ticket", ticket);
        out.addProperty("current_fpid", account.fpUid);
        out.addProperty("is_new", isNew);
        out.addProperty("is_formal", account.fpUid != 0L);
        out.addProperty("session_key", sessionKey);
        out.addProperty("account_create_ts", account.createTs);
        out.addProperty("delete_time_left", 0);
        JsonArray fpids = new JsonArray();
        if (account.fpUid != 0L) {
            fpids.add(account.fpUid);
        }
        out.add("fpid_list", fpids);
        return out;
    }
}
