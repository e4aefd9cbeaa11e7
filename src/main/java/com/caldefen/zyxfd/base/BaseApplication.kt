/*
 * Stores the Application in mContext when it is created; SaveUtil and APKVersionCodeUtils read it,
 * and reading it earlier throws.
 */
package com.caldefen.zyxfd.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

class BaseApplication : Application() {
    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var mContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this
    }
}
