package com.`milavia`.sdk.base.utils

import com.`milavia`.sdk.base.interfaces.GaidCallback
import com.`milavia`.sdk.base.interfaces.GaidProvider
import java.util.concurrent.atomic.AtomicBoolean

/**
 * GAID coordinator - manages providers, caching, and retry logic
 * 
 * Design principles:
 * - Separation of concerns (provider management / caching / retry)
 * - Thread safety with lock-based synchronization
 * - Generation-based stale response handling
 */
class GaidCoordinator(
    /** Callback for accepted (valid) GAID values */
    private val acceptedValueSink: GaidCallback,
    /** Callback for default provider failures (null value) */
    private val defaultFailureSink: GaidCallback,
    /** Callback for source changes */
    private val sourceChangedSink: Runnable
) {
    /** Lock object for thread safety */
    private val lock = Any()
    
    /** Current provider for GAID requests - null means the default provider is used */
    @Volatile
    private var provider: GaidProvider? = null
    
    /** Generation counter - incremented on source switch */
    private var generation: Long = 0L
    
    /** Cached GAID value (valid/non-empty only) */
    private var cachedGaid: String? = null
    
    /** Request snapshot - captures state at request time for stale response detection */
    private data class RequestSnapshot(
        val provider: GaidProvider?, 
        val generation: Long, 
        val cachedGaid: String?
    )
    
    /**
     * Register new GAID provider
     * Increments generation and clears cache
     * @return true if provider was changed, false otherwise
     */
    fun register(newProvider: GaidProvider): Boolean = synchronized(lock) {
        // Skip if same provider is already registered (prevents unnecessary generation increment)
        if (provider === newProvider) return@synchronized false
        
        /**
         * Bumping the generation marks replies still in flight from the old source as stale.
         * Clearing the cache makes the next request ask the new provider.
         */
        provider = newProvider
        generation += 1L
        cachedGaid = null
        /**
         * Runs while the lock is held.
         */
        sourceChangedSink.run()
        return@synchronized true
    }
    
    /**
     * Request GAID with automatic retry logic
     * 
     * Flow:
     * 1. If cached value exists -> immediate return
     * 2. If provider registered -> use provider
     * 3. Otherwise -> fall back to default provider
     */
    fun request(listener: GaidCallback?, defaultProvider: GaidProvider) {
        val requestSnapshot = synchronized(lock) {
            // A blank cached value is treated as absent.
            if (!cachedGaid.isNullOrBlank()) {
                RequestSnapshot(provider, generation, cachedGaid)
            } else {
                RequestSnapshot(provider, generation, null)
            }
        }
        
        when {
            requestSnapshot.cachedGaid != null -> notify(listener, requestSnapshot.cachedGaid)
            requestSnapshot.provider != null -> requestFromProvider(
                requestSnapshot.provider, requestSnapshot.generation, listener, defaultProvider
            )
            else -> requestFromDefault(requestSnapshot.generation, listener, defaultProvider)
        }
    }
    
    /**
     * Request GAID from registered provider with fallback handling
     */
    private fun requestFromProvider(
        source: GaidProvider,
        sourceGeneration: Long,
        listener: GaidCallback?,
        defaultProvider: GaidProvider
    ) {
        val replied = AtomicBoolean(false)
        // Only the first outcome counts, whether a reply or a thrown exception; later replies are
        // dropped.
        val reply = GaidCallback a@ { given ->
            if (!replied.compareAndSet(false, true)) return@a
            val result = given?.trim().orEmpty()
            val stale = synchronized(lock) {
                // If the provider or generation changed since the request began, the result is
                // thrown away and the request starts again against the current state.
                if (provider !== source || generation != sourceGeneration) {
                    return@synchronized true
                }
                // Empty or null results are never cached, but the listener still receives "".
                if (result.isNotEmpty()) {
                    cachedGaid = result
                    acceptedValueSink.onResult(result)
                }
                return@synchronized false
            }
            if (stale) {
                request(listener, defaultProvider)
                return@a
            }
            notify(listener, result)
        }
        // A throw before any reply gives the listener "", unless the source has changed meanwhile.
        runCatching { source.request(reply) }.onFailure {
            if (replied.compareAndSet(false, true)) {
                val stale = synchronized(lock) { provider !== source || generation != sourceGeneration }
                if (stale) {
                    request(listener, defaultProvider)
                } else {
                    notify(listener, "")
                }
            }
        }
    }
    
    /**
     * Request GAID from default provider when no provider is registered
     */
    private fun requestFromDefault(
        sourceGeneration: Long,
        listener: GaidCallback?,
        defaultProvider: GaidProvider
    ) {
        val replied = AtomicBoolean(false)
        val reply = GaidCallback a@ { given ->
            if (!replied.compareAndSet(false, true)) return@a
            val result = given?.trim().orEmpty()
            val stale = synchronized(lock) {
                // The default result is valid only while no provider is registered and the
                // generation is unchanged.
                if (provider !== null || generation != sourceGeneration) {
                    return@synchronized true
                }
                when {
                    result.isNotEmpty() -> {
                        cachedGaid = result
                        acceptedValueSink.onResult(result)
                    }
                    else -> defaultFailureSink.onResult(null) // Properly notify empty result path
                }
                return@synchronized false
            }
            if (stale) {
                request(listener, defaultProvider)
                return@a
            }
            // An empty default result reaches only defaultFailureSink; the listener is not called.
            if (result.isNotEmpty()) {
                notify(listener, result)
            }
        }
        // A throw with no reply yet is reported through defaultFailureSink, and the listener is
        // not called.
        runCatching { defaultProvider.request(reply) }.onFailure {
            if (replied.compareAndSet(false, true)) {
                val stale = synchronized(lock) {
                    if (provider !== null || generation != sourceGeneration) {
                        return@synchronized true
                    }
                    defaultFailureSink.onResult(null)
                    return@synchronized false
                }
                if (stale) {
                    request(listener, defaultProvider)
                }
            }
        }
    }
    
    /**
     * Safely notify callback listener
     */
    private fun notify(listener: GaidCallback?, value: String?) {
        // Exceptions thrown by the listener are swallowed.
        listener?.runCatching { onResult(value) }
    }
}
