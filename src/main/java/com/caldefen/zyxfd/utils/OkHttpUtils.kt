/*
 * Sends JSON POSTs through one shared OkHttpClient and hands each result to an HttpCallBack on the
 * main thread. The body is read and closed on OkHttp's thread and parsed as a JSON object there;
 * only the callback is posted to the main looper.
 */
package com.caldefen.zyxfd.utils

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class OkHttpUtils private constructor() {
    companion object {
        /**
         * lazy builds the single instance on the first getInstance call.
         */
        private val okHttpUtils by lazy { OkHttpUtils() }

        fun getInstance() = okHttpUtils
    }

    private val client = OkHttpClient()

    /**
     * Posts [json] to [url]; [callBack] is answered on the main thread.
     */
    fun postJson(url: String, json: String, callBack: HttpCallBack) {
        val request = Request.Builder().url(url)
            .post(json.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onMain { callBack.onError(e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.use { it.body?.string() }
                // HTTP status is not checked: any body parsing as a JSON object reaches onSuccess,
                // while a null body, an array or plain text goes to onError with the raw text.
                val data = runCatching { JSONObject(body!!) }.getOrNull()
                onMain { if (data != null) callBack.onSuccess(data) else callBack.onError(body) }
            }
        })
    }

    private fun onMain(action: () -> Unit) {
        // Posting to the main looper lets callbacks touch views.
        Handler(Looper.getMainLooper()).post(action)
    }

    abstract class HttpCallBack {
        abstract fun onSuccess(data: JSONObject)

        abstract fun onError(msg: String?)
    }
}
