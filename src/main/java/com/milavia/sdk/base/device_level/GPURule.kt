/*
 * Immutable value pairing an integer min and max with a DeviceGradle level.
 */
package com.`milavia`.sdk.base.device_level

data class GPURule(val min: Int, val max: Int, val level: DeviceGradle)
