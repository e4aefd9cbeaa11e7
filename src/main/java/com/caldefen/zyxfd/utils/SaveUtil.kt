/*
 * Persists the login token and the examine flag in the private "save" preferences, fetched through
 * BaseApplication.mContext on every access.
 */
package com.caldefen.zyxfd.utils

import android.content.Context
import com.caldefen.zyxfd.base.BaseApplication

object SaveUtil {
    /**
     * A getter, so preferences are looked up at use, after mContext is set.
     */
    private val sp get() = BaseApplication.mContext.getSharedPreferences("save", Context.MODE_PRIVATE)

    var token: String?
        get() = sp.getString("token", null)
        set(value) = sp.edit().putString("token", value).apply()

    /**
     * 审核状态
     */
    var examine: Int
        get() = sp.getInt("examine", 0)
        set(value) = sp.edit().putInt("examine", value).apply()
}
