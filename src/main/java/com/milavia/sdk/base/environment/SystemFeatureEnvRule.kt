/*
 * Rule that matches when its feature checker returns true for featureName. By default the checker
 * asks PackageManager.hasSystemFeature, and another checker can be injected in its place.
 */
package com.`milavia`.sdk.base.environment

import android.content.Context

class SystemFeatureEnvRule(
    override val id: String,
    private val featureName: String,
    private val featureChecker: (Context, String) -> Boolean = { context, feature ->
        context.packageManager.hasSystemFeature(feature)
    }
) : EnvRule {
    override fun matches(context: Context): Boolean {
        return featureChecker(context, featureName)
    }
}
