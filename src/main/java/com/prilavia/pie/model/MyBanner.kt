/*
 * Serializable pair of a banner picture URL and its redirect URL.
 */
package com.prilavia.pie.model

import java.io.Serializable

import kotlin.jvm.JvmField

data class MyBanner(
        @JvmField var bannerPictureUrl: String,
        @JvmField var bannerRedirectUrl: String
): Serializable
