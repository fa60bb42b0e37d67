package standin.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for every server the app and its SDKs call over the network: the remote configuration
 * CDN, the cloud-game backend, the announcement server, the fp_account passport and the FPX account
 * servers, real-name verification, privacy terms, payment, the SDK config server, the help center,
 * the picture upload server and the tracking log endpoint. One process-local server on 127.0.0.1: HTTPS on a fixed port (system property
 * standin.server.httpsPort, default 18443) with the certificate the build makes for 127.0.0.1, and
 * the same routes but the remote configuration on plain HTTP (standin.server.httpPort, default
 * 18080; 0 turns it off). Tests and the start command call start() and stop().
 */
public final class StandInServer {
    private static StandInServer running;

    private final HttpsServer https;
    private final HttpServer http;
    private final ExecutorService executor;
    private final String httpsBaseUrl;
    private final String httpBaseUrl;
    private final SharedSettings settings;
    private final AccountServer accounts;
    private final CloudGameBackend cloudGame;
    private final PaymentHandler payment;
    private final TrackingHandler tracking;
    private final AnnouncementHandler announcements;
    private final UploadHandler uploads;

    private StandInServer(int httpsPort, int httpPort) throws IOException, GeneralSecurityException {
        httpsBaseUrl = "https://" + ServerConstants.HOST + ":" + httpsPort;
        httpBaseUrl = httpPort > 0 ? "http://" + ServerConstants.HOST + ":" + httpPort : null;
        settings = SharedSettings.load();
        ServerData data = new ServerData(ServerData.resolveDir(), httpsBaseUrl);
        accounts = new AccountServer(settings, data);
        cloudGame = new CloudGameBackend(data, accounts);
        payment = new PaymentHandler(settings, data);
        tracking = new TrackingHandler(settings);
        announcements = new AnnouncementHandler(data);
        uploads = new UploadHandler(httpsBaseUrl, settings);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "standin-server");
            thread.setDaemon(true);
            return thread;
        });

        https = HttpsServer.create(new InetSocketAddress(ServerConstants.HOST, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext(ServerConstants.PATH_REMOTE_CONFIG, new RemoteConfigHandler(data));
        http = httpPort > 0 ? HttpServer.create(new InetSocketAddress(ServerConstants.HOST, httpPort), 0) : null;

        route(ServerConstants.PATH_CLOUD_GAME, cloudGame);
        route(ServerConstants.PATH_ANNOUNCE, announcements);
        route(ServerConstants.PATH_FILES, new FileHandler(data));
        route(ServerConstants.PATH_FP_ACCOUNT, accounts.passport());
        route(ServerConstants.PATH_FPX_ACCOUNT, accounts.fpxAccount(settings.fpxAccount, settings.fpxCore));
        route(ServerConstants.PATH_FPX_PAYMENT, payment.fpxPlatform(settings.fpxCore, settings.fpxAccount));
        route(ServerConstants.PATH_FP_PAYMENT, payment.fpPayment(settings.payment));
        route(ServerConstants.PATH_REAL_NAME, new RealNameHandler(settings.fpxCore, data));
        route(ServerConstants.PATH_PRIVACY, new PrivacyHandler(data));
        route(ServerConstants.PATH_TRACKING, tracking);
        route(ServerConstants.PATH_SDK_CONFIG, new SdkConfigHandler(settings.fpxCore, data));
        route(ServerConstants.PATH_HELP, new HelpCenterHandler(settings.helpSecretKey, data));
        route(ServerConstants.PATH_UPLOAD, uploads);

        https.setExecutor(executor);
        https.start();
        if (http != null) {
            http.setExecutor(executor);
            http.start();
        }
    }

    private void route(String path, HttpHandler handler) {
        https.createContext(path, handler);
        if (http != null) {
            http.createContext(path, handler);
        }
    }

    /** Starts the server once per process; later calls return the running one. */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer(
                        Integer.getInteger(ServerConstants.PROP_HTTPS_PORT, ServerConstants.DEFAULT_HTTPS_PORT),
                        Integer.getInteger(ServerConstants.PROP_HTTP_PORT, ServerConstants.DEFAULT_HTTP_PORT));
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("stand-in server cannot start: " + e.getMessage(), e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.https.stop(0);
            if (running.http != null) {
                running.http.stop(0);
            }
            running.executor.shutdownNow();
            running = null;
        }
    }

    /** The running server, or null. */
    public static synchronized StandInServer get() {
        return running;
    }

    public String httpsBaseUrl() {
        return httpsBaseUrl;
    }

    /** Null when the plain HTTP port is off. */
    public String httpBaseUrl() {
        return httpBaseUrl;
    }

    /** The keys this server shares with the app's settings. */
    SharedSettings settings() {
        return settings;
    }

    public AccountServer accounts() {
        return accounts;
    }

    public CloudGameBackend cloudGame() {
        return cloudGame;
    }

    public PaymentHandler payment() {
        return payment;
    }

    public TrackingHandler tracking() {
        return tracking;
    }

    public AnnouncementHandler announcements() {
        return announcements;
    }

    /** The picture upload server: the files stored so far. */
    public UploadHandler uploads() {
        return uploads;
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        Path path = Paths.get(System.getProperty(ServerConstants.PROP_KEYSTORE, ServerConstants.DEFAULT_KEYSTORE));
        char[] password = System.getProperty(ServerConstants.PROP_KEYSTORE_PASSWORD,
                ServerConstants.DEFAULT_KEYSTORE_PASSWORD).toCharArray();
        if (!Files.isRegularFile(path)) {
            throw new IOException("no keystore at " + path.toAbsolutePath()
                    + " (the build makes it: mvn process-resources)");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        // An engine made now sets up the TLS provider's tables at once: Robolectric later puts
        // Conscrypt first among the JVM's providers, and SunJSSE cannot set them up from
        // Conscrypt's EC parameters.
        context.createSSLEngine();
        return context;
    }

    /** The start command's entry: runs until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start();
        System.out.println("stand-in server: " + server.httpsBaseUrl()
                + (server.httpBaseUrl() == null ? "" : " and " + server.httpBaseUrl()));
        Thread.currentThread().join();
    }
}
