/*
 * Holds the predefined environment rules. GOOGLE_PC matches when the device reports the named
 * system feature.
 */
package com.`milavia`.sdk.base.environment

object EnvRules {

    private const val GOOGLE_PC_FEATURE = "com.google.android.play.feature.HPE_EXPERIENCE"

    @JvmField
    val GOOGLE_PC: EnvRule = SystemFeatureEnvRule(
        id = "google_pc",
        featureName = GOOGLE_PC_FEATURE,
    )
}
