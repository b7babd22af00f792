/*
 * Stand-in for the app's backend API server (the one app.api.ApiService talks to), which can't be had
 * here. An OkHttp MockWebServer on 127.0.0.1 whose Dispatcher serves the ApiService endpoints: it
 * starts from the catalogue file stubs/backend/catalogue.json (users, mods, collections, requests,
 * comments, the home layout), keeps everything the app sends in memory, and answers in the envelopes
 * the model classes read: ServerResponse/ResponseList {"status","message","data"} and
 * ResponseDataList {"data":{"items","has_next","next_page"}}. It issues bearer tokens at sign-in,
 * answers an expired one with 401 and status 4000 (see expireTokens) and serves v3/token_refresh.
 * It also serves the pictures (images/<name>: a small solid-colour PNG), uploaded avatars
 * (avatars/<name>) and the mods' files (files/<name>: a zip of some 64 KB, the mod's folder with a readme beside it,
 * sent at 16 KB/s as over a slow link).
 * A file of a mod made for a newer app (min_version_code above the request's Version-Code) is refused with status 8001.
 * For the app: base_url = url(), empty_picture_url = url() + "images".
 */
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import java.util.logging.Level
import java.util.logging.Logger
import java.util.concurrent.TimeUnit
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

class BackendServer {
    private class Fail(val code: Int, message: String, val status: Int = code) : Exception(message)

    private inner class Call(val method: String, val query: Map<String, String>,
                             val req: RecordedRequest, val token: String?, val user: JsonObject?) {
        val bytes: ByteArray = req.body.snapshot().toByteArray()
        fun q(key: String) = query[key]
        fun int(key: String, default: Int) = query[key]?.toIntOrNull() ?: default
        fun me() = user ?: throw Fail(401, "Sign in required")
        fun form() = parseForm(String(bytes, Charsets.UTF_8))
        fun json(): JsonObject = JsonParser.parseString(String(bytes, Charsets.UTF_8)).asJsonObject
    }

    private val gson = Gson()
    private val server = MockWebServer()
    private val serverLog = Logger.getLogger(MockWebServer::class.java.name).apply { level = Level.WARNING }
    private val routes = mutableListOf<Triple<String, Regex, (Call, List<String>) -> Any?>>()
    private val received = mutableListOf<RecordedRequest>()

    private val users = LinkedHashMap<Long, JsonObject>()
    private val mods = mutableListOf<JsonObject>()
    private val collections = mutableListOf<JsonObject>()
    private val requests = mutableListOf<JsonObject>()
    private val home = mutableListOf<JsonObject>()
    private val threads = HashMap<String, MutableList<JsonObject>>()     // "item:<uuid>", "collection:<uuid>", "request:<id>"
    private val likes = HashSet<String>()                                 // "<user id>:item:<uuid>", "<user id>:collection:<uuid>"
    private val follows = HashSet<String>()                               // "<user id>:request:<id>"
    private val installed = HashMap<Long, LinkedHashSet<String>>()        // user id -> mod uuids
    private val conversations = HashMap<Long, JsonObject>()               // user id -> support conversation
    private val reports = mutableListOf<JsonObject>()
    private val pushTokens = HashMap<Long, String>()
    private val uploads = HashMap<String, ByteArray>()
    private val tokens = HashMap<String, Long>()                          // access token -> user id
    private val refreshTokens = HashMap<String, Long>()
    private val expired = HashSet<String>()
    private var support: JsonObject = JsonObject()
    private var seq = 1000L

    init {
        val root = javaClass.getResourceAsStream("/stubs/backend/catalogue.json")!!.reader()
            .use { JsonParser.parseReader(it).asJsonObject }
        root.objects("users").forEach { u ->
            users[u.l("id")] = u
            u.remove("played")?.let { played -> installed[u.l("id")] = played.asJsonArray.mapTo(LinkedHashSet()) { it.asString } }
        }
        mods += root.objects("mods")
        collections += root.objects("collections")
        requests += root.objects("requests")
        home += root.objects("home")
        root.objects("comments").forEach { c -> thread(c.remove("on").asString) += c.apply { addProperty("created", iso(l("created_at") * 1000)) } }
        support = root.getAsJsonObject("support")
        routes()
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    fun start(port: Int = 0) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = synchronized(this@BackendServer) { handle(request) }
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
    }

    /** The base URL, ending in "/". */
    fun url() = "http://127.0.0.1:${server.port}/"

    fun shutdown() = server.shutdown()

    /**
     * Every access token issued so far expires: using one then gets 401 with status 4000. With
     * [refreshToo] the refresh tokens end as well, so only a new sign-in gets the user back in.
     */
    @Synchronized
    fun expireTokens(refreshToo: Boolean = false) {
        expired += tokens.keys
        if (refreshToo) refreshTokens.clear()
    }

    /**
     * The comment [id] is deleted at the server (by its author elsewhere, or a moderator), off its thread [on]:
     * "item:<uuid>", "collection:<uuid>" or "request:<id>".
     */
    @Synchronized
    fun deleteComment(on: String, id: Long) {
        thread(on).removeIf { it.l("id") == id }
    }

    /** The requests received so far, oldest first (with their headers and bodies). */
    @Synchronized
    fun requests(): List<RecordedRequest> = received.toList()

    private fun handle(req: RecordedRequest): MockResponse {
        received += req
        val target = req.path ?: "/"
        val path = target.substringBefore('?').split('/').filter { it.isNotEmpty() }.joinToString("/")
        val token = req.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()
        return try {
            if (token in expired && path != "v3/token_refresh") throw Fail(401, "Token expired", 4000)
            val call = Call(req.method ?: "GET", parseForm(target.substringAfter('?', "")), req, token,
                token?.let { tokens[it] }?.let { users[it] })
            for ((methods, pattern, handler) in routes) {
                val match = pattern.matchEntire(path) ?: continue
                if (call.method !in methods.split('|')) continue
                val out = handler(call, match.groupValues)
                return out as? MockResponse ?: reply(200, "OK", out)
            }
            throw Fail(404, "No such endpoint: ${call.method} /$path")
        } catch (f: Fail) {
            reply(f.code, f.message, null, f.status)
        } catch (e: Exception) {
            reply(400, "Bad request: ${e.message}", null)
        }
    }

    private fun reply(code: Int, message: String?, data: Any?, status: Int = code) = MockResponse()
        .setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(gson.toJson(JsonObject().apply {
            addProperty("status", status)
            addProperty("message", message)
            add("data", gson.toJsonTree(data))
        }))

    private fun raw(bytes: ByteArray, type: String) =
        MockResponse().setHeader("Content-Type", type).setBody(Buffer().write(bytes))

    private fun on(methods: String, pattern: String, handler: (Call, List<String>) -> Any?) {
        routes += Triple(methods, Regex(pattern), handler)
    }

    private fun routes() {
        // users and tokens
        on("POST", "v2/user/login/with_google") { c, _ ->
            val idToken = c.form()["id_token"]?.takeIf { it.isNotBlank() } ?: throw Fail(400, "id_token is required")
            val user = users.values.find { it.s("google_id") == idToken } ?: obj("id" to ++seq, "google_id" to idToken, "display_name" to "Player $seq", "provider" to "Google").also { users[it.l("id")] = it }
            val access = "at-" + UUID.randomUUID()
            val refresh = "rt-" + UUID.randomUUID()
            tokens[access] = user.l("id")
            refreshTokens[refresh] = user.l("id")
            withTokens(user, access, refresh)
        }
        on("POST", "v3/token_refresh") { c, _ ->
            val id = c.token?.let { refreshTokens[it] } ?: throw Fail(401, "Invalid refresh token")
            val access = "at-" + UUID.randomUUID()
            tokens[access] = id
            withTokens(users[id]!!, access, c.token)
        }
        on("GET", "v2/user/(\\d+)") { _, g -> userOut(user(g[1])) }
        on("POST", "v2/user/me") { c, _ ->
            val me = c.me()
            for ((name, part) in parts(c)) when (name) {
                "mc_username", "mc_realm", "mc_server", "display_name" -> me.addProperty(name, String(part, Charsets.UTF_8))
                "avatar" -> "avatars/${me.l("id")}-${++seq}.jpg".let { uploads[it] = part; me.addProperty("avatar_path", "/$it") }
            }
            withTokens(me, c.token, refreshTokens.entries.lastOrNull { it.value == me.l("id") }?.key)
        }
        on("POST", "v2/notification") { c, _ ->
            pushTokens[c.user?.l("id") ?: 0] = c.form()["token"] ?: throw Fail(400, "token is required")
            mapOf("id" to (c.user?.l("id") ?: 0))
        }

        // mods
        on("GET", "v3/items/featured/\\d+") { c, _ -> home.map { homeOut(it, c.user) } }
        on("GET", "v3/items/search") { c, _ ->
            val q = c.q("q").orEmpty().lowercase()
            mods.filter { m ->
                (c.q("cate_id") == null || m.s("cat_id") == c.q("cate_id")) &&
                    listOf("name", "tags", "description").any { m.s(it).orEmpty().lowercase().contains(q) }
            }.map { modOut(it, c.user) }
        }
        on("GET", "v3/(\\d+)/items") { c, g ->
            val list = mods.filter { g[1] == "0" || it.s("cat_id") == g[1] }
            page(sorted(list, c.q("sort_by"), "download_num").map { modOut(it, c.user) }, c)
        }
        on("GET", "v1/item/(\\d+)") { c, g -> modOut(mod(g[1]), c.user) }
        on("GET", "v3/item/([^/]+)") { c, g -> modOut(mod(g[1]), c.user) }
        on("GET", "v3/item/([^/]+)/related") { c, g ->
            val m = mod(g[1])
            val tags = m.s("tags").orEmpty().split(',').toSet()
            mods.filter { it !== m }
                .sortedByDescending { (if (it.s("cat_id") == m.s("cat_id")) 10 else 0) + it.s("tags").orEmpty().split(',').count(tags::contains) }
                .take(4).map { modOut(it, c.user) }
        }
        on("POST|DELETE", "v3/item/([^/]+)/like") { c, g ->
            val m = mod(g[1])
            toggle(likes, "${c.me().l("id")}:item:${m.s("uuid")}", m, "like_num", c.method == "POST")
            base(m)
        }
        on("PUT", "v3/item/([^/]+)/downloaded") { c, g -> c.me(); mod(g[1]).also { it.inc("download_num") }.let(::base) }
        on("POST", "v3/item/([^/]+)/installed") { c, g ->
            val m = mod(g[1])
            installed.getOrPut(c.me().l("id")) { LinkedHashSet() } += m.s("uuid")!!
            base(m)
        }
        on("GET", "v3/user/(\\d+)/installed_items") { c, g ->
            page(installed[g[1].toLong()].orEmpty().reversed().map { modOut(mod(it), c.user) }, c)
        }
        on("GET", "v3/item/([^/]+)/comments") { c, g -> comments("item:${mod(g[1]).s("uuid")}", c) }
        on("POST", "v3/item/([^/]+)/comment") { c, g ->
            val m = mod(g[1])
            comment("item:${m.s("uuid")}", c, c.json().s("text"), m)
        }
        on("POST", "v3/item/([^/]+)/report") { c, g ->
            val m = mod(g[1])
            val body = c.json()
            val report = obj("id" to ++seq, "user_id" to c.me().l("id"), "item_uuid" to m.s("uuid"), "type" to body["type"], "text" to body["text"])
            reports += report
            mapOf("id" to report.l("id"))
        }

        // collections
        on("GET", "v2/collections") { c, _ ->
            val owner = c.q("user_id")?.toLongOrNull()?.takeIf { it > 0 }
            val list = collections.filter { it.b("has_public") && (owner == null || it.l("user_id") == owner) }
            page(sorted(list, c.q("sort"), "get_num").map { collOut(it, c.user) }, c)
        }
        on("GET", "v2/user/(\\d+)/collections") { c, g ->
            val owner = user(g[1]).l("id")
            val list = collections.filter { it.l("user_id") == owner && (it.b("has_public") || c.user?.l("id") == owner) }
            page(sorted(list, c.q("sort"), "get_num").map { collOut(it, c.user) }, c)
        }
        on("GET", "v3/collection/import") { c, _ ->
            val col = coll(c.q("token") ?: throw Fail(400, "token is required"))
            val out = collOut(col, c.user)
            mapOf("id" to col.l("id"), "name" to col.s("name"), "created_by" to out["created_by"],
                "created" to iso(col.l("created_at") * 1000), "items" to out["items"])
        }
        on("GET", "v3/collection/([^/]+)") { c, g -> collOut(coll(g[1]), c.user) }
        on("GET", "v2/collection/new/(\\d+)") { c, g -> collOut(coll(g[1]), c.user) }
        on("POST", "v3/collection") { c, _ ->
            val me = c.me()
            val body = c.json()
            if (body.s("name").isNullOrBlank()) throw Fail(400, "name is required")
            val col = obj("id" to ++seq, "uuid" to UUID.randomUUID().toString(), "user_id" to me.l("id"), "state" to 0,
                "created_at" to System.currentTimeMillis() / 1000.0, "like_num" to 0, "get_num" to 0, "share_num" to 0, "has_public" to false)
            edit(col, body)
            collections += col
            base(col)
        }
        on("PUT", "v3/collection/([^/]+)") { c, g -> base(owned(c, g[1]).also { edit(it, c.json()) }) }
        on("DELETE", "v3/collection/([^/]+)") { c, g ->
            val col = owned(c, g[1])
            collections.remove(col)
            threads.remove("collection:${col.s("uuid")}")
            base(col)
        }
        on("POST", "v3/collection/([^/]+)/share") { _, g -> coll(g[1]).also { it.inc("share_num") }.let(::base) }
        on("POST", "v3/collection/([^/]+)/clone") { c, g -> c.me(); coll(g[1]).also { it.inc("get_num") }.let(::base) }
        on("POST|DELETE", "v3/collection/([^/]+)/like") { c, g ->
            val col = coll(g[1])
            toggle(likes, "${c.me().l("id")}:collection:${col.s("uuid")}", col, "like_num", c.method == "POST")
            base(col)
        }
        on("GET", "v3/collection/([^/]+)/comments") { c, g -> comments("collection:${coll(g[1]).s("uuid")}", c) }
        on("POST", "v3/collection/([^/]+)/comment") { c, g ->
            val col = coll(g[1])
            comment("collection:${col.s("uuid")}", c, c.json().s("text"), col)
        }

        // requests
        on("GET", "v1/requests") { c, _ -> page(sorted(requests, c.q("sort"), "follow_num").map { reqOut(it, c.user) }, c) }
        on("GET", "v2/request/(\\d+)") { c, g -> reqOut(req(g[1]), c.user) }
        on("POST", "v1/request") { c, _ ->
            val me = c.me()
            val form = c.form()
            if (form["title"].isNullOrBlank()) throw Fail(400, "title is required")
            val r = obj("id" to ++seq, "user_id" to me.l("id"), "title" to form["title"], "text" to form["text"].orEmpty(),
                "type" to (form["type"]?.toIntOrNull() ?: 0), "state" to 1, "follow_num" to 0, "comment_num" to 0,
                "created_at" to System.currentTimeMillis() / 1000.0)
            requests += r
            reqOut(r, me)
        }
        on("POST|DELETE", "v1/request/(\\d+)/follow") { c, g ->
            val r = req(g[1])
            toggle(follows, "${c.me().l("id")}:request:${r.s("id")}", r, "follow_num", c.method == "POST")
            base(r)
        }
        on("GET", "v1/request/(\\d+)/comments") { c, g -> comments("request:${req(g[1]).s("id")}", c) }
        on("POST", "v1/request/(\\d+)/comment") { c, g ->
            val r = req(g[1])
            mapOf("id" to comment("request:${r.s("id")}", c, c.form()["text"], r).l("id"))
        }
        on("GET", "v1/my_requests") { c, _ ->
            val me = c.me()
            val type = c.q("type") ?: "all"
            mapOf(
                "owned" to requests.filter { it.l("user_id") == me.l("id") }.map { reqOut(it, me) }.takeIf { type != "followed" },
                "followed" to requests.filter { "${me.l("id")}:request:${it.s("id")}" in follows }.map { reqOut(it, me) }.takeIf { type != "owned" }
            )
        }

        // support conversation
        on("GET", "v2/conversation/admin") { c, _ -> convOut(conversation(c.me()), c) }
        on("GET", "v2/conversation/(\\d+)/messages/from/(.+)") { c, g ->
            val since = parseTime(URLDecoder.decode(g[2].replace("+", "%2B"), "UTF-8"))
            messages(conv(c, g[1])).filter { it.l("createdTimestamp") / 1000 > since / 1000 }.map(::msgOut)
        }
        on("POST", "v2/conversation/(\\d+)/messages") { c, g ->
            val text = c.form()["message"]?.takeIf { it.isNotBlank() } ?: throw Fail(400, "message is required")
            msgOut(addMessage(conv(c, g[1]), c.me().l("id"), text))
        }
        on("PUT", "v2/conversation/(\\d+)/messages/(\\d+)/read") { c, g ->
            val conversation = conv(c, g[1])
            val msg = messages(conversation).find { it.s("id") == g[2] } ?: throw Fail(404, "No such message")
            conversation.getAsJsonObject("last_read").addProperty(c.me().s("id"), msg.s("created"))
            base(msg)
        }
        on("DELETE", "v2/support/(\\d+)") { c, g ->
            val list = conversation(c.me()).getAsJsonArray("messages")
            val msg = list.find { it.asJsonObject.s("id") == g[1] && it.asJsonObject.l("user_id") == c.me().l("id") }
                ?: throw Fail(404, "No such message")
            list.remove(msg)
            base(msg.asJsonObject)
        }

        // pictures and files
        on("GET", "images/(.+)") { _, g -> raw(png(g[1]), "image/png") }
        on("GET", "(avatars/.+)") { _, g -> raw(uploads[g[1]] ?: throw Fail(404, "No such picture"), "image/jpeg") }
        on("GET", "(files/.+)") { c, g ->
            val m = mods.find { mod -> mod.objects("file_list").any { it.s("path")?.trimStart('/') == g[1] } }
                ?: throw Fail(404, "No such file")
            // a file made for a newer app than the one asking
            if (m.l("min_version_code") > (c.req.getHeader("Version-Code")?.toLongOrNull() ?: 0)) throw Fail(400, "Update required", 8001)
            raw(zip(m), "application/octet-stream").throttleBody(8 * 1024, 500, TimeUnit.MILLISECONDS)
        }
    }

    // lookups
    private fun user(id: String) = users[id.toLongOrNull()] ?: throw Fail(404, "No such user")
    private fun mod(key: String) = mods.find { it.s("uuid") == key || it.s("id") == key } ?: throw Fail(404, "No such item")
    private fun coll(key: String) = collections.find { it.s("uuid") == key || it.s("id") == key } ?: throw Fail(404, "No such collection")
    private fun req(id: String) = requests.find { it.s("id") == id } ?: throw Fail(404, "No such request")
    private fun owned(c: Call, key: String) =
        coll(key).also { if (it.l("user_id") != c.me().l("id")) throw Fail(403, "Not your collection") }
    private fun thread(key: String) = threads.getOrPut(key) { mutableListOf() }

    // what the app's models read
    private fun base(o: JsonObject) = mapOf("id" to o.l("id"), "uuid" to o.s("uuid"))

    private fun userOut(u: JsonObject) = u.deepCopy().apply {
        remove("google_id")
        val own = collections.filter { it.l("user_id") == u.l("id") }
        addProperty("collection_count", own.size)
        addProperty("collection_likes", own.sumOf { it.l("like_num") })
        addProperty("collection_shares", own.sumOf { it.l("share_num") })
        addProperty("collection_gets", own.sumOf { it.l("get_num") })
    }

    private fun withTokens(u: JsonObject, access: String?, refresh: String?) = userOut(u).apply {
        addProperty("access_token", access)
        addProperty("refresh_token", refresh)
    }

    private fun modOut(m: JsonObject, me: JsonObject?) = m.deepCopy().apply {
        addProperty("liked", me != null && "${me.l("id")}:item:${m.s("uuid")}" in likes)
    }

    private fun collOut(col: JsonObject, me: JsonObject?) = col.deepCopy().apply {
        val items = col.getAsJsonArray("data")?.mapNotNull { ref -> mods.find { it.s("uuid") == ref.asString || it.s("id") == ref.asString } }.orEmpty()
        remove("data")
        remove("user_id")
        add("items", gson.toJsonTree(items.map { modOut(it, me) }))
        addProperty("item_num", items.size)
        if (!has("images")) add("images", gson.toJsonTree(items.mapNotNull { it.getAsJsonArray("image_files")?.firstOrNull()?.asString }))
        add("created_by", userOut(users[col.l("user_id")]!!))
        addProperty("liked", me != null && "${me.l("id")}:collection:${col.s("uuid")}" in likes)
    }

    private fun reqOut(r: JsonObject, me: JsonObject?) = r.deepCopy().apply {
        remove("user_id")
        add("created_by", userOut(users[r.l("user_id")]!!))
        addProperty("followed", me != null && "${me.l("id")}:request:${r.s("id")}" in follows)
    }

    private fun commentOut(cm: JsonObject) = cm.deepCopy().apply {
        remove("user_id")
        add("created_by", userOut(users[cm.l("user_id")]!!))
    }

    private fun homeOut(section: JsonObject, me: JsonObject?) = section.deepCopy().apply {
        getAsJsonArray("items")?.let { ids -> add("items", gson.toJsonTree(ids.map { modOut(mod(it.asString), me) })) }
        getAsJsonArray("collections")?.let { ids -> add("collections", gson.toJsonTree(ids.map { collOut(coll(it.asString), me) })) }
        getAsJsonArray("users")?.let { ids -> add("users", gson.toJsonTree(ids.map { userOut(user(it.asString)) })) }
    }

    // ResponseDataList's data: page (from 1) and num from the query
    private fun page(list: List<JsonElement>, c: Call): JsonObject {
        val page = c.int("page", 1).coerceAtLeast(1)
        val num = c.int("num", 20).coerceAtLeast(1)
        val from = ((page - 1) * num).coerceAtMost(list.size)
        val to = (from + num).coerceAtMost(list.size)
        return JsonObject().apply {
            add("items", gson.toJsonTree(list.subList(from, to)))
            addProperty("has_next", to < list.size)
            addProperty("next_page", page + 1)
        }
    }

    private fun sorted(list: List<JsonObject>, sort: String?, downloads: String) = when (sort) {
        "most_liked", "top-like" -> list.sortedByDescending { it.l("like_num") }
        "most_downloaded", "top-down" -> list.sortedByDescending { it.l(downloads) }
        else -> list.sortedByDescending { it.n("created_at") }
    }

    private fun toggle(set: MutableSet<String>, key: String, target: JsonObject, counter: String, on: Boolean) {
        if (on && set.add(key)) target.inc(counter)
        if (!on && set.remove(key)) target.inc(counter, -1)
    }

    private fun edit(col: JsonObject, body: JsonObject) {
        for (key in listOf("name", "description", "tags", "has_public", "data", "images")) body[key]?.let { col.add(key, it) }
        col.addProperty("updated_at", System.currentTimeMillis() / 1000.0)
    }

    private fun comments(key: String, c: Call) = page(thread(key).reversed().map(::commentOut), c)

    private fun comment(key: String, c: Call, text: String?, target: JsonObject): JsonObject {
        val me = c.me()
        if (text.isNullOrBlank()) throw Fail(400, "text is required")
        val now = System.currentTimeMillis()
        val cm = obj("id" to ++seq, "user_id" to me.l("id"), "text" to text, "created_at" to now / 1000.0, "created" to iso(now))
        thread(key) += cm
        target.inc("comment_num")
        return commentOut(cm)
    }

    // support conversation: one per user, with the support user of the catalogue
    private fun conversation(me: JsonObject) = conversations.getOrPut(me.l("id")) {
        // made a second before its welcome message, which is then unread
        obj("id" to ++seq, "created" to iso(System.currentTimeMillis() - 1000), "messages" to JsonArray(), "last_read" to JsonObject())
            .also { conv -> support.s("welcome")?.let { addMessage(conv, support.l("user_id"), it) } }
    }

    private fun conv(c: Call, id: String) = conversation(c.me()).takeIf { it.s("id") == id } ?: throw Fail(404, "No such conversation")
    private fun messages(conv: JsonObject) = conv.objects("messages")

    private fun addMessage(conv: JsonObject, userId: Long, text: String): JsonObject {
        val now = System.currentTimeMillis()
        return obj("id" to ++seq, "message" to text, "created" to iso(now), "createdTimestamp" to now, "user_id" to userId).also { conv.getAsJsonArray("messages").add(it) }
    }

    private fun msgOut(m: JsonObject) = m.deepCopy().apply { remove("user_id"); add("sent_by", userOut(users[m.l("user_id")]!!)) }

    private fun convOut(conv: JsonObject, c: Call): JsonObject {
        val msgs = messages(conv).sortedByDescending { it.l("createdTimestamp") }
        val lastRead = conv.getAsJsonObject("last_read")
        return JsonObject().apply {
            addProperty("id", conv.l("id"))
            addProperty("created", conv.s("created"))
            addProperty("updated", msgs.firstOrNull()?.s("created") ?: conv.s("created"))
            addProperty("last_message_at", msgs.firstOrNull()?.s("created"))
            addProperty("message_number", msgs.size)
            add("message_page", page(msgs.map(::msgOut), c).apply { remove("next_page"); addProperty("total", msgs.size) })
            add("members", gson.toJsonTree(listOf(c.me(), users[support.l("user_id")]!!).map {
                mapOf("info" to userOut(it), "last_read_at" to lastRead.s(it.s("id")!!))
            }))
        }
    }

    // request bodies
    private fun parseForm(text: String) = text.split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    private fun parts(c: Call): Map<String, ByteArray> {
        val boundary = c.req.getHeader("Content-Type")?.substringAfter("boundary=", "")?.trim('"') ?: ""
        if (boundary.isEmpty()) throw Fail(400, "multipart body expected")
        return String(c.bytes, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("[; ]name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }.toMap()
    }

    // pictures and files made at run time
    private fun png(name: String): ByteArray {
        val img = BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 8) for (y in 0 until 8) img.setRGB(x, y, name.hashCode() and 0xFFFFFF)
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    private fun zip(mod: JsonObject) = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use {
            it.putNextEntry(ZipEntry("${mod.s("uuid")}/manifest.json"))
            it.write(gson.toJson(mapOf("header" to mapOf("name" to mod.s("name"), "uuid" to mod.s("uuid")))).toByteArray())
            it.putNextEntry(ZipEntry("${mod.s("uuid")}/data/world.bin").apply { method = ZipEntry.STORED; size = 64 * 1024L; crc = CRC32().apply { update(ByteArray(64 * 1024)) }.value })
            it.write(ByteArray(64 * 1024))
            it.putNextEntry(ZipEntry("readme.txt"))
            it.write("${mod.s("name")}\n".toByteArray())
        }
    }.toByteArray()

    private fun iso(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

    private fun parseTime(text: String): Long = text.toLongOrNull()
        ?: runCatching { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(text)!!.time }
            .getOrDefault(0L)

    // JSON helpers
    private fun obj(vararg pairs: Pair<String, Any?>) = gson.toJsonTree(mapOf(*pairs)).asJsonObject
    private fun JsonObject.s(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asString
    private fun JsonObject.n(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asDouble ?: 0.0
    private fun JsonObject.l(key: String) = n(key).toLong()
    private fun JsonObject.b(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asBoolean ?: false
    private fun JsonObject.inc(key: String, by: Int = 1) = addProperty(key, l(key) + by)
    private fun JsonObject.objects(key: String) = getAsJsonArray(key)?.map { it.asJsonObject }.orEmpty()

    companion object {
        /** Starts the server on the loopback port given as the first argument and prints its URL. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = BackendServer()
            server.start(args.firstOrNull()?.toInt() ?: 0)
            println(server.url())
            Thread.currentThread().join()
        }
    }
}
