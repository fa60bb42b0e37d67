/*
 * Checks RuntimeConfigurationParser.parseRemoteResult on remote documents assembled from a rule
 * list, an optional appUpdate block and two profiles, "old" and "current". The bootstrap decryptor
 * is replaced by a lambda that echoes the bootstrap scope into the tenant key, so each result
 * shows which profile's bootstrap was opened. The tests cover first-match rule selection, the
 * update gate that is checked before rules, and channel rules that exempt versions or replace the
 * update URL. They also cover checks on recommended-update fields and the Reason attached to each
 * refused document.
 */
package com.game.yimo.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RuntimeConfigurationParserTest {

    /**
     * The channel is empty, the version is 1.1.0 and the build number is 2, which the rules and
     * update gates below are compared against.
     */
    private static final AppBuildIdentity BUILD =
            new AppBuildIdentity("android", "com.game.yimo", "", "1.1.0", 2);

    /**
     * %s becomes the bootstrap scope, so the "old" profile decrypts to tenant-old and the
     * "current" profile to tenant-current.
     */
    private static final String PROFILE = "{\"backend\":{\"apiBaseURL\":\"https://127.0.0.1/api\","
            + "\"announcement\":{\"baseURL\":\"https://127.0.0.1/notice\",\"gameProject\":\"yimo\","
            + "\"channel\":\"cn\",\"country\":\"CN\",\"serverID\":\"1\"},"
            + "\"recharge\":{\"userAgreementURL\":\"https://127.0.0.1/agreement\"}},"
            + "\"cloudProvider\":{\"environment\":\"test\",\"hostURL\":\"https://127.0.0.1/cloud\","
            + "\"gameID\":\"g1\",\"encryptedBootstrap\":{\"algorithm\":\"AES-GCM\",\"keyID\":\"k1\","
            + "\"scope\":\"%s\",\"nonce\":\"n\",\"ciphertext\":\"c\",\"tag\":\"t\"}}}";

    /**
     * The minimum 1.2.0 is above BUILD's 1.1.0, so this enabled update applies unless a channel
     * rule exempts the build. %s appends fields inside appUpdate, and the trailing comma lets
     * remote() splice the block before "rules".
     */
    private static final String UPDATE = "\"appUpdate\":{\"enabled\":true,\"minimumSupportedVersion\":\"1.2.0\","
            + "\"title\":\"t\",\"message\":\"m\",\"buttonTitle\":\"b\",\"updateURL\":\"https://127.0.0.1/app\"%s},";

    /**
     * The lambda ignores algorithm, key id, nonce, ciphertext and tag, and uses only the scope.
     */
    private final RuntimeConfigurationParser parser = new RuntimeConfigurationParser(
            (algorithm, keyId, scope, nonce, ciphertext, tag) ->
                    "{\"tenantKey\":\"tenant-" + scope + "\",\"startupParameters\":\"p\"}");

    /**
     * The update text is inserted raw after schemaVersion, so it must be empty or end with a comma
     * to keep the JSON valid.
     */
    private static String remote(String rules, String update) {
        return "{\"schemaVersion\":1," + update + "\"rules\":[" + rules + "],\"profiles\":{"
                + "\"old\":" + String.format(PROFILE, "old") + ","
                + "\"current\":" + String.format(PROFILE, "current") + "}}";
    }

    @Test
    public void firstRuleMatchingThisBuildSelectsItsProfile() throws Exception {
        // The first rule's version 1.0.0 misses 1.1.0. The second matches even though its platform
        // is "ANDROID" against BUILD's "android", and its build is the string "2" against the
        // number 2.
        String json = remote("{\"version\":\"1.0.0\",\"build\":\"*\",\"profile\":\"old\"},"
                + "{\"platform\":\"ANDROID\",\"version\":\"1.1.0\",\"build\":\"2\",\"profile\":\"current\"}", "");
        StartupConfigurationResult result = parser.parseRemoteResult(json, BUILD, false);
        RuntimeConfiguration configuration = result.getRuntimeConfiguration();
        assertEquals("current", configuration.getProfileName());
        assertEquals("tenant-current", configuration.getCloudProvider().getTenantKey());
        assertEquals("https://127.0.0.1/api", configuration.getBackendApiBaseUrl());
    }

    @Test
    public void requiredUpdateComesBeforeRuleMatching() throws Exception {
        String update = "\"appUpdate\":{\"enabled\":true,\"minimumSupportedVersion\":\"1.2.0\","
                + "\"title\":\"t\",\"message\":\"m\",\"buttonTitle\":\"b\","
                + "\"updateURL\":\"https://127.0.0.1/app\"},";
        // The rule list is empty, yet the result is update-required rather than NO_MATCHING_RULE,
        // because the update gate is checked first.
        StartupConfigurationResult result = parser.parseRemoteResult(remote("", update), BUILD, false);
        assertTrue(result.isUpdateRequired());
        assertEquals("1.2.0", result.getAppUpdateConfiguration().getMinimumSupportedVersion());
    }

    @Test
    public void channelRuleOfThisBuildExemptsItsVersionsOrReplacesTheUpdateUrl() throws Exception {
        // This build has channel yimo_android, which the channel rules' package and pattern fields
        // are matched against.
        AppBuildIdentity build = new AppBuildIdentity("android", "com.game.yimo", "yimo_android", "1.1.0", 2);
        String rules = "{\"version\":\"*\",\"build\":\"*\",\"profile\":\"current\"}";
        // "yimo_*" matches yimo_android, and allowedVersions "1.1" is accepted for version 1.1.0.
        // The update is skipped and runtime configuration is returned.
        String exempt = ",\"channelRules\":[{\"packageName\":\"com.game.yimo\",\"pkgChannelPattern\":\"yimo_*\","
                + "\"allowedVersions\":[\"1.1\"]}]";
        assertEquals(StartupConfigurationResult.Type.RUNTIME,
                parser.parseRemoteResult(remote(rules, String.format(UPDATE, exempt)), build, false).getType());
        // The first channel rule names another package and is passed over despite its "*" pattern.
        // The second matches both package and channel exactly, so its URL replaces the update URL.
        String urls = ",\"channelRules\":[{\"packageName\":\"com.other\",\"pkgChannelPattern\":\"*\","
                + "\"updateURL\":\"https://127.0.0.1/other\"},{\"packageName\":\"com.game.yimo\","
                + "\"pkgChannelPattern\":\"yimo_android\",\"updateURL\":\"https://127.0.0.1/yimo\"}]";
        assertEquals("https://127.0.0.1/yimo", parser.parseRemoteResult(remote(rules, String.format(UPDATE, urls)),
                build, false).getAppUpdateConfiguration().getUpdateUrl());
    }

    @Test
    public void recommendedFieldsNeedALatestVersionNotBelowTheMinimum() {
        // latestVersion 1.1.9 is below the minimum 1.2.0 and is refused. The second document has a
        // recommended field but no latestVersion at all.
        assertReason(remote("", String.format(UPDATE, ",\"latestVersion\":\"1.1.9\",\"recommendedTitle\":\"r\","
                        + "\"recommendedMessage\":\"r\",\"continueButtonTitle\":\"c\",\"doNotRemindText\":\"d\"")),
                RuntimeConfigurationException.Reason.INVALID_FIELD);
        assertReason(remote("", String.format(UPDATE, ",\"recommendedTitle\":\"r\"")),
                RuntimeConfigurationException.Reason.INVALID_FIELD);
    }

    @Test
    public void badDocumentsAreRefusedWithTheirReason() {
        // schemaVersion 2 is unsupported. "[1]" parses as JSON, but a top-level array is still
        // reported as INVALID_JSON. Version 9.9.9 matches no rule, and profile "gone" is absent
        // from profiles.
        assertReason("{\"schemaVersion\":2}", RuntimeConfigurationException.Reason.UNSUPPORTED_SCHEMA);
        assertReason("[1]", RuntimeConfigurationException.Reason.INVALID_JSON);
        assertReason(remote("{\"version\":\"9.9.9\",\"build\":\"*\",\"profile\":\"old\"}", ""),
                RuntimeConfigurationException.Reason.NO_MATCHING_RULE);
        assertReason(remote("{\"version\":\"*\",\"build\":\"*\",\"profile\":\"gone\"}", ""),
                RuntimeConfigurationException.Reason.UNKNOWN_PROFILE);
    }

    private void assertReason(String json, RuntimeConfigurationException.Reason reason) {
        try {
            parser.parseRemoteResult(json, BUILD, false);
            fail("accepted " + json);
        } catch (RuntimeConfigurationException expected) {
            assertEquals(reason, expected.getReason());
        }
    }
}
