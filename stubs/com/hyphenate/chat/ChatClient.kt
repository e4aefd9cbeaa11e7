package com.hyphenate.chat

import android.util.Log

/**
 * Stand-in for the customer-service chat client, which is not served here: it only logs each call.
 */
class ChatClient private constructor() {
    companion object {
        private val instance = ChatClient()

        fun getInstance() = instance
    }

    fun logout(unbindToken: Boolean, callback: Any?) {
        Log.i("ChatClient", "logout unbindToken=$unbindToken")
    }
}
