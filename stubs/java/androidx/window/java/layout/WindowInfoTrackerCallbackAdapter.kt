// Stand-in for androidx.window:window-java (WindowInfoTrackerCallbackAdapter), which no registry
// serves: it hands the served androidx.window:window WindowInfoTracker's layout flow to
// callback-style listeners.
package androidx.window.java.layout

import android.app.Activity
import androidx.core.util.Consumer
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.Executor

class WindowInfoTrackerCallbackAdapter(private val tracker: WindowInfoTracker) {

    private val jobs = mutableMapOf<Consumer<WindowLayoutInfo>, Job>()

    /**
     * Each layout change of the activity reaches the consumer on the executor, until the
     * consumer is removed. Adding the same consumer again does nothing.
     */
    fun addWindowLayoutInfoListener(activity: Activity, executor: Executor, consumer: Consumer<WindowLayoutInfo>) {
        synchronized(jobs) {
            if (jobs.containsKey(consumer)) {
                return
            }
            jobs[consumer] = CoroutineScope(executor.asCoroutineDispatcher()).launch {
                tracker.windowLayoutInfo(activity).collect { consumer.accept(it) }
            }
        }
    }

    fun removeWindowLayoutInfoListener(consumer: Consumer<WindowLayoutInfo>) {
        synchronized(jobs) {
            jobs.remove(consumer)
        }?.cancel()
    }
}
