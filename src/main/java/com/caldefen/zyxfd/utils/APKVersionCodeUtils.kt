/*
 * Reads the app's version name and its FLAVOR manifest value through PackageManager.
 */
package com.caldefen.zyxfd.utils

import android.content.Context
import android.content.pm.PackageManager
import com.caldefen.zyxfd.base.BaseApplication

object APKVersionCodeUtils {
    /**
     * A null context gives an empty string and no lookup.
     */
    fun getVerName(context: Context?): String =
        context?.run { packageManager.getPackageInfo(packageName, 0).versionName } ?: ""

    /**
     * The flavor code, the manifest's FLAVOR meta-data.
     */
    fun getFlavor(): String = BaseApplication.mContext.run {
        // Needs BaseApplication.mContext set; a missing FLAVOR key gives an empty string.
        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getString("FLAVOR", "")
    }
}
