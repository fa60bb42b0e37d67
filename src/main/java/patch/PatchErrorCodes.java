package patch;

/**
 * Error codes of a failed patch update after which a whole update is worth trying: the patch does
 * not fit the installed plugin (-3001), the patch file is corrupt (-3002), the patched plugin
 * fails its check (-3003).
 */
public final class PatchErrorCodes {
    public static final Integer[] WHOLE_UPDATE_ERRORS = {-3001, -3002, -3003};
}
