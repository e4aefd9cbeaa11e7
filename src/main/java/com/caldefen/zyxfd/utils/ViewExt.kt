/*
 * Adds a click shorthand and null-or-empty string checks.
 */
package com.caldefen.zyxfd.utils

import android.view.View

fun View.click(action: (View) -> Unit) = setOnClickListener(action)

fun isNotNull(value: String?): Boolean = !value.isNullOrEmpty()

/**
 * Avoids a JVM signature clash with the top-level isNotNull(String).
 */
@JvmName("isNotNullExt")
fun String?.isNotNull(): Boolean = isNotNull(this)
