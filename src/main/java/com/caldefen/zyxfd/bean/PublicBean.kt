/*
 * One MineAdapter row: a drawable resource id and its text.
 */
package com.caldefen.zyxfd.bean

data class PublicBean(val icon: Int, val content: String)
