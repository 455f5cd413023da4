/*
 * Serializable pair of one User and that user's list of HasHouse entries.
 */
package com.prilavia.pie.model

import java.io.Serializable

import kotlin.jvm.JvmField

data class RunYuHouse(
        @JvmField var user: User,
        @JvmField var houses: List<HasHouse>
): Serializable
