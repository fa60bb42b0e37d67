package fenlalia;

/**
 * The crash plugin manager under the name the API logs with; the manager itself is FenlaLiaImpl.
 */
public final class FenlaLiaManager {
   public static final String TAG = FenlaLiaImpl.logTag;

   private FenlaLiaManager() {
   }
}
