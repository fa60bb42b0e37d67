/*
 * Enumerates the reasons a callback is judged invalid, covering URL form, query parsing, unknown
 * results and missing fields.
 */
package com.obterex.sdk.plugin.social.apple

enum class AppleCallbackInvalidReason {
    URL_TOO_LONG,
    CONTROL_CHARACTER,
    FRAGMENT_NOT_ALLOWED,
    MALFORMED_QUERY,
    INVALID_PERCENT_ENCODING,
    INVALID_UTF8,
    EMPTY_KEY,
    DUPLICATE_KEY,
    FIELD_TOO_LONG,
    UNKNOWN_RESULT,
    TICKET_MISSING,
    TICKET_TTL_INVALID,
    SOCIAL_ID_MISSING,
    PROFILE_FIELD_MISSING,
    ERROR_CODE_MISSING,
}
