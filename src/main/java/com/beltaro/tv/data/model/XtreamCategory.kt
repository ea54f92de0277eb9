/*
 * Category record: categoryId and categoryName are required, parentId may be null.
 */
package com.beltaro.tv.data.model

import com.google.gson.annotations.SerializedName as b_2

data class XtreamCategory(
    @b_2("category_id")
    val categoryId: String,
    @b_2("category_name")
    val categoryName: String,
    @b_2("parent_id")
    val parentId: Int?
)
