/*
 * Display category whose channelCount falls back to zero when not supplied.
 */
package com.beltaro.tv.data.model

data class Category(
    val id: String,
    val name: String,
    val channelCount: Int = 0
)
