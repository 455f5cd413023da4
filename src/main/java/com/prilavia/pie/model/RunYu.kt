/*
 * Serializable pair of a phone string and a list of RunYuHouse entries.
 */
package com.prilavia.pie.model

import java.io.Serializable

import kotlin.jvm.JvmField

data class RunYu(
        @JvmField var phone: String,
        @JvmField var agents: List<RunYuHouse>
): Serializable
