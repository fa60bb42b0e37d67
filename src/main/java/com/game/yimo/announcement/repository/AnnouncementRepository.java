/*
 * Fetches the announcement list and details through the remote, parses them and reports one result
 * per request to a callback. Each request creates an Operation that becomes currentOperation.
 * Starting another request or calling cancel marks the old one canceled and cancels its handle, so
 * isCurrent drops its late responses. finishSuccess and finishFailure clear currentOperation under
 * the lock before calling back, so each operation reports at most once. loadForOpen then fetches
 * each detail in turn through loadDetail.
 */
package com.game.yimo.announcement.repository;

import com.game.yimo.announcement.model.AnnouncementDetail;
import com.game.yimo.announcement.model.AnnouncementScreenData;
import com.game.yimo.announcement.model.AnnouncementSummary;
import com.game.yimo.announcement.remote.AnnouncementJsonParser;
import com.game.yimo.announcement.remote.AnnouncementRemote;
import com.game.yimo.announcement.remote.AnnouncementRequestFactory;
import com.game.yimo.announcement.remote.RequestHandle;
import com.game.yimo.config.RuntimeConfiguration;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AnnouncementRepository {
    public interface Callback<T> { void onSuccess(T value); void onFailure(Throwable error); }
    private final AnnouncementRemote remote;
    private final AnnouncementJsonParser parser;
    private final RuntimeConfiguration.Announcement configuration;
    private final String sdkChannelId;
    private final String packageId;
    /**
     * The only operation whose responses are still accepted; null when idle, guarded by this
     * object's monitor.
     */
    private Operation currentOperation;
    public AnnouncementRepository(AnnouncementRemote remote, AnnouncementJsonParser parser,
                                  RuntimeConfiguration.Announcement configuration) {
        this(remote, parser, configuration, "", "");
    }
    public AnnouncementRepository(AnnouncementRemote remote, AnnouncementJsonParser parser,
                                  RuntimeConfiguration.Announcement configuration,
                                  String sdkChannelId, String packageId) {
        this.remote = remote;
        this.parser = parser;
        this.configuration = configuration;
        // Null identifiers become empty strings before they reach the request factory.
        this.sdkChannelId = sdkChannelId == null ? "" : sdkChannelId;
        this.packageId = packageId == null ? "" : packageId;
    }
    /**
     * Parse errors are reported as failures of the same operation, and a stale response is dropped
     * before parsing.
     */
    public synchronized void preloadList(String gameId, Locale locale, final Callback<List<AnnouncementSummary>> callback) { cancelLocked(); final Operation operation = new Operation(); currentOperation = operation; operation.handle = remote.fetchList(AnnouncementRequestFactory.createListRequest(gameId, locale, configuration, sdkChannelId, packageId), new AnnouncementRemote.Callback() { public void onSuccess(String body) { if (!isCurrent(operation)) return; try { finishSuccess(operation, callback, parser.parseList(body)); } catch (RuntimeException error) { finishFailure(operation, callback, error); } } public void onFailure(Throwable error) { finishFailure(operation, callback, error); } }); }
    // Loads details one by one; stops early at the first maintenance announcement.
    public synchronized void loadForOpen(String gameId, final Locale locale, final Callback<AnnouncementScreenData> callback) { cancelLocked(); final Operation operation = new Operation(); currentOperation = operation; operation.handle = remote.fetchList(AnnouncementRequestFactory.createListRequest(gameId, locale, configuration, sdkChannelId, packageId), new AnnouncementRemote.Callback() { public void onSuccess(String body) { if (!isCurrent(operation)) return; try { List<AnnouncementSummary> summaries = parser.parseList(body); if (summaries.isEmpty()) finishSuccess(operation, callback, new AnnouncementScreenData(summaries, new LinkedHashMap<String, AnnouncementDetail>(), null)); else loadDetail(operation, summaries, new LinkedHashMap<String, AnnouncementDetail>(), 0, locale, callback); } catch (RuntimeException error) { finishFailure(operation, callback, error); } } public void onFailure(Throwable error) { finishFailure(operation, callback, error); } }); }
    public synchronized void cancel() { cancelLocked(); }
    /**
     * Fetches the detail for summaries[index], stores it under its announcement id, then calls
     * itself with index + 1 from the response. For three summaries where the second is
     * maintenance, the result holds two details and the second id. The caller must pass an index
     * inside the list. Replacing operation.handle at each step lets cancel reach whichever detail
     * request is in flight.
     */
    private synchronized void loadDetail(final Operation operation, final List<AnnouncementSummary> summaries, final Map<String, AnnouncementDetail> details, final int index, final Locale locale, final Callback<AnnouncementScreenData> callback) { if (!isCurrent(operation)) return; final AnnouncementSummary summary = summaries.get(index); operation.handle = remote.fetchDetail(AnnouncementRequestFactory.createDetailRequest(summary.getAnnouncementId(), locale), new AnnouncementRemote.Callback() { public void onSuccess(String body) { if (!isCurrent(operation)) return; try { AnnouncementDetail detail = parser.parseDetail(body, summary.getAnnouncementId()); details.put(summary.getAnnouncementId(), detail); if (detail.isMaintenance()) { finishSuccess(operation, callback, new AnnouncementScreenData(summaries, details, summary.getAnnouncementId())); return; } if (index + 1 == summaries.size()) { finishSuccess(operation, callback, new AnnouncementScreenData(summaries, details, null)); return; } loadDetail(operation, summaries, details, index + 1, locale, callback); } catch (RuntimeException error) { finishFailure(operation, callback, error); } } public void onFailure(Throwable error) { finishFailure(operation, callback, error); } }); }
    /**
     * Requires both identity with currentOperation and no cancel flag.
     */
    private synchronized boolean isCurrent(Operation operation) { return currentOperation == operation && !operation.canceled; }
    /**
     * The check and clear happen under the lock, but the callback runs after it is released.
     */
    private <T> void finishSuccess(Operation operation, Callback<T> callback, T value) { synchronized (this) { if (!isCurrent(operation)) return; currentOperation = null; } callback.onSuccess(value); }
    /**
     * A failure from a superseded or canceled operation is dropped here, since the remote
     * callbacks' onFailure does not check isCurrent itself.
     */
    private void finishFailure(Operation operation, Callback<?> callback, Throwable error) { synchronized (this) { if (!isCurrent(operation)) return; currentOperation = null; } callback.onFailure(error); }
    /**
     * The caller must already hold this object's lock. Clearing currentOperation makes any
     * response still on its way fail isCurrent.
     */
    private void cancelLocked() { if (currentOperation == null) return; currentOperation.canceled = true; currentOperation.handle.cancel(); currentOperation = null; }
    /**
     * The handle starts as NONE, so cancelLocked can call cancel before fetchList has returned a
     * real handle.
     */
    private static final class Operation { private boolean canceled; private RequestHandle handle = RequestHandle.NONE; }
}
