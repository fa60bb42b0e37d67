/*
 * Reads a bundled JSON bootstrap policy, fetches the remote document from the policy URL with a
 * per-minute query stamp, and reports each outcome through Callback on the main thread. A
 * generation counter, bumped by cancel and captured by each load, makes results of superseded
 * requests vanish without any callback. A successful remote document is saved at once when an
 * update is required; otherwise it waits in the pending fields until confirmInstalled gets the
 * same configuration object. Any remote failure falls back to the stored snapshot only if the
 * policy permits it and the snapshot matches this build and is within its age limit.
 */
package com.game.yimo.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

/**
 * Downloads the prod runtime configuration and falls back only to the cached configuration stored
 * for the identical installed build.
 */
public final class RemoteConfigurationService {

    /**
     * Both methods run on the main thread. A load that is cancelled or superseded before it
     * finishes gets no call at all.
     */
    public interface Callback {
        void onSuccess(StartupConfigurationResult result);

        void onFailure(String message);
    }

    static final boolean TEMPORARILY_ALLOW_HTTP_FOR_RELEASE_TESTING = true;

    static final String PLATFORM = "android";
    static final String ASSET_NAME = "runtime_config.json";
    /**
     * 256 × 1024 = 262,144 bytes, checked against both the declared length and the bytes actually
     * buffered.
     */
    static final long MAX_DOCUMENT_BYTES = 256L * 1024L;
    /**
     * 7 × 24 × 60 × 60 = 604,800 seconds, used when the policy omits cacheMaxAgeSeconds or gives a
     * non-positive value.
     */
    static final long DEFAULT_CACHE_MAX_AGE_SECONDS = 7L * 24L * 60L * 60L;

    /**
     * These are SharedPreferences file and key names. Renaming any of them leaves snapshots
     * written under the old name unread.
     */
    static final String CACHE_NAME = "runtime_configuration_cache_v1";
    static final String CACHE_DOCUMENT = "document";
    static final String CACHE_STORED_AT = "storedAt";
    static final String CACHE_PACKAGE_NAME = "packageName";
    static final String CACHE_PKG_CHANNEL = "pkgChannel";
    static final String CACHE_VERSION = "version";
    static final String CACHE_BUILD = "build";

    private final Context context;
    private final OkHttpClient httpClient;
    private final SharedPreferences cache;
    private final RuntimeConfigurationParser parser;
    private final Clock clock;
    private final AppBuildIdentity identity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * currentCall, generation and the pending fields are read and written only on the main thread,
     * which is why load re-posts itself and confirmInstalled refuses other threads.
     */
    private Call currentCall;
    private long generation;
    private String pendingCacheDocument;
    private RuntimeConfiguration pendingCacheConfiguration;

    public RemoteConfigurationService(Context context) {
        // The default clock gives whole Unix seconds, truncated from milliseconds.
        this(context, () -> System.currentTimeMillis() / 1000L);
    }

    RemoteConfigurationService(Context context, Clock clock) {
        if (clock == null) {
            throw new IllegalArgumentException("clock is required");
        }

        // Only the application context is kept, so the service holds no reference to a
        // shorter-lived caller context.
        this.context = context.getApplicationContext();
        // callTimeout caps the whole call at 12 seconds, connect time included. Failed connections
        // are not retried, and redirects that switch between HTTP and HTTPS are not followed.
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(8, TimeUnit.SECONDS)
                .readTimeout(12, TimeUnit.SECONDS)
                .callTimeout(12, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .followSslRedirects(false)
                .build();
        this.cache = this.context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        this.parser = new RuntimeConfigurationParser(new CloudProviderBootstrapCrypto());
        this.clock = clock;
        // The identity is resolved once. Later changes to the package or channel values are not
        // seen by this instance.
        this.identity = buildIdentity(this.context);
    }

    public void load(Callback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> load(callback));
            return;
        }

        // Cancelling first bumps the generation before it is captured, so any earlier in-flight
        // result is dropped and any unconfirmed pending document is discarded.
        cancel();
        final long requestGeneration = generation;
        final BootstrapPolicy policy;
        try {
            // Without a valid policy there is no cache rule to apply, so this failure reports
            // directly and never uses the cache.
            policy = BootstrapPolicy.parse(readAsset());
        } catch (Exception exception) {
            callback.onFailure(message(exception, "本地启动配置无效"));
            return;
        }

        final Request request;
        try {
            // Example: nowSeconds 1,700,000,000 gives ts=28,333,333, so all loads within the same
            // minute request the same URL.
            request = new Request.Builder()
                    .url(withMinuteTimestamp(policy.url, clock.nowSeconds()))
                    .get()
                    .header("Accept", "application/json")
                    .header("Cache-Control", "no-cache")
                    .build();
        } catch (RuntimeException exception) {
            // Request.Builder rejects an unparsable URL with a runtime exception. That case still
            // goes through the policy's cache fallback.
            finishWithCache(policy, requestGeneration, "远程配置 CDN 地址无效", callback);
            return;
        }

        currentCall = httpClient.newCall(request);
        currentCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                // OkHttp callbacks arrive on a background thread. Every outcome is posted back
                // before any shared state is touched.
                mainHandler.post(() -> finishWithCache(policy, requestGeneration, "无法连接远程配置服务", callback));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String document = null;
                String failure = null;
                // The try-with-resources releases the connection on every branch, including early
                // failures.
                try (Response ignored = response) {
                    // This checks the URL of the request that produced the response, which can
                    // differ from the one sent when redirects were followed.
                    if (!response.request().url().isHttps()) {
                        failure = "远程配置请求被降级为非 HTTPS 连接";
                    } else if (!response.isSuccessful()) {
                        failure = "远程配置请求失败（HTTP " + response.code() + "）";
                    } else {
                        ResponseBody body = response.body();
                        if (body == null) {
                            failure = "远程配置响应为空";
                        } else if (body.contentLength() > MAX_DOCUMENT_BYTES) {
                            failure = "远程配置响应过大";
                        } else {
                            BufferedSource source = body.source();
                            // The source buffers at most 262,145 bytes, or fewer if the body ends
                            // first. Having more than 262,144 buffered proves the body is too
                            // large without reading the rest.
                            source.request(MAX_DOCUMENT_BYTES + 1L);
                            if (source.buffer().size() > MAX_DOCUMENT_BYTES) {
                                failure = "远程配置响应过大";
                            } else {
                                // The body ended within the limit, so this reads only the bytes
                                // already buffered.
                                document = source.readString(StandardCharsets.UTF_8);
                            }
                        }
                    }
                } catch (IOException exception) {
                    // A cancelled call also lands here, but its generation no longer matches, so
                    // finishRemote ignores it.
                    failure = "读取远程配置失败";
                }

                final String finalDocument = document;
                final String finalFailure = failure;
                mainHandler.post(() -> finishRemote(policy, requestGeneration, finalDocument, finalFailure, callback));
            }
        });
    }

    public void cancel() {
        generation += 1L;
        pendingCacheDocument = null;
        pendingCacheConfiguration = null;
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
        }
    }

    public void confirmInstalled(RuntimeConfiguration configuration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Runtime configuration must be confirmed on main thread");
        }

        if (configuration == pendingCacheConfiguration && pendingCacheDocument != null) {
            saveCache(pendingCacheDocument);
            pendingCacheDocument = null;
            pendingCacheConfiguration = null;
        }
    }

    private void finishRemote(BootstrapPolicy policy, long requestGeneration, String document, String failure,
                              Callback callback) {
        // A mismatch means cancel or a newer load ran after this request began. The result is
        // dropped silently.
        if (requestGeneration != generation) {
            return;
        }
        currentCall = null;
        if (failure == null) {
            try {
                StartupConfigurationResult result = parseRemote(document, "remote");
                // Update-required results are saved at once. Others are saved only after the
                // caller reports a successful install through confirmInstalled.
                if (result.isUpdateRequired()) {
                    saveCache(document);
                } else {
                    pendingCacheDocument = document;
                    pendingCacheConfiguration = result.getRuntimeConfiguration();
                }
                callback.onSuccess(result);
                return;
            } catch (Exception exception) {
                // A document that downloads but fails to parse is treated like a network failure,
                // and its message is carried into the cache fallback.
                failure = message(exception, "远程配置内容无效");
            }
        }
        finishWithCache(policy, requestGeneration, failure, callback);
    }

    private void finishWithCache(BootstrapPolicy policy, long requestGeneration, String failure, Callback callback) {
        if (requestGeneration != generation) {
            return;
        }
        currentCall = null;
        // The current time is read here, at fallback, and cached documents are parsed with the
        // "cache" source label.
        completeWithCacheFallback(policy, this::readCacheSnapshot, identity, clock.nowSeconds(), failure,
                document -> parseRemote(document, "cache"), callback);
    }

    /**
     * Static, with every collaborator passed in. The order is: policy gate, snapshot load,
     * identity match, age check, parse. Any exception from these steps becomes one failure with a
     * suffix added.
     */
    static void completeWithCacheFallback(BootstrapPolicy policy,
                                          CacheSnapshotLoader cacheLoader,
                                          AppBuildIdentity identity,
                                          long nowSeconds,
                                          String failure,
                                          CachedDocumentParser parser,
                                          Callback callback) {
        if (!allowsCacheFallback(policy)) {
            callback.onFailure(failure);
            return;
        }

        try {
            CacheSnapshot snapshot = cacheLoader.load();
            // readCacheSnapshot defaults missing entries to empty, so a never-written cache fails
            // this test. All four identity parts must equal those of the running build.
            if (snapshot.document.trim().isEmpty()
                    || !identity.getPackageName().equals(snapshot.packageName)
                    || !identity.getPkgChannel().equals(snapshot.pkgChannel)
                    || !identity.getVersionName().equals(snapshot.versionName)
                    || !buildNumber(identity).equals(snapshot.buildNumber)) {
                throw new IllegalStateException("当前版本没有远程配置缓存");
            }
            // Example: storedAt 1,000 and now 1,500 give age 500, accepted only if
            // cacheMaxAgeSeconds is at least 500. A storedAt up to 300 seconds ahead of now is
            // tolerated, with its age clamped to 0.
            long age = Math.max(0L, nowSeconds - snapshot.storedAt);
            if (snapshot.storedAt <= 0L
                    || snapshot.storedAt > nowSeconds + 300L
                    || age > policy.cacheMaxAgeSeconds) {
                throw new IllegalStateException("当前版本的远程配置缓存已过期");
            }
            // Exceptions from parsing the cached document also end in the failure path.
            callback.onSuccess(parser.parse(snapshot.document));
        } catch (Exception ignored) {
            callback.onFailure(failure + "；且没有可用的当前版本缓存");
        }
    }

    private CacheSnapshot readCacheSnapshot() {
        return new CacheSnapshot(cache.getString(CACHE_DOCUMENT, ""),
                cache.getLong(CACHE_STORED_AT, 0L),
                cache.getString(CACHE_PACKAGE_NAME, ""),
                cache.getString(CACHE_PKG_CHANNEL, ""),
                cache.getString(CACHE_VERSION, ""),
                cache.getString(CACHE_BUILD, ""));
    }

    private StartupConfigurationResult parseRemote(String document, String source)
            throws RuntimeConfigurationException {
        // Remote and cached documents go through the identical call with this build's identity and
        // the "prod" environment. Only the source label differs.
        return parser.parseRemoteResult(document, identity, "prod", source, true);
    }

    /**
     * storedAt records save time, not download time, so for a confirmed document the age counts
     * from confirmation. apply() writes to disk asynchronously.
     */
    private void saveCache(String document) {
        cache.edit()
                .putString(CACHE_DOCUMENT, document)
                .putLong(CACHE_STORED_AT, clock.nowSeconds())
                .putString(CACHE_PACKAGE_NAME, identity.getPackageName())
                .putString(CACHE_PKG_CHANNEL, identity.getPkgChannel())
                .putString(CACHE_VERSION, identity.getVersionName())
                .putString(CACHE_BUILD, buildNumber(identity))
                .apply();
    }

    /**
     * readLine strips line terminators and each line gets '\n' back, so CRLF endings become LF
     * before JSON parsing.
     */
    private String readAsset() throws IOException {
        StringBuilder builder = new StringBuilder();
        try (InputStream input = context.getAssets().open(ASSET_NAME);
             BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
        }
        return builder.toString();
    }

    private static String buildNumber(AppBuildIdentity identity) {
        // versionCode as a decimal string, for example 2 becomes "2", matching the form saved
        // under CACHE_BUILD.
        return Integer.toString(identity.getVersionCode());
    }

    private static AppBuildIdentity buildIdentity(Context context) {
        String packageName = context.getPackageName();
        // These values apply only if the package lookup throws. The version name is also used when
        // the installed one is blank.
        String versionName = "1.1.0";
        int versionCode = 2;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo.versionName != null && !packageInfo.versionName.trim().isEmpty()) {
                versionName = packageInfo.versionName.trim();
            }
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
        }

        // The channel stays empty if the config value is null or the lookup throws. Such a build
        // matches only snapshots saved with an empty channel.
        String pkgChannel = "";
        try {
            Object value = BaseWrapperManager.getInstance().getFpxConfig("package_id");
            if (value != null) {
                pkgChannel = String.valueOf(value).trim();
            }
        } catch (RuntimeException ignored) {
        }
        return new AppBuildIdentity(PLATFORM, packageName, pkgChannel, versionName, versionCode);
    }

    /**
     * Appending "?ts=" relies on the policy URL having no query, which BootstrapPolicy.parse
     * enforces.
     */
    static String withMinuteTimestamp(String url, long nowSeconds) {
        return url + "?ts=" + (nowSeconds / 60L);
    }

    static boolean allowsCacheFallback(BootstrapPolicy policy) {
        // A fail-closed boot policy must never be bypassed by a previous successful response.
        return !policy.requireFresh;
    }

    /**
     * Null or blank exception messages become the fallback. Any other message is trimmed.
     */
    private static String message(Exception exception, String fallback) {
        String message = exception == null ? null : exception.getMessage();
        return message == null || message.trim().isEmpty() ? fallback : message.trim();
    }

    interface Clock {
        long nowSeconds();
    }

    static final class CacheSnapshot {
        final String document;
        final long storedAt;
        final String packageName;
        final String pkgChannel;
        final String versionName;
        final String buildNumber;

        CacheSnapshot(String document, long storedAt, String packageName, String pkgChannel,
                      String versionName, String buildNumber) {
            this.document = document;
            this.storedAt = storedAt;
            this.packageName = packageName;
            this.pkgChannel = pkgChannel;
            this.versionName = versionName;
            this.buildNumber = buildNumber;
        }
    }

    interface CacheSnapshotLoader {
        CacheSnapshot load();
    }

    interface CachedDocumentParser {
        StartupConfigurationResult parse(String document) throws Exception;
    }

    static final class BootstrapPolicy {
        final String url;
        final long cacheMaxAgeSeconds;
        final boolean requireFresh;

        private BootstrapPolicy(String url, long cacheMaxAgeSeconds, boolean requireFresh) {
            this.url = url;
            this.cacheMaxAgeSeconds = cacheMaxAgeSeconds;
            this.requireFresh = requireFresh;
        }

        static BootstrapPolicy parse(String text) {
            // Text that is not a JSON object throws here, and load reports that as a local
            // configuration failure.
            JsonObject object = new JsonParser().parse(text).getAsJsonObject();
            // schemaVersion must be exactly 1 and remoteConfig must be an object. A non-numeric
            // schemaVersion throws from getAsInt.
            if (!object.has("schemaVersion")
                    || object.get("schemaVersion").getAsInt() != 1
                    || !object.has("remoteConfig")
                    || !object.get("remoteConfig").isJsonObject()) {
                throw new IllegalArgumentException("本地启动配置 schemaVersion 不受支持");
            }

            JsonObject remote = object.getAsJsonObject("remoteConfig");
            // A missing url becomes empty. That parses as a URI with no scheme and is rejected
            // below.
            String url = remote.has("url") ? remote.get("url").getAsString().trim() : "";
            try {
                URI uri = new URI(url);
                // Rejecting a query also keeps the timestamp suffix the only query on the request
                // URL.
                if (!"https".equalsIgnoreCase(uri.getScheme())
                        || uri.getHost() == null || uri.getHost().trim().isEmpty()
                        || uri.getUserInfo() != null || uri.getQuery() != null || uri.getFragment() != null) {
                    throw new IllegalArgumentException("远程配置地址必须是合法的 HTTPS URL");
                }
            } catch (URISyntaxException exception) {
                throw new IllegalArgumentException("远程配置地址必须使用 HTTPS");
            }

            // Non-positive values fall back to the default. For example, 0 becomes 604,800.
            long cacheMaxAgeSeconds = remote.has("cacheMaxAgeSeconds")
                    ? remote.get("cacheMaxAgeSeconds").getAsLong() : DEFAULT_CACHE_MAX_AGE_SECONDS;
            if (cacheMaxAgeSeconds <= 0L) {
                cacheMaxAgeSeconds = DEFAULT_CACHE_MAX_AGE_SECONDS;
            }
            boolean requireFresh = false;
            // Only a JSON boolean is accepted, so the string "true" throws. An absent key leaves
            // cache fallback enabled.
            if (remote.has("requireFresh")) {
                if (!remote.get("requireFresh").isJsonPrimitive()
                        || !remote.getAsJsonPrimitive("requireFresh").isBoolean()) {
                    throw new IllegalArgumentException("requireFresh 必须是布尔值");
                }
                requireFresh = remote.get("requireFresh").getAsBoolean();
            }
            return new BootstrapPolicy(url, cacheMaxAgeSeconds, requireFresh);
        }
    }
}
