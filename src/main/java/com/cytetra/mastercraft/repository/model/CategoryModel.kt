/*
 * Describes a category. icon defaults to -1 and color to a resource id.
 */
package com.cytetra.mastercraft.repository.model

import com.cytetra.mastercraft.R

import java.io.Serializable

data class CategoryModel(
    var id: Int,
    var name: String,
    var icon: Int = -1,
    var color: Int = R.color.text_dark
): Serializable
