/*
 * Recognises the redirect URL that comes back from an Apple sign-in flow, validates it and turns
 * it into a typed AppleCallbackResult. The constructor parses the configured completion URL once
 * into a normalised https host, port and raw path. parse splits each incoming URL at its first '?'
 * or '#', normalises the front part the same way and answers NotCompletion unless it matches.
 * Matching URLs then go through length, control-character, fragment and query checks; each query
 * component is percent-decoded exactly once and checked against per-key Limits. The decoded map is
 * dispatched on its result field, and each rejection comes back as Invalid with a specific reason.
 */
package com.obterex.sdk.plugin.social.apple

import java.io.ByteArrayOutputStream
import java.net.IDN
import java.net.URI
import java.nio.ByteBuffer
import java.nio.charset.CodingErrorAction
import java.nio.charset.StandardCharsets
import java.util.Locale

internal class AppleCallbackParser(
    completionUrl: String,
    private val limits: Limits = Limits(),
) {
    /**
     * Construction fails with IllegalArgumentException when the completion URL is not https with a
     * host, or carries user info, a query or a fragment, so parse always has a normalised endpoint
     * to compare against.
     */
    private val completion = requireNotNull(parseEndpoint(completionUrl)) {
        "Invalid Apple completion endpoint"
    }

    fun parse(rawUrl: String): AppleCallbackResult {
        val navigation = parseNavigationEndpoint(rawUrl) ?: return AppleCallbackResult.NotCompletion
        // Matching comes before any validation, so URLs for other pages give NotCompletion and
        // never Invalid; only a URL whose host, port and raw path equal the completion endpoint is
        // checked further.
        if (!completion.matches(navigation)) return AppleCallbackResult.NotCompletion
        // This limit counts UTF-16 chars of the still-encoded URL, while the per-field limits
        // count decoded code points.
        if (rawUrl.length > limits.maxEncodedUrlLength) return invalid(AppleCallbackInvalidReason.URL_TOO_LONG)
        if (rawUrl.hasControlCharacter()) return invalid(AppleCallbackInvalidReason.CONTROL_CHARACTER)
        // A fragment is rejected even after a valid query, e.g. '...?result=success#x'.
        if (navigation.hasFragment) return invalid(AppleCallbackInvalidReason.FRAGMENT_NOT_ALLOWED)
        val rawQuery = navigation.rawQuery ?: return invalid(AppleCallbackInvalidReason.MALFORMED_QUERY)
        val query = when (val parsed = parseQuery(rawQuery)) {
            is QueryResult.Invalid -> return invalid(parsed.reason)
            is QueryResult.Valid -> parsed.values
        }
        return parseResult(query)
    }

    /**
     * The result value is compared case-sensitively, and a missing result key also ends in
     * UNKNOWN_RESULT.
     */
    private fun parseResult(fields: Map<String, String>): AppleCallbackResult = when (fields[KEY_RESULT]) {
        RESULT_SUCCESS -> parseSuccess(fields)
        RESULT_CANCEL -> parseCancel(fields)
        RESULT_FAILED -> parseFailed(fields)
        else -> invalid(AppleCallbackInvalidReason.UNKNOWN_RESULT)
    }

    private fun parseSuccess(fields: Map<String, String>): AppleCallbackResult {
        val ticket = fields[KEY_SOCIAL_TICKET].takeUnless { it.isNullOrBlank() }
            ?: return invalid(AppleCallbackInvalidReason.TICKET_MISSING)
        // expires_in is only validated, not kept: '3600' passes, while '0', '-1', '+5' and values
        // beyond Long.MAX_VALUE give TICKET_TTL_INVALID.
        fields[KEY_EXPIRES_IN]?.toPositiveLongOrNull()
            ?: return invalid(AppleCallbackInvalidReason.TICKET_TTL_INVALID)
        val socialId = fields[KEY_SOCIAL_ID].takeUnless { it.isNullOrBlank() }
            ?: return invalid(AppleCallbackInvalidReason.SOCIAL_ID_MISSING)
        // The three profile fields must be present but may be empty, so 'social_email=' is
        // accepted as an empty email.
        if (!fields.containsKey(KEY_SOCIAL_NAME) ||
            !fields.containsKey(KEY_SOCIAL_EMAIL) ||
            !fields.containsKey(KEY_SOCIAL_AVATAR)
        ) {
            return invalid(AppleCallbackInvalidReason.PROFILE_FIELD_MISSING)
        }
        return AppleCallbackResult.Success(
            AppleCallbackSuccess(
                socialTicket = ticket,
                socialId = socialId,
                socialName = fields.getValue(KEY_SOCIAL_NAME),
                socialEmail = fields.getValue(KEY_SOCIAL_EMAIL),
                socialAvatar = fields.getValue(KEY_SOCIAL_AVATAR),
            ),
        )
    }

    private fun parseCancel(fields: Map<String, String>): AppleCallbackResult {
        val code = stableErrorCode(fields) ?: return invalid(AppleCallbackInvalidReason.ERROR_CODE_MISSING)
        // A cancel carrying any other well-formed code is reported as Failed, not Cancelled.
        return if (code == ERROR_USER_CANCELLED) {
            AppleCallbackResult.Cancelled(code)
        } else {
            AppleCallbackResult.Failed(code)
        }
    }

    private fun parseFailed(fields: Map<String, String>): AppleCallbackResult =
        stableErrorCode(fields)
            ?.let(AppleCallbackResult::Failed)
            ?: invalid(AppleCallbackInvalidReason.ERROR_CODE_MISSING)

    /**
     * Regex.matches needs the whole value to match, so a code is 1 to 128 letters, digits, '.',
     * '_' or '-' whatever maxErrorCodeLength is; a malformed code counts as missing.
     */
    private fun stableErrorCode(fields: Map<String, String>): String? =
        fields[KEY_ERROR_CODE]?.takeIf(STABLE_ERROR_CODE_PATTERN::matches)

    private fun parseQuery(rawQuery: String): QueryResult {
        if (rawQuery.isEmpty()) return QueryResult.Invalid(AppleCallbackInvalidReason.MALFORMED_QUERY)
        val fields = linkedMapOf<String, String>()
        // Splitting on '&' and '=' happens before decoding, so an encoded %26 or %3D stays inside
        // its key or value; an empty pair from '&&' or a trailing '&' is MALFORMED_QUERY.
        for (pair in rawQuery.split('&')) {
            if (pair.isEmpty()) return QueryResult.Invalid(AppleCallbackInvalidReason.MALFORMED_QUERY)
            val separator = pair.indexOf('=')
            // A pair with no '=' (-1) or one starting with '=' (0) has no raw key and is rejected.
            if (separator <= 0) return QueryResult.Invalid(AppleCallbackInvalidReason.MALFORMED_QUERY)
            val rawKey = pair.substring(0, separator)
            val rawValue = pair.substring(separator + 1)
            val key = when (val decoded = decodeOnce(rawKey)) {
                is DecodeResult.Invalid -> return QueryResult.Invalid(decoded.reason)
                is DecodeResult.Valid -> decoded.value
            }
            val value = when (val decoded = decodeOnce(rawValue)) {
                is DecodeResult.Invalid -> return QueryResult.Invalid(decoded.reason)
                is DecodeResult.Valid -> decoded.value
            }
            if (key.isEmpty()) return QueryResult.Invalid(AppleCallbackInvalidReason.EMPTY_KEY)
            if (key.codePointLength() > limits.maxKeyLength) {
                return QueryResult.Invalid(AppleCallbackInvalidReason.FIELD_TOO_LONG)
            }
            // Duplicates are found on decoded keys, so 'a=1&%61=2' is DUPLICATE_KEY; unknown keys
            // count too.
            if (fields.containsKey(key)) return QueryResult.Invalid(AppleCallbackInvalidReason.DUPLICATE_KEY)
            // The limit depends on the decoded key, e.g. 4096 code points for social_ticket but
            // 320 for social_email.
            if (value.codePointLength() > limits.valueLimitFor(key)) {
                return QueryResult.Invalid(AppleCallbackInvalidReason.FIELD_TOO_LONG)
            }
            fields[key] = value
        }
        return QueryResult.Valid(fields)
    }

    // Percent-decodes a single query component; '+' is kept literally and each run of
    // escapes must form valid UTF-8 without control characters.
    private fun decodeOnce(raw: String): DecodeResult {
        val output = StringBuilder(raw.length)
        var index = 0
        // Only '%' escapes are decoded; '+' and other unescaped characters pass through unchanged,
        // and decoded output is never decoded again, so '%2541' yields '%41'.
        while (index < raw.length) {
            when (val ch = raw[index]) {
                '%' -> {
                    val bytes = ByteArrayOutputStream()
                    // A run of consecutive escapes is gathered into one byte buffer so a multibyte
                    // character split across escapes decodes: '%C3%A9' gives bytes C3 A9 and 'é',
                    // while '%C3x%A9' fails because the run C3 alone is incomplete.
                    while (index < raw.length && raw[index] == '%') {
                        // Two characters must follow the '%': for '%4', index 0 plus 2 reaches
                        // length 2, so it is rejected.
                        if (index + 2 >= raw.length) {
                            return DecodeResult.Invalid(AppleCallbackInvalidReason.INVALID_PERCENT_ENCODING)
                        }
                        val high = raw[index + 1].hexValue()
                        val low = raw[index + 2].hexValue()
                        if (high < 0 || low < 0) {
                            return DecodeResult.Invalid(AppleCallbackInvalidReason.INVALID_PERCENT_ENCODING)
                        }
                        bytes.write((high shl 4) or low)
                        index += 3
                    }
                    val decoded = decodeUtf8(bytes.toByteArray())
                        ?: return DecodeResult.Invalid(AppleCallbackInvalidReason.INVALID_UTF8)
                    // Escaped control characters such as %0A are rejected just like unescaped
                    // ones.
                    if (decoded.hasControlCharacter()) {
                        return DecodeResult.Invalid(AppleCallbackInvalidReason.CONTROL_CHARACTER)
                    }
                    output.append(decoded)
                }
                else -> {
                    when {
                        ch.isControlCharacter() ->
                            return DecodeResult.Invalid(AppleCallbackInvalidReason.CONTROL_CHARACTER)
                        // An unescaped surrogate pair is copied as one unit; a lone high or low
                        // surrogate is treated as invalid UTF-8.
                        Character.isHighSurrogate(ch) -> {
                            if (index + 1 >= raw.length || !Character.isLowSurrogate(raw[index + 1])) {
                                return DecodeResult.Invalid(AppleCallbackInvalidReason.INVALID_UTF8)
                            }
                            output.append(ch).append(raw[index + 1])
                            index += 2
                        }
                        Character.isLowSurrogate(ch) ->
                            return DecodeResult.Invalid(AppleCallbackInvalidReason.INVALID_UTF8)
                        else -> {
                            output.append(ch)
                            index += 1
                        }
                    }
                }
            }
        }
        return DecodeResult.Valid(output.toString())
    }

    /**
     * REPORT makes the decoder throw on bad bytes instead of inserting U+FFFD, and runCatching
     * turns that into null.
     */
    private fun decodeUtf8(bytes: ByteArray): String? =
        runCatching {
            StandardCharsets.UTF_8
                .newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(bytes))
                .toString()
        }.getOrNull()

    private fun parseNavigationEndpoint(value: String): NavigationEndpoint? {
        val queryStart = value.indexOf('?')
        val fragmentStart = value.indexOf('#')
        val endpointEnd = listOf(queryStart, fragmentStart)
            .filter { it >= 0 }
            .minOrNull()
            ?: value.length
        val endpoint = parseEndpoint(value.substring(0, endpointEnd)) ?: return null
        val rawQuery = if (queryStart >= 0 && (fragmentStart < 0 || fragmentStart >= queryStart)) {
            value.substring(queryStart + 1, if (fragmentStart >= 0) fragmentStart else value.length)
        } else {
            null
        }
        return NavigationEndpoint(endpoint, rawQuery, hasFragment = fragmentStart >= 0)
    }

    private fun parseEndpoint(value: String): Endpoint? {
        if (value.isEmpty() || value.hasControlCharacter()) return null
        // URISyntaxException from malformed input becomes null.
        val uri = runCatching { URI(value) }.getOrNull() ?: return null
        if (!HTTPS_SCHEME.equals(uri.scheme, ignoreCase = true)) return null
        // Input from parse already stops before '?' or '#', so this check only bites for the
        // completion URL, along with user info in either.
        if (uri.rawUserInfo != null || uri.rawQuery != null || uri.rawFragment != null) return null
        // URI.host is null when the authority is not a plain server name, which also gives null
        // here.
        val host = normalizeHost(uri.host) ?: return null
        val port = when {
            // An omitted port and an explicit :443 both become 443, so they compare equal; port 0
            // is rejected.
            uri.port == -1 -> DEFAULT_HTTPS_PORT
            uri.port in 1..65_535 -> uri.port
            else -> return null
        }
        val rawPath = uri.rawPath.orEmpty().ifEmpty { ROOT_PATH }
        if (!rawPath.startsWith('/')) return null
        return Endpoint(host, port, rawPath)
    }

    private fun normalizeHost(value: String?): String? {
        if (value.isNullOrBlank()) return null
        // IDN.toASCII throws for labels breaking STD3 rules, which becomes null; lowercasing lets
        // 'Example.COM' match 'example.com'.
        return runCatching {
            IDN.toASCII(value, IDN.USE_STD3_ASCII_RULES).lowercase(Locale.ENGLISH)
        }.getOrNull()
    }

    private fun invalid(reason: AppleCallbackInvalidReason): AppleCallbackResult.Invalid =
        AppleCallbackResult.Invalid(reason)

    /**
     * The digit-only check rules out the signs toLongOrNull would accept, and toLongOrNull gives
     * null on overflow.
     */
    private fun String.toPositiveLongOrNull(): Long? =
        takeIf { it.isNotEmpty() && it.all { ch -> ch in '0'..'9' } }
            ?.toLongOrNull()
            ?.takeIf { it > 0L }

    /**
     * A surrogate pair counts as one, so an emoji uses one unit of a limit, not two.
     */
    private fun String.codePointLength(): Int = codePointCount(0, length)

    private fun String.hasControlCharacter(): Boolean = any { it.isControlCharacter() }

    /**
     * isISOControl covers U+0000 to U+001F and U+007F to U+009F.
     */
    private fun Char.isControlCharacter(): Boolean = Character.isISOControl(this)

    /**
     * -1 marks a non-hex digit, which decodeOnce reports as invalid percent encoding.
     */
    private fun Char.hexValue(): Int = when (this) {
        in '0'..'9' -> code - '0'.code
        in 'a'..'f' -> code - 'a'.code + 10
        in 'A'..'F' -> code - 'A'.code + 10
        else -> -1
    }

    /**
     * Except maxEncodedUrlLength, these limits apply to decoded keys and values in code points.
     */
    data class Limits(
        val maxEncodedUrlLength: Int = 8_192,
        val maxKeyLength: Int = 128,
        val maxTicketLength: Int = 4_096,
        val maxSocialIdLength: Int = 512,
        val maxProfileLength: Int = 512,
        val maxEmailLength: Int = 320,
        val maxErrorCodeLength: Int = 128,
        val maxOtherValueLength: Int = 512,
    ) {
        /**
         * Keys without their own limit, including result, expires_in and social_avatar, fall back
         * to maxOtherValueLength.
         */
        internal fun valueLimitFor(key: String): Int = when (key) {
            KEY_SOCIAL_TICKET -> maxTicketLength
            KEY_SOCIAL_ID -> maxSocialIdLength
            KEY_SOCIAL_NAME -> maxProfileLength
            KEY_SOCIAL_EMAIL -> maxEmailLength
            KEY_ERROR_CODE -> maxErrorCodeLength
            else -> maxOtherValueLength
        }
    }

    private sealed class DecodeResult {
        data class Valid(val value: String) : DecodeResult()
        data class Invalid(val reason: AppleCallbackInvalidReason) : DecodeResult()
    }

    private sealed class QueryResult {
        data class Valid(val values: Map<String, String>) : QueryResult()
        data class Invalid(val reason: AppleCallbackInvalidReason) : QueryResult()
    }

    private data class Endpoint(
        val host: String,
        val port: Int,
        val rawPath: String,
    ) {
        /**
         * Scheme is not compared because parseEndpoint only yields https endpoints.
         */
        fun matches(other: NavigationEndpoint): Boolean =
            host == other.endpoint.host &&
                port == other.endpoint.port &&
                rawPath == other.endpoint.rawPath
    }

    private data class NavigationEndpoint(
        val endpoint: Endpoint,
        val rawQuery: String?,
        val hasFragment: Boolean,
    )

    private companion object {
        const val HTTPS_SCHEME = "https"
        const val DEFAULT_HTTPS_PORT = 443
        const val ROOT_PATH = "/"

        const val KEY_RESULT = "result"
        const val KEY_SOCIAL_TICKET = "social_ticket"
        const val KEY_EXPIRES_IN = "expires_in"
        const val KEY_SOCIAL_ID = "social_id"
        const val KEY_SOCIAL_NAME = "social_name"
        const val KEY_SOCIAL_EMAIL = "social_email"
        const val KEY_SOCIAL_AVATAR = "social_avatar"
        const val KEY_ERROR_CODE = "error_code"

        const val RESULT_SUCCESS = "success"
        const val RESULT_CANCEL = "cancel"
        const val RESULT_FAILED = "failed"
        /**
         * Only this code with result=cancel produces Cancelled.
         */
        const val ERROR_USER_CANCELLED = "apple_authorization_cancelled"
        val STABLE_ERROR_CODE_PATTERN = Regex("[A-Za-z0-9._-]{1,128}")
    }
}
