package com.caldefen.zyxfd.constant

object ApiConfig {
    /**
     * The API server; the backend stand-in in stubs/ listens here on this machine.
     */
    const val BASE_URL = "http://localhost:8866/api/"

    /**
     * BASE_URL ends in a slash, so each path is appended without a leading one.
     */
    const val requestUserDetail = BASE_URL + "user/detail"
    const val requestUserEdit = BASE_URL + "user/edit"
    const val requestLogout = BASE_URL + "user/logout"
    const val requestChannel = BASE_URL + "channel"
}
