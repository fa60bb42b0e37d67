/*
 * Turns JSON text into a RuntimeConfiguration and, in the result variants, into a startup decision
 * about required or recommended app updates. Bundled input supplies a single debugProfile with
 * plaintext cloud credentials. Remote input walks an ordered rules array to pick a named entry in
 * profiles, whose cloud credentials arrive encrypted and are opened through the injected
 * BootstrapDecryptor. Every entry point first parses the root object and checks schemaVersion, and
 * the result variants evaluate appUpdate before any profile, so a required update returns before
 * profile parsing. The static require and optional helpers share one convention: strings are
 * trimmed, failures become RuntimeConfigurationException with a reason and a dotted field path,
 * and absent optional values come back as empty strings.
 */
package com.game.yimo.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;

/** Validates and constructs runtime configuration. */
public final class RuntimeConfigurationParser {

    /** Decrypts the encrypted cloud provider bootstrap payload. */
    public interface BootstrapDecryptor {
        /**
         * Receives the six strings of a profile's encryptedBootstrap object in declaration order,
         * after the scope has been checked to equal the profile name. Any exception it throws is
         * wrapped as DECRYPTION_FAILED, and its return value must parse as a JSON object holding
         * non-empty tenantKey and startupParameters strings.
         */
        String decrypt(String algorithm, String keyId, String scope,
                       String nonce, String ciphertextBase64,
                       String tagBase64) throws Exception;
    }

    /**
     * Used only by parseProfile when encryptedBootstrap is true, which happens on the remote
     * paths; the bundled paths never call it.
     */
    private final BootstrapDecryptor bootstrapDecryptor;

    /**
     * Rejects a null decryptor at construction, so the remote paths can call it without a null
     * check.
     */
    public RuntimeConfigurationParser(BootstrapDecryptor bootstrapDecryptor) {
        if (bootstrapDecryptor == null) {
            throw new IllegalArgumentException("bootstrapDecryptor is required");
        }
        this.bootstrapDecryptor = bootstrapDecryptor;
    }

    /**
     * Parses only root.debugProfile, under the profile name "bundled-debug" and with plaintext
     * cloud credentials; any appUpdate block is not read here, unlike in parseBundledResult.
     */
    public RuntimeConfiguration parseBundled(
            String json,
            boolean allowDiagnosticHttp
    ) throws RuntimeConfigurationException {
        JsonObject root = parseObject(json, "bundled configuration");
        requireSchemaVersion(root);
        return parseProfile(requireObject(root, "debugProfile", "debugProfile"),
                "bundled-debug", "bundled", false, allowDiagnosticHttp);
    }

    /**
     * Same bundled profile parse as parseBundled, but appUpdate is evaluated first. A required
     * update returns before debugProfile is read, so a malformed debugProfile does not block the
     * update prompt, while a recommended update is returned together with the parsed
     * configuration.
     */
    public StartupConfigurationResult parseBundledResult(
            String json,
            AppBuildIdentity identity,
            boolean allowDiagnosticHttp
    ) throws RuntimeConfigurationException {
        AppBuildIdentity resolvedIdentity = requireIdentity(identity);
        JsonObject root = parseObject(json, "bundled configuration");
        requireSchemaVersion(root);
        AppUpdateDecision update = parseAppUpdate(root, resolvedIdentity);
        if (update.requiredUpdate != null) {
            return StartupConfigurationResult.updateRequired(update.requiredUpdate);
        }
        RuntimeConfiguration configuration = parseProfile(
                requireObject(root, "debugProfile", "debugProfile"),
                "bundled-debug",
                "bundled",
                false,
                allowDiagnosticHttp);
        if (update.recommendedUpdate != null) {
            return StartupConfigurationResult.updateAvailable(
                    configuration, update.recommendedUpdate);
        }
        return StartupConfigurationResult.runtime(configuration);
    }

    /**
     * Convenience overload that labels the source "remote" and, through the next overload,
     * defaults the runtime environment to "prod".
     */
    public RuntimeConfiguration parseRemote(
            String json,
            String platform,
            String appVersion,
            String appBuildNumber,
            boolean allowDiagnosticHttp
    ) throws RuntimeConfigurationException {
        return parseRemote(json, platform, appVersion, appBuildNumber, "remote",
                allowDiagnosticHttp);
    }

    /**
     * Defaults runtimeEnvironment to "prod", so rules naming another environment only match when
     * callers use the full overload.
     */
    public RuntimeConfiguration parseRemote(
            String json,
            String platform,
            String appVersion,
            String appBuildNumber,
            String sourceLabel,
            boolean allowDiagnosticHttp
    ) throws RuntimeConfigurationException {
        return parseRemote(json, platform, appVersion, appBuildNumber, "prod",
                sourceLabel, allowDiagnosticHttp);
    }

    /**
     * All identity arguments are trimmed and must be non-blank before any JSON is touched, so a
     * missing build string fails as INVALID_FIELD even when the JSON is also bad.
     */
    public RuntimeConfiguration parseRemote(
            String json,
            String platform,
            String appVersion,
            String appBuildNumber,
            String runtimeEnvironment,
            String sourceLabel,
            boolean allowDiagnosticHttp
    ) throws RuntimeConfigurationException {
        String normalizedPlatform = requireArgument(platform, "platform");
        String normalizedVersion = requireArgument(appVersion, "version");
        String normalizedBuild = requireArgument(appBuildNumber, "build");
        String normalizedEnvironment = requireArgument(
                runtimeEnvironment, "runtimeEnvironment");
        String normalizedSource = requireArgument(sourceLabel, "source");
        JsonObject root = parseObject(json, "remote configuration");
        requireSchemaVersion(root);
        return parseRemoteRoot(
                root, normalizedPlatform, normalizedEnvironment, normalizedVersion,
                normalizedBuild, normalizedSource, allowDiagnosticHttp);
    }

    /**
     * Selects a profile by first match: rules are scanned in array order and the first one whose
     * platform, environment, version and build all match wins. Later rules therefore act as
     * fallbacks, for example a final rule with "*" for version and build. Rules after the match
     * are never validated.
     */
    private RuntimeConfiguration parseRemoteRoot(
            JsonObject root,
            String platform,
            String runtimeEnvironment,
            String appVersion,
            String appBuildNumber,
            String sourceLabel,
            boolean allowDiagnosticHttp
    ) throws RuntimeConfigurationException {
        String selectedProfile = null;
        // An empty rules array is accepted here but then always ends in NO_MATCHING_RULE.
        JsonArray rules = requireArray(root, "rules", "rules");
        for (int index = 0; index < rules.size(); index++) {
            JsonElement element = rules.get(index);
            if (element == null || !element.isJsonObject()) {
                throw invalidField("rules[" + index + "] must be an object");
            }
            JsonObject rule = element.getAsJsonObject();
            // An absent platform or environment comes back as "" and matches any value; version
            // and build have no such default and must be present on every rule checked before the
            // match.
            String rulePlatform = optionalRulePlatform(rule, index);
            String ruleEnvironment = optionalRuleEnvironment(rule, index);
            String version = requireString(rule, "version",
                    "rules[" + index + "].version");
            String build = requireString(rule, "build",
                    "rules[" + index + "].build");
            // Platform and environment compare case-insensitively, version and build exactly, and
            // "*" is a wildcard for all four. Example: a rule with platform "Android", version "*"
            // and build "57" matches platform "android" with any version and build "57", but not
            // build "057".
            if (matchesPlatform(rulePlatform, platform)
                    && matchesEnvironment(ruleEnvironment, runtimeEnvironment)
                    && matches(version, appVersion)
                    && matches(build, appBuildNumber)) {
                // The profile name is read only from the matching rule, so rules that do not match
                // may omit it.
                selectedProfile = requireString(rule, "profile",
                        "rules[" + index + "].profile");
                break;
            }
        }
        // The message lists all four inputs so a missing rule can be traced from the log alone.
        if (selectedProfile == null) {
            throw new RuntimeConfigurationException(
                    RuntimeConfigurationException.Reason.NO_MATCHING_RULE,
                    "no runtime configuration rule matches platform="
                            + platform + ", environment=" + runtimeEnvironment
                            + ", version=" + appVersion
                            + ", build=" + appBuildNumber);
        }

        // profiles is required only once a rule matched; its other entries are never parsed, so an
        // invalid unused profile does not fail this call.
        JsonObject profiles = requireObject(root, "profiles", "profiles");
        JsonElement profileElement = profiles.get(selectedProfile);
        if (profileElement == null || !profileElement.isJsonObject()) {
            throw new RuntimeConfigurationException(
                    RuntimeConfigurationException.Reason.UNKNOWN_PROFILE,
                    "runtime configuration profile is missing: " + selectedProfile);
        }
        // The profile key doubles as profileName, which prefixes every error path and must equal
        // encryptedBootstrap.scope.
        return parseProfile(
                profileElement.getAsJsonObject(),
                selectedProfile,
                sourceLabel,
                true,
                allowDiagnosticHttp);
    }

    /**
     * Defaults the source label to "remote" and the environment to "prod".
     */
    public StartupConfigurationResult parseRemoteResult(
            String json,
            AppBuildIdentity identity,
            boolean allowDiagnosticHttp
    ) throws RuntimeConfigurationException {
        return parseRemoteResult(json, identity, "remote", allowDiagnosticHttp);
    }

    /**
     * Defaults the environment to "prod".
     */
    public StartupConfigurationResult parseRemoteResult(
            String json,
            AppBuildIdentity identity,
            String sourceLabel,
            boolean allowDiagnosticHttp
    ) throws RuntimeConfigurationException {
        return parseRemoteResult(
                json, identity, "prod", sourceLabel, allowDiagnosticHttp);
    }

    /**
     * Unlike parseRemote, platform, version and build come from the identity, and the numeric
     * version code becomes the build string compared against each rule's build, so code 57 matches
     * build "57".
     */
    public StartupConfigurationResult parseRemoteResult(
            String json,
            AppBuildIdentity identity,
            String runtimeEnvironment,
            String sourceLabel,
            boolean allowDiagnosticHttp
    ) throws RuntimeConfigurationException {
        AppBuildIdentity resolvedIdentity = requireIdentity(identity);
        String normalizedEnvironment = requireArgument(
                runtimeEnvironment, "runtimeEnvironment");
        String normalizedSource = requireArgument(sourceLabel, "source");
        JsonObject root = parseObject(json, "remote configuration");
        requireSchemaVersion(root);
        // Update evaluation precedes rule matching, so a required update is returned even when no
        // rule matches or the selected profile is broken.
        AppUpdateDecision update = parseAppUpdate(root, resolvedIdentity);
        if (update.requiredUpdate != null) {
            return StartupConfigurationResult.updateRequired(update.requiredUpdate);
        }
        RuntimeConfiguration configuration = parseRemoteRoot(
                root,
                resolvedIdentity.getPlatform(),
                normalizedEnvironment,
                resolvedIdentity.getVersionName(),
                String.valueOf(resolvedIdentity.getVersionCode()),
                normalizedSource,
                allowDiagnosticHttp);
        if (update.recommendedUpdate != null) {
            return StartupConfigurationResult.updateAvailable(
                    configuration, update.recommendedUpdate);
        }
        return StartupConfigurationResult.runtime(configuration);
    }

    /**
     * Decides between no update, a required update and a recommended one. Precedence: a matching
     * channel rule whose allowedVersions lists the current version suppresses everything;
     * otherwise a current version ordered below minimumSupportedVersion yields required; otherwise
     * one below latestVersion yields recommended. The whole block is validated before the
     * decision, so a malformed field fails the parse even for apps that would not be prompted.
     */
    private AppUpdateDecision parseAppUpdate(JsonObject root, AppBuildIdentity identity)
            throws RuntimeConfigurationException {
        // A missing appUpdate means no decision, but a present non-object value is an error rather
        // than being skipped.
        JsonElement element = root.get("appUpdate");
        if (element == null) {
            return AppUpdateDecision.none();
        }
        if (!element.isJsonObject()) {
            throw invalidField("appUpdate must be an object");
        }
        JsonObject update = element.getAsJsonObject();
        // When enabled is false the remaining fields are not read, so a disabled block may be
        // incomplete.
        if (!requireBoolean(update, "enabled", "appUpdate.enabled")) {
            return AppUpdateDecision.none();
        }
        String minimumSupportedVersion = requireString(
                update, "minimumSupportedVersion",
                "appUpdate.minimumSupportedVersion");
        // The app's own version name is checked as well, so an identity whose version the
        // comparator cannot normalize fails the parse whenever updates are enabled.
        validateVersionName(minimumSupportedVersion,
                "appUpdate.minimumSupportedVersion");
        validateVersionName(identity.getVersionName(), "current versionName");

        String title = requireString(update, "title", "appUpdate.title");
        String message = requireString(update, "message", "appUpdate.message");
        String buttonTitle = requireString(
                update, "buttonTitle", "appUpdate.buttonTitle");
        // The fallback link must be HTTPS even when diagnostic HTTP is allowed; a matching channel
        // rule may replace it further down.
        String updateURL = requireHttpsWebLinkUrl(
                update, "updateURL", "appUpdate.updateURL");

        // Empty strings mean "no recommended update"; latestVersion.isEmpty() later decides
        // whether the recommended branch is considered at all.
        String latestVersion = "";
        String recommendedTitle = "";
        String recommendedMessage = "";
        String continueButtonTitle = "";
        String doNotRemindText = "";
        // The recommended fields form a group: with latestVersion all four texts are required, and
        // without it none of them may appear.
        if (update.has("latestVersion")) {
            latestVersion = requireString(
                    update, "latestVersion", "appUpdate.latestVersion");
            validateVersionName(latestVersion, "appUpdate.latestVersion");
            // latestVersion must not order before minimumSupportedVersion; equal values are
            // accepted.
            if (VersionNameComparator.compare(latestVersion, minimumSupportedVersion)
                    < 0) {
                throw invalidField("appUpdate.latestVersion must be greater than "
                        + "or equal to appUpdate.minimumSupportedVersion");
            }
            recommendedTitle = requireString(
                    update, "recommendedTitle", "appUpdate.recommendedTitle");
            recommendedMessage = requireString(
                    update, "recommendedMessage",
                    "appUpdate.recommendedMessage");
            continueButtonTitle = requireString(
                    update, "continueButtonTitle",
                    "appUpdate.continueButtonTitle");
            doNotRemindText = requireString(
                    update, "doNotRemindText", "appUpdate.doNotRemindText");
        } else if (update.has("recommendedTitle")
                || update.has("recommendedMessage")
                || update.has("continueButtonTitle")
                || update.has("doNotRemindText")) {
            throw invalidField("appUpdate.latestVersion is required when "
                    + "recommended update fields exist");
        }

        // Channel rules let a given package and distribution channel replace the update link or
        // exempt listed versions. Every rule is fully validated, including its URL and
        // allowedVersions, even when it does not match or an earlier rule already applied.
        JsonElement channelRulesElement = update.get("channelRules");
        boolean allowedChannelVersion = false;
        boolean channelRuleApplies = false;
        if (channelRulesElement != null) {
            if (!channelRulesElement.isJsonArray()) {
                throw invalidField("appUpdate.channelRules must be an array");
            }
            JsonArray channelRules = channelRulesElement.getAsJsonArray();
            for (int index = 0; index < channelRules.size(); index++) {
                JsonElement ruleElement = channelRules.get(index);
                String context = "appUpdate.channelRules[" + index + "]";
                if (ruleElement == null || !ruleElement.isJsonObject()) {
                    throw invalidField(context + " must be an object");
                }
                JsonObject rule = ruleElement.getAsJsonObject();
                String packageName = requireString(
                        rule, "packageName", context + ".packageName");
                String pattern = requireString(
                        rule, "pkgChannelPattern",
                        context + ".pkgChannelPattern");
                // Only exact patterns or a single trailing "*" pass, which are the two forms
                // matchesChannel handles.
                validateChannelPattern(pattern,
                        context + ".pkgChannelPattern");
                String channelUpdateURL = optionalHttpsWebLinkUrl(
                        rule, "updateURL", context + ".updateURL");
                // Evaluated for every rule before the applicability test, so a bad allowedVersions
                // entry fails the parse even on a rule for another package.
                boolean channelAllowed = parseAllowedVersions(
                        rule, context, identity.getVersionName());
                // Only the first rule matching both packageName and the identity's pkgChannel
                // takes effect; once channelRuleApplies is set, later rules are still validated
                // but skipped. Example: rules for "store*" then "store-a" with channel "store-a"
                // apply only the first.
                if (channelRuleApplies || !packageName.equals(
                        identity.getPackageName())
                        || !matchesChannel(
                        pattern, identity.getPkgChannel())) {
                    continue;
                }
                channelRuleApplies = true;
                allowedChannelVersion = channelAllowed;
                // A matching rule without updateURL keeps the top-level link.
                if (!channelUpdateURL.isEmpty()) {
                    updateURL = channelUpdateURL;
                }
            }
        }
        // Set only by the applying rule, so allowedVersions on a rule that does not match has no
        // effect.
        if (allowedChannelVersion) {
            return AppUpdateDecision.none();
        }
        // The required update carries buttonTitle and the updateURL, which may have been replaced
        // by the applying channel rule.
        if (VersionNameComparator.compare(
                identity.getVersionName(), minimumSupportedVersion) < 0) {
            return AppUpdateDecision.required(new AppUpdateConfiguration(
                    minimumSupportedVersion,
                    title,
                    message,
                    buttonTitle,
                    updateURL));
        }
        // The recommended update reuses buttonTitle for the update action and adds the continue
        // and do-not-remind texts.
        if (!latestVersion.isEmpty()
                && VersionNameComparator.compare(
                identity.getVersionName(), latestVersion) < 0) {
            return AppUpdateDecision.recommended(
                    new RecommendedAppUpdateConfiguration(
                            latestVersion,
                            recommendedTitle,
                            recommendedMessage,
                            buttonTitle,
                            continueButtonTitle,
                            doNotRemindText,
                            updateURL));
        }
        return AppUpdateDecision.none();
    }

    /**
     * Builds a RuntimeConfiguration from one profile object. Backend URLs and the cloud host
     * follow allowDiagnosticHttp, while androidGamePackageURL and the about links always require
     * HTTPS. encryptedBootstrap chooses where tenantKey and startupParameters come from: decrypted
     * JSON for remote profiles, plain cloudProvider fields for the bundled one.
     */
    private RuntimeConfiguration parseProfile(
            JsonObject profile,
            String profileName,
            String sourceName,
            boolean encryptedBootstrap,
            boolean allowDiagnosticHttp
    ) throws RuntimeConfigurationException {
        // Optional: absent or blank yields "", otherwise it must be HTTPS, with query and fragment
        // permitted.
        String androidGamePackageURL = optionalUrl(
                profile,
                "androidGamePackageURL",
                profileName + ".androidGamePackageURL",
                false);
        JsonObject backend = requireObject(
                profile, "backend", profileName + ".backend");
        // requireUrl rejects query strings and fragments, so base URLs must carry neither a "?"
        // query nor a "#" fragment.
        String apiBaseURL = requireUrl(
                backend, "apiBaseURL", profileName + ".backend.apiBaseURL",
                allowDiagnosticHttp);
        JsonObject announcement = requireObject(
                backend, "announcement", profileName + ".backend.announcement");
        RuntimeConfiguration.Announcement announcementConfig =
                new RuntimeConfiguration.Announcement(
                        requireUrl(announcement, "baseURL",
                                profileName + ".backend.announcement.baseURL",
                                allowDiagnosticHttp),
                        requireString(announcement, "gameProject",
                                profileName + ".backend.announcement.gameProject"),
                        requireString(announcement, "channel",
                                profileName + ".backend.announcement.channel"),
                        requireString(announcement, "country",
                                profileName + ".backend.announcement.country"),
                        requireString(announcement, "serverID",
                                profileName + ".backend.announcement.serverID"));
        JsonObject recharge = requireObject(
                backend, "recharge", profileName + ".backend.recharge");
        RuntimeConfiguration.Recharge rechargeConfig =
                new RuntimeConfiguration.Recharge(
                        requireUrl(recharge, "userAgreementURL",
                                profileName + ".backend.recharge.userAgreementURL",
                                allowDiagnosticHttp));
        RuntimeConfiguration.About aboutConfig = parseAbout(profile, profileName);
        JsonObject cloud = requireObject(
                profile, "cloudProvider", profileName + ".cloudProvider");
        String environment = requireString(
                cloud, "environment", profileName + ".cloudProvider.environment");
        // The check is case-sensitive: only lowercase "test" or "prod" passes, so "Prod" fails.
        if (!"test".equals(environment) && !"prod".equals(environment)) {
            throw invalidField(profileName + ".cloudProvider.environment "
                    + "must be test or prod");
        }
        String cloudHostURL = requireUrl(
                cloud, "hostURL", profileName + ".cloudProvider.hostURL",
                allowDiagnosticHttp);
        String gameID = requireString(
                cloud, "gameID", profileName + ".cloudProvider.gameID");
        String tenantKey;
        String startupParameters;

        if (encryptedBootstrap) {
            JsonObject bootstrap = requireObject(
                    cloud, "encryptedBootstrap",
                    profileName + ".cloudProvider.encryptedBootstrap");
            String algorithm = requireString(bootstrap, "algorithm",
                    "encryptedBootstrap.algorithm");
            String keyID = requireString(bootstrap, "keyID",
                    "encryptedBootstrap.keyID");
            String scope = requireString(bootstrap, "scope",
                    "encryptedBootstrap.scope");
            String nonce = requireString(bootstrap, "nonce",
                    "encryptedBootstrap.nonce");
            String ciphertext = requireString(bootstrap, "ciphertext",
                    "encryptedBootstrap.ciphertext");
            String tag = requireString(bootstrap, "tag",
                    "encryptedBootstrap.tag");
            // The scope must equal the selected profile key, so a bootstrap placed under another
            // profile is rejected before the decryptor is called.
            if (!profileName.equals(scope)) {
                throw invalidField("encryptedBootstrap.scope must match profile "
                        + profileName);
            }
            String plaintext;
            // Any decryptor exception, checked or runtime, becomes DECRYPTION_FAILED with the
            // cause attached, so callers only handle one exception type.
            try {
                plaintext = bootstrapDecryptor.decrypt(
                        algorithm, keyID, scope, nonce, ciphertext, tag);
            } catch (Exception exception) {
                throw new RuntimeConfigurationException(
                        RuntimeConfigurationException.Reason.DECRYPTION_FAILED,
                        "cloud provider bootstrap decryption failed for profile "
                                + profileName, exception);
            }
            // Decrypted text goes through the same JSON checks as the input, so blank or
            // non-object plaintext fails as INVALID_JSON.
            JsonObject plain = parseObject(plaintext, "decrypted bootstrap");
            tenantKey = requireString(plain, "tenantKey",
                    "decryptedBootstrap.tenantKey");
            startupParameters = requireString(plain, "startupParameters",
                    "decryptedBootstrap.startupParameters");
        } else {
            // Bundled profiles keep credentials in plain cloudProvider fields; an
            // encryptedBootstrap object, if present, is not read on this path.
            tenantKey = requireString(cloud, "tenantKey",
                    profileName + ".cloudProvider.tenantKey");
            startupParameters = requireString(cloud, "startupParameters",
                    profileName + ".cloudProvider.startupParameters");
        }
        RuntimeConfiguration.CloudProvider cloudConfig =
                new RuntimeConfiguration.CloudProvider(
                        environment,
                        cloudHostURL,
                        gameID,
                        tenantKey,
                        startupParameters);

        // timeInfo and about are optional blocks whose absence yields all-empty values rather than
        // null.
        RuntimeConfiguration.TimeInfo timeInfoConfig = parseTimeInfo(
                profile, profileName);
        return new RuntimeConfiguration(
                profileName,
                sourceName,
                apiBaseURL,
                announcementConfig,
                rechargeConfig,
                aboutConfig,
                cloudConfig,
                androidGamePackageURL,
                timeInfoConfig);
    }

    /**
     * A missing timeInfo yields four empty strings; a present object may omit any field, each
     * defaulting to "".
     */
    private static RuntimeConfiguration.TimeInfo parseTimeInfo(
            JsonObject profile,
            String profileName
    ) throws RuntimeConfigurationException {
        JsonElement element = profile.get("timeInfo");
        if (element == null) {
            return emptyTimeInfo();
        }
        if (!element.isJsonObject()) {
            throw invalidField(profileName + ".timeInfo must be an object");
        }
        JsonObject timeInfo = element.getAsJsonObject();
        String context = profileName + ".timeInfo.";
        return new RuntimeConfiguration.TimeInfo(
                optionalString(timeInfo, "freeTimeTitle",
                        context + "freeTimeTitle"),
                optionalString(timeInfo, "freeTimeContent",
                        context + "freeTimeContent"),
                optionalString(timeInfo, "storeTimeTitle",
                        context + "storeTimeTitle"),
                optionalString(timeInfo, "storeTimeContent",
                        context + "storeTimeContent"));
    }

    private static RuntimeConfiguration.TimeInfo emptyTimeInfo() {
        return new RuntimeConfiguration.TimeInfo("", "", "", "");
    }

    /**
     * Every about link goes through optionalUrl with HTTP disallowed; icpFilingNumber is plain
     * text and may be absent.
     */
    private static RuntimeConfiguration.About parseAbout(
            JsonObject profile,
            String profileName
    ) throws RuntimeConfigurationException {
        JsonElement element = profile.get("about");
        if (element == null) {
            return emptyAbout();
        }
        if (!element.isJsonObject()) {
            throw invalidField(profileName + ".about must be an object");
        }
        JsonObject about = element.getAsJsonObject();
        String context = profileName + ".about.";
        return new RuntimeConfiguration.About(
                optionalUrl(about, "userAgreementURL",
                        context + "userAgreementURL", false),
                optionalUrl(about, "privacyPolicyURL",
                        context + "privacyPolicyURL", false),
                optionalUrl(about, "childPrivacyPolicyURL",
                        context + "childPrivacyPolicyURL", false),
                optionalUrl(about, "thirdPartyPersonalInformationSharingListURL",
                        context + "thirdPartyPersonalInformationSharingListURL",
                        false),
                optionalUrl(about, "personalInformationCollectionListURL",
                        context + "personalInformationCollectionListURL", false),
                optionalString(about, "icpFilingNumber",
                        context + "icpFilingNumber"),
                optionalUrl(about, "icpFilingURL",
                        context + "icpFilingURL", false));
    }

    private static RuntimeConfiguration.About emptyAbout() {
        return new RuntimeConfiguration.About("", "", "", "", "", "", "");
    }

    /**
     * Accepts only a JSON number equal to 1 by value. BigDecimal.compareTo treats 1, 1.0 and 1e0
     * alike, while the string "1", the number 2 or a missing field all fail as UNSUPPORTED_SCHEMA.
     */
    private static void requireSchemaVersion(JsonObject root)
            throws RuntimeConfigurationException {
        JsonElement element = root.get("schemaVersion");
        if (element == null || !element.isJsonPrimitive()
                || !element.getAsJsonPrimitive().isNumber()) {
            throw new RuntimeConfigurationException(
                    RuntimeConfigurationException.Reason.UNSUPPORTED_SCHEMA,
                    "schemaVersion must be the number 1");
        }
        try {
            // A numeric literal that cannot become a BigDecimal is reported as the same schema
            // error instead of escaping as a NumberFormatException.
            if (element.getAsBigDecimal().compareTo(BigDecimal.ONE) != 0) {
                throw new RuntimeConfigurationException(
                        RuntimeConfigurationException.Reason.UNSUPPORTED_SCHEMA,
                        "unsupported runtime configuration schemaVersion: "
                                + element);
            }
        } catch (NumberFormatException exception) {
            throw new RuntimeConfigurationException(
                    RuntimeConfigurationException.Reason.UNSUPPORTED_SCHEMA,
                    "schemaVersion must be the number 1", exception);
        }
    }

    /**
     * Shared by the input document and the decrypted bootstrap, with label naming which one
     * failed. Null, empty or whitespace-only text fails before Gson is called.
     */
    private static JsonObject parseObject(String json, String label)
            throws RuntimeConfigurationException {
        if (json == null || json.trim().isEmpty()) {
            throw new RuntimeConfigurationException(
                    RuntimeConfigurationException.Reason.INVALID_JSON,
                    label + " JSON is empty");
        }
        try {
            // Gson raises JsonParseException subclasses for malformed text; a primitive, array or
            // null root is rejected right after parsing.
            JsonElement element = new JsonParser().parse(json);
            if (!element.isJsonObject()) {
                throw new RuntimeConfigurationException(
                        RuntimeConfigurationException.Reason.INVALID_JSON,
                        label + " JSON root must be an object");
            }
            return element.getAsJsonObject();
        } catch (JsonParseException | IllegalStateException exception) {
            throw new RuntimeConfigurationException(
                    RuntimeConfigurationException.Reason.INVALID_JSON,
                    label + " JSON is invalid", exception);
        }
    }

    /**
     * A missing member and one of the wrong type, including JSON null, both report the same "must
     * be an object" message with the context path.
     */
    private static JsonObject requireObject(
            JsonObject parent,
            String name,
            String context
    ) throws RuntimeConfigurationException {
        JsonElement element = parent.get(name);
        if (element == null || !element.isJsonObject()) {
            throw invalidField(context + " must be an object");
        }
        return element.getAsJsonObject();
    }

    /**
     * As requireObject: a missing member and one of the wrong type both report "must be an array".
     */
    private static JsonArray requireArray(
            JsonObject parent,
            String name,
            String context
    ) throws RuntimeConfigurationException {
        JsonElement element = parent.get(name);
        if (element == null || !element.isJsonArray()) {
            throw invalidField(context + " must be an array");
        }
        return element.getAsJsonArray();
    }

    /**
     * Only true JSON booleans pass; the string "true" or the number 1 is rejected.
     */
    private static boolean requireBoolean(
            JsonObject parent,
            String name,
            String context
    ) throws RuntimeConfigurationException {
        JsonElement element = parent.get(name);
        if (element == null || !element.isJsonPrimitive()
                || !element.getAsJsonPrimitive().isBoolean()) {
            throw invalidField(context + " must be a boolean");
        }
        return element.getAsBoolean();
    }

    /**
     * Accepts only JSON strings and returns them trimmed; numbers are not coerced, so a rule with
     * version 1 written as a number fails. Blank values and values starting with "__PENDING_" are
     * rejected.
     */
    private static String requireString(
            JsonObject parent,
            String name,
            String context
    ) throws RuntimeConfigurationException {
        JsonElement element = parent.get(name);
        if (element == null || !element.isJsonPrimitive()
                || !element.getAsJsonPrimitive().isString()) {
            throw invalidField(context + " must be a string");
        }
        String value = element.getAsString().trim();
        if (value.isEmpty()) {
            throw invalidField(context + " must not be empty");
        }
        // The prefix check runs after trimming, so leading spaces do not hide the marker.
        if (value.startsWith("__PENDING_")) {
            throw invalidField(context
                    + " contains an unresolved placeholder");
        }
        return value;
    }

    /**
     * Separates an absent platform, returned as "" so matchesPlatform treats it as any, from a
     * present but invalid one: explicit null, a non-string or a blank string all fail.
     */
    private static String optionalRulePlatform(
            JsonObject rule,
            int index
    ) throws RuntimeConfigurationException {
        JsonElement element = rule.get("platform");
        if (element == null) {
            return "";
        }
        if (element.isJsonNull()) {
            throw invalidField("rules[" + index
                    + "].platform must be a string when present");
        }
        if (!element.isJsonPrimitive()
                || !element.getAsJsonPrimitive().isString()) {
            throw invalidField("rules[" + index
                    + "].platform must be a string when present");
        }
        String value = element.getAsString().trim();
        if (value.isEmpty()) {
            throw invalidField("rules[" + index
                    + "].platform must not be empty");
        }
        return value;
    }

    /**
     * Same contract as optionalRulePlatform: absent gives "", which matches any environment, while
     * null, non-string or blank values fail.
     */
    private static String optionalRuleEnvironment(
            JsonObject rule,
            int index
    ) throws RuntimeConfigurationException {
        JsonElement element = rule.get("environment");
        if (element == null) {
            return "";
        }
        if (element.isJsonNull() || !element.isJsonPrimitive()
                || !element.getAsJsonPrimitive().isString()) {
            throw invalidField("rules[" + index
                    + "].environment must be a string when present");
        }
        String value = element.getAsString().trim();
        if (value.isEmpty()) {
            throw invalidField("rules[" + index
                    + "].environment must not be empty");
        }
        return value;
    }

    /**
     * A required string that must also pass the stricter validateUrl.
     */
    private static String requireUrl(
            JsonObject parent,
            String name,
            String context,
            boolean allowHttp
    ) throws RuntimeConfigurationException {
        return validateUrl(requireString(parent, name, context), context,
                allowHttp);
    }

    /**
     * Absent or blank returns "" without URL checks; otherwise the looser web-link validation
     * applies.
     */
    private static String optionalUrl(
            JsonObject parent,
            String name,
            String context,
            boolean allowHttp
    ) throws RuntimeConfigurationException {
        String value = optionalString(parent, name, context);
        if (value.isEmpty()) {
            return "";
        }
        return validateWebLinkUrl(value, context, allowHttp);
    }

    private static String requireHttpsWebLinkUrl(
            JsonObject parent,
            String name,
            String context
    ) throws RuntimeConfigurationException {
        return validateWebLinkUrl(requireString(parent, name, context), context,
                false);
    }

    /**
     * Presence is tested with has(), so an explicit null or a blank string is still passed to
     * requireString and fails instead of being treated as absent.
     */
    private static String optionalHttpsWebLinkUrl(
            JsonObject parent,
            String name,
            String context
    ) throws RuntimeConfigurationException {
        if (!parent.has(name)) {
            return "";
        }
        return requireHttpsWebLinkUrl(parent, name, context);
    }

    /**
     * Unlike requireString, a blank value becomes "" instead of failing; an explicit JSON null is
     * not a string primitive and fails.
     */
    private static String optionalString(
            JsonObject parent,
            String name,
            String context
    ) throws RuntimeConfigurationException {
        JsonElement element = parent.get(name);
        if (element == null) {
            return "";
        }
        if (!element.isJsonPrimitive()
                || !element.getAsJsonPrimitive().isString()) {
            throw invalidField(context + " must be a string");
        }
        String value = element.getAsString().trim();
        if (value.isEmpty()) {
            return "";
        }
        if (value.startsWith("__PENDING_")) {
            throw invalidField(context
                    + " contains an unresolved placeholder");
        }
        return value;
    }

    private static String validateUrl(
            String value,
            String context,
            boolean allowHttp
    ) throws RuntimeConfigurationException {
        try {
            URI uri = new URI(value);
            String scheme = uri.getScheme();
            boolean schemeAllowed = "https".equalsIgnoreCase(scheme)
                    || (allowHttp && "http".equalsIgnoreCase(scheme));
            if (!uri.isAbsolute() || !schemeAllowed
                    || uri.getHost() == null || uri.getHost().trim().isEmpty()
                    || uri.getUserInfo() != null || uri.getQuery() != null
                    || uri.getFragment() != null) {
                throw invalidUrl(context, allowHttp);
            }
            return value;
        } catch (URISyntaxException exception) {
            throw new RuntimeConfigurationException(
                    RuntimeConfigurationException.Reason.INVALID_URL,
                    context + " is not a valid URL", exception);
        }
    }

    /**
     * Same checks as validateUrl except that query strings and fragments are allowed; used for
     * update pages, the game package link and the about documents.
     */
    private static String validateWebLinkUrl(
            String value,
            String context,
            boolean allowHttp
    ) throws RuntimeConfigurationException {
        try {
            URI uri = new URI(value);
            String scheme = uri.getScheme();
            boolean schemeAllowed = "https".equalsIgnoreCase(scheme)
                    || (allowHttp && "http".equalsIgnoreCase(scheme));
            if (!uri.isAbsolute() || !schemeAllowed
                    || uri.getHost() == null || uri.getHost().trim().isEmpty()
                    || uri.getUserInfo() != null) {
                throw invalidWebLinkUrl(context, allowHttp);
            }
            return value;
        } catch (URISyntaxException exception) {
            throw new RuntimeConfigurationException(
                    RuntimeConfigurationException.Reason.INVALID_URL,
                    context + " is not a valid URL", exception);
        }
    }

    /**
     * The message names HTTP(S) or HTTPS to match allowHttp and lists every rule validateUrl
     * enforces.
     */
    private static RuntimeConfigurationException invalidUrl(
            String context,
            boolean allowHttp
    ) {
        return new RuntimeConfigurationException(
                RuntimeConfigurationException.Reason.INVALID_URL,
                context + " must be an absolute " + (allowHttp ? "HTTP(S)" : "HTTPS")
                        + " URL without credentials, query, or fragment");
    }

    /**
     * Same as invalidUrl but without the query and fragment wording, since web links may carry
     * both.
     */
    private static RuntimeConfigurationException invalidWebLinkUrl(
            String context,
            boolean allowHttp
    ) {
        return new RuntimeConfigurationException(
                RuntimeConfigurationException.Reason.INVALID_URL,
                context + " must be an absolute " + (allowHttp ? "HTTP(S)" : "HTTPS")
                        + " URL without credentials");
    }

    /**
     * All field-shape errors share INVALID_FIELD; the message carries the dotted path that tells
     * them apart.
     */
    private static RuntimeConfigurationException invalidField(String message) {
        return new RuntimeConfigurationException(
                RuntimeConfigurationException.Reason.INVALID_FIELD,
                message);
    }

    /**
     * Null or blank arguments fail; the returned value is trimmed, so " android " is matched as
     * "android".
     */
    private static String requireArgument(String value, String name)
            throws RuntimeConfigurationException {
        if (value == null || value.trim().isEmpty()) {
            throw invalidField(name + " is required");
        }
        return value.trim();
    }

    /**
     * Checks only that the identity is present; its fields are not inspected here.
     */
    private static AppBuildIdentity requireIdentity(
            AppBuildIdentity identity
    ) throws RuntimeConfigurationException {
        if (identity == null) {
            throw invalidField("app build identity is required");
        }
        return identity;
    }

    /**
     * Returns true when any listed version compares equal to currentVersionName. Every entry is
     * still validated after a match, an absent list returns false, and an empty array also yields
     * false.
     */
    private static boolean parseAllowedVersions(
            JsonObject channelRule,
            String context,
            String currentVersionName
    ) throws RuntimeConfigurationException {
        JsonElement element = channelRule.get("allowedVersions");
        if (element == null) {
            return false;
        }
        if (!element.isJsonArray()) {
            throw invalidField(context + ".allowedVersions must be an array");
        }
        JsonArray allowedVersions = element.getAsJsonArray();
        boolean allowed = false;
        for (int index = 0; index < allowedVersions.size(); index++) {
            JsonElement versionElement = allowedVersions.get(index);
            String versionContext =
                    context + ".allowedVersions[" + index + "]";
            if (versionElement == null || !versionElement.isJsonPrimitive()
                    || !versionElement.getAsJsonPrimitive().isString()) {
                throw invalidField(versionContext + " must be a string");
            }
            String version = versionElement.getAsString().trim();
            if (version.isEmpty()) {
                throw invalidField(versionContext + " must not be empty");
            }
            validateVersionName(version, versionContext);
            // Equality is decided by VersionNameComparator rather than by String.equals.
            if (VersionNameComparator.compare(version, currentVersionName) == 0) {
                allowed = true;
            }
        }
        return allowed;
    }

    /**
     * Calls VersionNameComparator.normalize only for its exception: the normalized value is
     * discarded, and an IllegalArgumentException is reported as INVALID_FIELD with the component
     * rule in the message.
     */
    private static void validateVersionName(
            String value,
            String context
    ) throws RuntimeConfigurationException {
        try {
            VersionNameComparator.normalize(value);
        } catch (IllegalArgumentException exception) {
            throw new RuntimeConfigurationException(
                    RuntimeConfigurationException.Reason.INVALID_FIELD,
                    context + " must contain 1 to 3 numeric components",
                    exception);
        }
    }

    /**
     * A '*' may appear only once and only as the last character: "store*" and "store" pass, while
     * "st*re" and "store**" fail. "*" alone passes and matches every non-empty channel.
     */
    private static void validateChannelPattern(
            String value,
            String context
    ) throws RuntimeConfigurationException {
        int firstWildcard = value.indexOf('*');
        if (firstWildcard >= 0
                && (firstWildcard != value.length() - 1
                || firstWildcard != value.lastIndexOf('*'))) {
            throw invalidField(context
                    + " must be an exact value or contain one trailing wildcard");
        }
    }

    /**
     * A trailing "*" means a prefix match, otherwise the match is exact and case-sensitive; a null
     * or empty channel never matches, not even "*".
     */
    private static boolean matchesChannel(String pattern, String channel) {
        if (channel == null || channel.isEmpty()) {
            return false;
        }
        if (pattern.endsWith("*")) {
            return channel.startsWith(
                    pattern.substring(0, pattern.length() - 1));
        }
        return pattern.equals(channel);
    }

    /**
     * Used for version and build: "*" or exact, case-sensitive equality, with no partial
     * wildcards.
     */
    private static boolean matches(String pattern, String value) {
        return "*".equals(pattern) || pattern.equals(value);
    }

    /**
     * An empty pattern comes from an absent rule field and matches any platform.
     */
    private static boolean matchesPlatform(String pattern, String platform) {
        return pattern.isEmpty() || "*".equals(pattern)
                || pattern.equalsIgnoreCase(platform);
    }

    private static boolean matchesEnvironment(
            String pattern,
            String environment
    ) {
        return pattern.isEmpty() || "*".equals(pattern)
                || pattern.equalsIgnoreCase(environment);
    }

    /**
     * Carries the outcome of parseAppUpdate. The factories set at most one of the two fields, and
     * callers check requiredUpdate before recommendedUpdate.
     */
    private static final class AppUpdateDecision {
        final AppUpdateConfiguration requiredUpdate;
        final RecommendedAppUpdateConfiguration recommendedUpdate;

        private AppUpdateDecision(
                AppUpdateConfiguration requiredUpdate,
                RecommendedAppUpdateConfiguration recommendedUpdate
        ) {
            this.requiredUpdate = requiredUpdate;
            this.recommendedUpdate = recommendedUpdate;
        }

        static AppUpdateDecision none() {
            return new AppUpdateDecision(null, null);
        }

        static AppUpdateDecision required(
                AppUpdateConfiguration configuration) {
            return new AppUpdateDecision(configuration, null);
        }

        static AppUpdateDecision recommended(
                RecommendedAppUpdateConfiguration configuration) {
            return new AppUpdateDecision(null, configuration);
        }
    }
}
