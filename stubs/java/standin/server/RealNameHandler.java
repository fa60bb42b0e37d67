package standin.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the real-name verification server (UserVerifyApi: auth_info, pre_id_auth, id_auth,
 * ping, guest_bind). An account starts unverified; id_auth checks the name and the 18-digit
 * resident id number (format, birth date and ISO 7064 check digit) and records the account as
 * verified, adult when the birth date is 18 years back. Accounts listed in
 * server-data/realname.json "verified" start verified as adults.
 */
final class RealNameHandler extends AesApiHandler {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_DIGITS = "10X98765432";

    private final ServerData data;
    /** account_uid -> adult */
    private final Map<String, Boolean> verified = new HashMap<>();
    private final Map<String, Integer> attemptsLeft = new HashMap<>();

    RealNameHandler(WireCrypto.Codec codec, ServerData data) {
        super(codec);
        this.data = data;
    }

    @Override
    synchronized JsonObject answer(String path, JsonObject request) {
        String account = Exchanges.optString(request, "account_uid");
        switch (path) {
            case "/api/auth_info":
            case "/api/guest_bind":
                return ok(status(account));
            case "/api/pre_id_auth": {
                Boolean adult = adultOf(Exchanges.optString(request, "name"), Exchanges.optString(request, "idcard"));
                if (adult == null) {
                    return fail(ServerConstants.AUTH_ID_INVALID, "姓名或身份证号不正确");
                }
                JsonObject out = new JsonObject();
                out.addProperty("is_adult", adult ? 1 : 0);
                return ok(out);
            }
            case "/api/id_auth": {
                int left = attemptsLeft.getOrDefault(account, 3);
                if (left <= 0) {
                    return fail(ServerConstants.AUTH_ID_INVALID, "实名认证次数已用完");
                }
                Boolean adult = adultOf(Exchanges.optString(request, "name"), Exchanges.optString(request, "idcard"));
                if (adult == null) {
                    attemptsLeft.put(account, left - 1);
                    return fail(ServerConstants.AUTH_ID_INVALID, "姓名或身份证号不正确");
                }
                verified.put(account, adult);
                return ok(status(account));
            }
            case "/api/ping":
                return ok(new JsonObject());
            default:
                return fail(ServerConstants.FP_UNSUPPORTED, "not offered by the stand-in server: " + path);
        }
    }

    private JsonObject status(String account) {
        Boolean adult = verified.get(account);
        if (adult == null && data.object("realname.json").getAsJsonArray("verified").contains(
                new com.google.gson.JsonPrimitive(account))) {
            adult = Boolean.TRUE;
        }
        JsonObject out = new JsonObject();
        out.addProperty("auth_status", adult == null ? ServerConstants.AUTH_NOT_SUBMITTED : ServerConstants.AUTH_VERIFIED);
        out.addProperty("is_adult", adult == null ? -1 : adult ? 1 : 0);
        out.addProperty("is_white", 0);
        out.addProperty("tip_msg", "");
        out.addProperty("is_play", adult != null && adult ? 1 : 0);
        out.addProperty("remain", attemptsLeft.getOrDefault(account, 3));
        out.add("conf", data.object("realname.json").getAsJsonObject("conf"));
        return out;
    }

    /** True/false for a valid name and id number by age, null when either fails the check. */
    static Boolean adultOf(String name, String idNumber) {
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}") || !idNumber.matches("[0-9]{17}[0-9Xx]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * WEIGHTS[i];
        }
        if (Character.toUpperCase(idNumber.charAt(17)) != CHECK_DIGITS.charAt(sum % 11)) {
            return null;
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
        LocalDate today = LocalDate.now();
        if (birth.isAfter(today)) {
            return null;
        }
        return !birth.plusYears(18).isAfter(today);
    }
}
