package com.caldefen.zyxfd.bean

/**
 * data is nullable, so a missing body must be checked before its fields are read.
 */
data class UserDetailBean(val status: Int, val data: Data?) {
    /**
     * member_time is in seconds and absent when the user has none.
     */
    data class Data(
        val id: Int,
        val name: String,
        val avatar: String,
        val member_type: Int,
        val member_time: Long?,
        val remain_num: Int
    )
}
