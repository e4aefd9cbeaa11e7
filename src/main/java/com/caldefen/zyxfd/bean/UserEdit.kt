/*
 * Keeps just the status field of a user edit answer.
 */
package com.caldefen.zyxfd.bean

data class UserEdit(val status: Int)
