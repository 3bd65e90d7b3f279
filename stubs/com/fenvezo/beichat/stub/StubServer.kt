// 北辽 REST 服务的替身（stand-in）：真正的服务端在这里拿不到，这个小服务器在 127.0.0.1 上用 JDK 自带的
// com.sun.net.httpserver 代替它。状态只放在内存里，每个接口按请求真实计算后按客户端读取的形状作答。
// 本文件：启动、路由、鉴权、出错约定、文件下载；各接口分在 AuthRoutes / FriendRoutes / ChatRoutes /
// GroupRoutes / SpaceRoutes / ExtraRoutes 里，数据在 State.kt。
package com.fenvezo.beichat.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.concurrent.Executors

/** 接口出错：以 [status] 作答，正文是 {"message": 中文说明}。 */
class StubError(val status: Int, message: String) : RuntimeException(message)

/** 一次请求：JSON 正文（multipart 时为空对象）、原始字节、携带的 token。 */
class Call(
    val server: StubServer,
    val body: JSONObject,
    val raw: ByteArray,
    val contentType: String,
    val token: String?,
    val userAgent: String,
) {
    val state: State get() = server.state

    /** 带 token 的调用者；没有 token、token 已失效或账号已注销时 401。 */
    fun me(): User {
        val session = token?.let { state.sessions[it] } ?: throw StubError(401, "登录已过期，请重新登录")
        return state.users[session.userId]?.takeIf { !it.deactivated }
            ?: throw StubError(401, "登录已过期，请重新登录")
    }

    fun text(key: String): String = if (body.isNull(key)) "" else body.optString(key).trim()

    fun long(key: String): Long = body.optLong(key, 0L)

    /** 人机验证服务拿不到：任何非空 cap_token 都算通过，空的拒绝。 */
    fun requireCaptcha() {
        if (text("cap_token").isEmpty()) throw StubError(400, "请先完成人机验证")
    }
}

typealias Route = (Call) -> JSONObject

class StubServer private constructor(private val http: HttpServer) {
    val state = State()
    private val routes = HashMap<String, Route>()

    val port: Int get() = http.address.port
    val url: String get() = "http://127.0.0.1:$port"

    fun route(path: String, handler: Route) {
        routes[path.trim('/')] = handler
    }

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            val path = exchange.requestURI.path.trim('/')
            if (exchange.requestMethod == "GET" && path.startsWith("files/")) {
                val file = synchronized(state) { state.files[path] }
                if (file == null) respond(exchange, 404, "{\"message\":\"文件不存在\"}".toByteArray(), "application/json")
                else respond(exchange, 200, file.bytes, file.mime)
                return
            }
            val (status, answer) = try {
                val route = routes[path] ?: throw StubError(404, "接口不存在")
                if (exchange.requestMethod != "POST") throw StubError(405, "请求方式不支持")
                val raw = exchange.requestBody.readBytes()
                val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
                val json = if (type.startsWith("multipart/")) JSONObject() else try {
                    JSONObject(String(raw, Charsets.UTF_8).ifBlank { "{}" })
                } catch (e: Exception) {
                    throw StubError(400, "请求格式错误")
                }
                val token = exchange.requestHeaders.getFirst("Authorization")
                    ?.removePrefix("Bearer ")?.trim()?.ifEmpty { null }
                val call = Call(this, json, raw, type, token, exchange.requestHeaders.getFirst("User-Agent").orEmpty())
                200 to synchronized(state) { route(call) }
            } catch (e: StubError) {
                e.status to JSONObject().put("message", e.message)
            } catch (e: Exception) {
                e.printStackTrace()
                500 to JSONObject().put("message", "服务器内部错误")
            }
            respond(exchange, status, answer.toString().toByteArray(Charsets.UTF_8), "application/json; charset=utf-8")
        }
    }

    private fun respond(exchange: HttpExchange, status: Int, bytes: ByteArray, mime: String) {
        exchange.responseHeaders.set("Content-Type", mime)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** 在 127.0.0.1 上启动；port 为 0 时取一个空闲端口。 */
        fun start(port: Int = 0): StubServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            http.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-http").apply { isDaemon = true } }
            val server = StubServer(http)
            server.authRoutes()
            server.friendRoutes()
            server.chatRoutes()
            server.groupRoutes()
            server.spaceRoutes()
            server.extraRoutes()
            http.createContext("/") { server.handle(it) }
            http.start()
            return server
        }
    }
}

/** 单独启动：参数为端口（默认 8080），打印地址后一直运行。 */
fun main(args: Array<String>) {
    val server = StubServer.start(args.firstOrNull()?.toInt() ?: 8080)
    println("北辽替身服务器已启动：${server.url}（客户端用 -Dbeichat.api.base=${server.url}）")
    Thread.currentThread().join()
}
