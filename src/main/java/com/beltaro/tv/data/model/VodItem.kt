/*
 * One video item: only streamId and name are required, the rest default to null.
 */
package com.beltaro.tv.data.model

data class VodItem(
    val streamId: Int,
    val name: String,
    val coverUrl: String? = null,
    val rating: String? = null,
    val plot: String? = null,
    val streamUrl: String? = null,
    val categoryName: String? = null
)
