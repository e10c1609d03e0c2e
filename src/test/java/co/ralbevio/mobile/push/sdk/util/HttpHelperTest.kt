/*
 * Runs HttpHelper's request methods against an in-process HttpServer on a loopback port. The
 * server records each request as one line of method, URI, Content-Type and decoded body, and
 * answers with the method and body echoed back. It unpacks request bodies marked Content-Encoding
 * gzip and gzips its answer when the request sends Accept-Encoding gzip, so the plain-text
 * assertions show that HttpHelper packs and unpacks on its own. Each test instance starts its own
 * server, and stop() shuts it after each test.
 */
package co.ralbevio.mobile.push.sdk.util

import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.zip.GZIPInputStream

/** J32: HttpHelper against a local server that unpacks gzipped bodies and gzips its answer when asked to. */
@RunWith(RobolectricTestRunner::class)
class HttpHelperTest {
    /**
     * Filled by the server's handler in arrival order; each test compares the whole list, so an
     * extra or missing request fails it.
     */
    private val requests = ArrayList<String>()
    /**
     * Port 0 lets the system pick a free port, which url reads back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { x ->
            val body = x.requestBody.let { if (x.requestHeaders.getFirst("Content-Encoding") == "gzip") GZIPInputStream(it) else it }.readBytes().toString(Charsets.UTF_8)
            requests += "${x.requestMethod} ${x.requestURI} ${x.requestHeaders.getFirst("Content-Type")} $body"
            // Only the exact header value gzip counts; a list such as "gzip, deflate" would get a
            // plain answer.
            val gzip = x.requestHeaders.getFirst("Accept-Encoding") == "gzip"
            if (gzip) x.responseHeaders.add("Content-Encoding", "gzip")
            // A response length of 0 means a chunked body of any size written after the headers;
            // /missing gets 404 but still a body, so the test can check that error bodies are read
            // too.
            x.sendResponseHeaders(if (x.requestURI.path == "/missing") 404 else 200, 0)
            val answer = "${x.requestMethod} answer: $body".toByteArray()
            x.responseBody.use { it.write(if (gzip) HttpHelper.gzip(answer) else answer) }
        }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}"

    @After
    fun stop() = server.stop(0)

    @Test
    fun postSendsAGzippedJsonBodyAndReadsTheGzippedAnswer() {
        val response = HttpHelper.postJson("$url/events", """{"name":"Grüße"}""")
        assertEquals(200, response.httpResponseCode)
        assertEquals("""POST answer: {"name":"Grüße"}""", response.responseMessage)
        // The umlauts come through only if HttpHelper sends the body as UTF-8, since the handler
        // decodes it as UTF-8.
        assertEquals(listOf("""POST /events application/json {"name":"Grüße"}"""), requests)
    }

    @Test
    fun putAndDeleteGzipTheirBodiesGetSendsNoneAndErrorBodiesAreRead() {
        assertEquals("PUT answer: {}", HttpHelper.putJson("$url/a", "{}").responseMessage)
        assertEquals("DELETE answer: x=1", HttpHelper.deleteQuerey("$url/b", "x=1", "x-www-form-urlencoded", 5000, 5000).responseMessage)
        // The query goes into the URL (recorded as /c?q=1) and GET sends no body, so the echoed
        // answer ends after the colon.
        assertEquals("GET answer: ", HttpHelper.get("$url/c", "q=1").responseMessage)
        HttpHelper.postJson("$url/missing", "[]").let {
            assertEquals(404, it.httpResponseCode)
            assertEquals("POST answer: []", it.responseMessage)
        }
        // A GET sends no Content-Type header, which the record shows as null.
        assertEquals(listOf("PUT /a application/json {}", "DELETE /b application/x-www-form-urlencoded x=1", "GET /c?q=1 null ",
            "POST /missing application/json []"), requests)
    }
}
