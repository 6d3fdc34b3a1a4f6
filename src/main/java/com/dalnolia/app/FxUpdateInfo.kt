/*
 * Immutable update description; equality, hashing and copy come from being a data class.
 */
package com.dalnolia.app

internal data class FxUpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val forceUpdate: Boolean,
    val minSupportedVersionCode: Int,
    val releaseNotes: String,
)
