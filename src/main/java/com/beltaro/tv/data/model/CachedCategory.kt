/*
 * Plain local category record, with no Gson key annotations on its fields.
 */
package com.beltaro.tv.data.model

data class CachedCategory(
    val categoryId: String,
    val categoryName: String,
    val type: String
)
