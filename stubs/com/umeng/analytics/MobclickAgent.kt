package com.umeng.analytics

import android.content.Context
import android.util.Log

/**
 * Stand-in for the analytics service's MobclickAgent, which is not served here: it only logs each call.
 */
object MobclickAgent {
    fun onResume(context: Context?) {
        Log.i("MobclickAgent", "onResume $context")
    }

    fun onPause(context: Context?) {
        Log.i("MobclickAgent", "onPause $context")
    }

    fun onEvent(context: Context?, eventId: String, map: Map<String, String>) {
        Log.i("MobclickAgent", "onEvent $eventId $map")
    }
}
