package com.caldefen.zyxfd.server

import com.caldefen.zyxfd.constant.ApiConfig
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URI

/**
 * Small stand-in for the app's API server, which can't be had here. It listens where ApiConfig.BASE_URL points,
 * keeps the users (by token) and channels it is given in memory and answers each POSTed JSON body from them.
 * A GET serves the image file of that name in stubs/, for the users' avatar URLs.
 */
class ApiServer(val users: MutableMap<String, User>, private val channels: List<Channel>) {
    class User(
        val id: Int, var name: String, var avatar: String?,
        val member_type: Int = 0, val member_time: Long? = null, val remain_num: Int = 0
    )

    class Channel(val app_id: Int, val code: String, val isAudit: Int)

    private val base = URI(ApiConfig.BASE_URL)

    private val server = HttpServer.create(InetSocketAddress(base.port), 0).apply {
        createContext("/") { exchange -> exchange.use { answer(it) } }
        start()
    }

    fun stop() = server.stop(0)

    @Synchronized
    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (exchange.requestMethod == "GET") {
            val file = File("stubs", path.substringAfterLast('/'))
            if (!file.isFile) return exchange.sendResponseHeaders(404, -1)
            exchange.sendResponseHeaders(200, file.length())
            exchange.responseBody.write(file.readBytes())
            return
        }
        val json = JSONObject(exchange.requestBody.reader().readText())
        val token = json.optString("token")
        val user = users[token]
        val data: Any? = if (user == null) null else when (path.removePrefix(base.path)) {
            "user/detail" -> JSONObject().put("id", user.id).put("name", user.name).put("avatar", user.avatar)
                .put("member_type", user.member_type).put("member_time", user.member_time)
                .put("remain_num", user.remain_num)
            "user/edit" -> json.optString("name").takeIf { it.isNotBlank() }?.let {
                user.name = it
                user.avatar = json.optString("avatar", null)
                JSONObject()
            }
            "user/logout" -> if (json.optInt("id") == user.id) JSONObject().also { users.remove(token) } else null
            "channel" -> JSONArray(channels.filter {
                it.app_id == json.optInt("app_id") && it.code == json.optString("code")
            }.map { JSONObject().put("isAudit", it.isAudit) })
            else -> null
        }
        val body = JSONObject().put("status", if (data == null) 0 else 1).put("data", data).toString().toByteArray()
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }
}
