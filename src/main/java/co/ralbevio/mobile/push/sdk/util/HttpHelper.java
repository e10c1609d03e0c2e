package co.ralbevio.mobile.push.sdk.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Static HTTP helpers over HttpURLConnection. POST, PUT, DELETE and sendJson always gzip the
 * request body, while GET sends none. Every call blocks until the response body has been read.
 */
public class HttpHelper {

    public static final String REPLY_AFTER_HEADER = "Retry-After";

    private static final String TAG = "HttpHelper";

    /**
     * 120000 ms is 2 minutes.
     */
    private static final int DEFULT_CONNECT_TIMEOUT = 120000;

    private static final int DEFULT_READ_TIMEOUT = 120000;

    public static final String METHOD_POST = "POST";

    public static final String METHOD_PUT = "PUT";

    public static final String METHOD_DELETE = "DELETE";

    /**
     * This is a suffix, combined as "application/" + value, giving "application/json".
     */
    public static final String CONTENT_TYPE_JSON = "json";

    private static final String CHARSET = "UTF-8";


    /**
     * Result of one call. httpResponseMessage holds the status line reason, while
     * serverResponseMessage holds the response body text.
     */
    public static class Response {
        private Map<String,List<String>> httpResponseHeaders;
        private int httpResponseCode;
        private String serverResponseMessage;
        private String httpResponseMessage;

        public Response(int httpResponseCode, String httpResponseMessage) {
            this.httpResponseCode = httpResponseCode;
            setHttpResponseMessage(httpResponseMessage);
        }

        public String getHttpResponseMessage() {
            return httpResponseMessage;
        }

        public void setHttpResponseMessage(String httpResponseMessage) {
            this.httpResponseMessage = httpResponseMessage;
        }

        /**
         * The headers map must have been set first, as getResponse and the four-argument
         * constructor do. The no-argument and two-argument constructors leave it null.
         */
        public List<String> getHttpResponseHeaderValues(String headerValue) {
            return httpResponseHeaders.get(headerValue);
        }

        /**
         * When a header repeats, the last value wins: values "5" and "10" give "10". Null is
         * returned when the header is absent or has no values.
         */
        public String getHttpResponseHeaderValue(String headerValue) {
            List<String> headers = getHttpResponseHeaderValues(headerValue);
            if (headers != null && !headers.isEmpty()) {
                return headers.get(headers.size() - 1);
            }

            return null;
        }

        public void setHttpResponseHeaders(Map<String, List<String>> httpReponseHeaders) {
            this.httpResponseHeaders = httpReponseHeaders;
        }

        public Response() {
        }

        Response(Map<String, List<String>> httpResponseHeaders, int response, String httpResponseMessage, String serverResponseMessage) {
            super();
            setHttpResponseHeaders(httpResponseHeaders);
            setHttpResponseCode(response);
            setHttpResponseMessage(httpResponseMessage);
            setResponseMessage(serverResponseMessage);
        }

        public int getHttpResponseCode() {
            return httpResponseCode;
        }

        public void setHttpResponseCode(int response) {
            this.httpResponseCode = response;
        }

        /**
         * Return the server response message
         *
         * @return server response message
         */
        public String getResponseMessage() {
            return serverResponseMessage;
        }

        /**
         * Set the server response message
         *
         * @param responseMessage
         */
        public void setResponseMessage(String responseMessage) {
            this.serverResponseMessage = responseMessage;
        }

        @Override
        public String toString() {
            // Headers are left out of this text.
            return "httpResponseCode = " + httpResponseCode + " , httpResponseMessage = " + httpResponseMessage + " , serverResponseMessage = " + serverResponseMessage;
        }
    }

    /**
     * Sends a GET query to the specified url and returns the body response
     *
     * @param url the url to call
     * @param connectTimeout the connection timeout for the call. This is in ms.   The default value is {@link #(DEFULT_CONNECT_TIMEOUT)}  (2min)
     * @param readTimeout the response read timeout for the call. This is in ms.   The default value is {@link #(DEFULT_READ_TIMEOUT)}   (2min).
     *
     * @return a {@link Response} object.
     *
     * @throws IOException
     */
    public static Response get(String url, String params, int connectTimeout, int readTimeout, String contentType) throws IOException {
        // params are appended after "?" exactly as given, so they must already be encoded. Null or
        // "" leaves the url unchanged.
        if (params != null && !params.equals("")) {
            url = url + "?" + params;
        }
        Logger.d(TAG,"Server GET call: " + "url: " + url + " accept type: " + contentType);
        final HttpURLConnection connection = createConnection(url, connectTimeout, readTimeout);
        // contentType gets the same prefix: "json" becomes "application/json".
        connection.addRequestProperty("Accept", "application/" + contentType);
        connection.setRequestProperty("Accept-Charset", CHARSET);
        connection.setRequestProperty("Accept-Encoding", CHARSET);

        final Response response = getResponse(connection);
        Logger.d(TAG,"Server GET response: "+ "code: "  +response.getHttpResponseCode() +" message: " + response.getHttpResponseMessage()+ " response: " +  response.getResponseMessage() );

        return response;

    }

    /**
     * Sends a GET query to the specified url and returns the body response
     *
     * @param url the url to call
     * @param params - added to the url as parameters
     *
     * @return a {@link Response} object.
     *
     * @throws IOException
     */
    public static Response get(String url, String params) throws IOException {
        // Both timeouts default to 2 minutes and the accept type to json.
        return get(url, params, DEFULT_CONNECT_TIMEOUT, DEFULT_READ_TIMEOUT, CONTENT_TYPE_JSON);
    }

    /**
     * Sends a GET query to the specified url and returns the body response
     *
     * @param url the url to call
     *
     * @return a {@link Response} object.
     *
     * @throws IOException
     */
    public static Response get(String url) throws IOException {
        return get(url, null, DEFULT_CONNECT_TIMEOUT, DEFULT_READ_TIMEOUT, CONTENT_TYPE_JSON);
    }

    /**
     * Sends a GET query to the specified url and returns the body response
     *
     * @param url the url to call
     * @param connectTimeout the connection timeout for the call. This is in ms.   The default value is {@link #(DEFULT_CONNECT_TIMEOUT)}  (2min)
     * @param readTimeout the response read timeout for the call. This is in ms.   The default value is {@link #(DEFULT_READ_TIMEOUT)}   (2min).
     *
     * @return a {@link Response} object.
     *
     * @throws IOException
     */
    public static Response get(String url, int connectTimeout, int readTimeout) throws IOException {
        return get(url, null, connectTimeout, readTimeout, CONTENT_TYPE_JSON);
    }


    /**
     * Sends a POST query to the specified url and returns the body response
     *
     * @param url the url to call
     * @param payload the post payload
     * @param queryContentType the type of query, exmaple "json"
     * @param connectTimeout the connection timeout for the call. This is in ms.   The default value is {@link #(DEFULT_CONNECT_TIMEOUT)}  (2min)
     * @param readTimeout the response read timeout for the call. This is in ms.   The default value is {@link #(DEFULT_READ_TIMEOUT)}   (2min).
     *
     * @return a {@link Response} object that contains the server response http code and the response message.
     *
     * @throws IOException
     */
    public static Response post(String url, String payload, String queryContentType, int connectTimeout, int readTimeout) throws IOException {
        // No extra headers are passed, so only the defaults from createPayloadConnection apply.
        return sendQuery(url, METHOD_POST, payload, queryContentType, connectTimeout, readTimeout,  null);
    }

    /**
     * Sends POST json query to the specified url and returns the body response
     *
     * @param url the url to call
     *
     * @return a {@link Response} object that contains the server response http code and the response message.
     *
     * @throws IOException
     */
    public static Response post(String url) throws IOException {
        return post(url,null, CONTENT_TYPE_JSON, DEFULT_CONNECT_TIMEOUT, DEFULT_READ_TIMEOUT);
    }

    /**
     * Sends POST json query to the specified url and returns the body response
     *
     * @param url the url to call
     * @param payload the post payload
     * @param connectTimeout the connection timeout for the call. This is in ms.   The default value is {@link #(DEFULT_CONNECT_TIMEOUT)}  (2min)
     * @param readTimeout the response read timeout for the call. This is in ms.   The default value is {@link #(DEFULT_READ_TIMEOUT)}   (2min).
     *
     * @return a {@link Response} object that contains the server response http code and the response message.
     *
     * @throws IOException
     */
    public static Response postJson(String url, String payload, int connectTimeout, int readTimeout) throws IOException {
        return post(url, payload, CONTENT_TYPE_JSON, connectTimeout, readTimeout);
    }

    /**
     * Sends POST json query to the specified url and returns the body response
     *
     * @param url the url to call
     * @param payload the post payload
     *
     * @return a {@link Response} object that contains the server response http code and the response message.
     *
     * @throws IOException
     */
    public static Response postJson(String url, String payload) throws IOException {
        return post(url, payload, CONTENT_TYPE_JSON, DEFULT_CONNECT_TIMEOUT, DEFULT_READ_TIMEOUT);
    }

    /**
     * Sends a POST query to the specified url and returns the body response.
     *
     * @param url the url to call
     * @param payload the post payload
     * @param queryContentType the type of query, exmaple "json"
     *
     * @return a {@link Response} object that contains the server response http code and the response message.
     *
     * @throws IOException
     */
    public static Response post(String url, String payload, String queryContentType) throws IOException {
        return post(url, payload, queryContentType, DEFULT_CONNECT_TIMEOUT, DEFULT_READ_TIMEOUT);
    }



    /**
     * Sends a PUT query to the specified url and returns the body response
     *
     * @param url the url to call
     * @param payload the post payload
     * @param queryContentType the type of query, exmaple "json"
     * @param connectTimeout the connection timeout for the call. This is in ms.   The default value is {@link #(DEFULT_CONNECT_TIMEOUT)}  (2min)
     * @param readTimeout the response read timeout for the call. This is in ms.   The default value is {@link #(DEFULT_READ_TIMEOUT)}   (2min).
     *
     * @return a {@link Response} object that contains the server response http code and the response message.
     *
     * @throws IOException
     */
    public static Response put(String url, String payload, String queryContentType, int connectTimeout, int readTimeout) throws IOException {
        return sendQuery(url, METHOD_PUT, payload, queryContentType, connectTimeout, readTimeout, null);
    }

    /**
     * Sends PUT json query to the specified url and returns the body response
     *
     * @param url the url to call
     *
     * @return a {@link Response} object that contains the server response http code and the response message.
     *
     * @throws IOException
     */
    public static Response put(String url) throws IOException {
        return put(url,null, CONTENT_TYPE_JSON, DEFULT_CONNECT_TIMEOUT, DEFULT_READ_TIMEOUT);
    }

    /**
     * Sends PUT json query to the specified url and returns the body response
     *
     * @param url the url to call
     * @param payload the put payload
     * @param connectTimeout the connection timeout for the call. This is in ms.   The default value is {@link #(DEFULT_CONNECT_TIMEOUT)}  (2min)
     * @param readTimeout the response read timeout for the call. This is in ms.   The default value is {@link #(DEFULT_READ_TIMEOUT)}   (2min).
     *
     * @return a {@link Response} object that contains the server response http code and the response message.
     *
     * @throws IOException
     */
    public static Response putJson(String url, String payload, int connectTimeout, int readTimeout) throws IOException {
        return put(url, payload, CONTENT_TYPE_JSON, connectTimeout, readTimeout);
    }

    /**
     * Sends PUT json query to the specified url and returns the body response
     *
     * @param url the url to call
     * @param payload the put payload
     *
     * @return a {@link Response} object that contains the server response http code and the response message.
     *
     * @throws IOException
     */
    public static Response putJson(String url, String payload) throws IOException {
        return put(url, payload, CONTENT_TYPE_JSON, DEFULT_CONNECT_TIMEOUT, DEFULT_READ_TIMEOUT);
    }


    /**
     * Sends a PUT query to the specified url and returns the body response
     *
     * @param url the url to call
     * @param payload the put payload
     * @param queryContentType the type of query, exmaple "json"
     *
     * @return a {@link Response} object that contains the server response http code and the response message.
     *
     * @throws IOException
     */
    public static Response put(String url, String payload, String queryContentType) throws IOException {
        return put(url, payload, queryContentType, DEFULT_CONNECT_TIMEOUT, DEFULT_READ_TIMEOUT);
    }

    /**
     * Sends DELETE json query to the specified url and returns the body response
     *
     * @param url the url to call
     * @param payload the delete payload
     * @param connectTimeout the connection timeout for the call. This is in ms.   The default value is {@link #(DEFULT_CONNECT_TIMEOUT)}  (2min)
     * @param readTimeout the response read timeout for the call. This is in ms.   The default value is {@link #(DEFULT_READ_TIMEOUT)}   (2min).
     *
     * @return a {@link Response} object that contains the server response http code and the response message.
     *
     * @throws IOException
     */
    public static Response deleteJson(String url, String payload, int connectTimeout, int readTimeout) throws IOException {
        return deleteQuerey(url, payload, CONTENT_TYPE_JSON, connectTimeout, readTimeout);
    }

    /**
     * Sends DELETE json query to the specified url and returns the body response
     *
     * @param url the url to call
     * @param payload the delete payload
     *
     * @return a {@link Response} object that contains the server response http code and the response message.
     *
     * @throws IOException
     */
    public static Response deleteJson(String url, String payload) throws IOException {
        return deleteQuerey(url, payload, CONTENT_TYPE_JSON, DEFULT_CONNECT_TIMEOUT, DEFULT_READ_TIMEOUT);
    }


    /**
     * The DELETE variant of sendQuery. The body is gzipped and sent the same way as for POST and
     * PUT.
     */
    public static Response deleteQuerey(String url, String payload,
            String contentType, int connectTimeout, int readTimeout) throws IOException {
        Logger.d(TAG, "Server DELETE call: " + "url: " + url + " content type: " + contentType + " query: " + payload);
        Map<String,String> headers = new HashMap<String,String>();
        Logger.d(TAG, "Using new delete query");
        String method;
        // API levels 20 and above send a real DELETE. Level 19 and below send a POST and depend on
        // the server honouring the override header.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            method = METHOD_DELETE;
        }else {
            // Older platforms send DELETE as a POST with a method override header
            method = METHOD_POST;
            headers.put("X-HTTP-Method-Override", "DELETE");
        }

        return sendQuery(url, method, payload, contentType, connectTimeout, readTimeout, headers);
    }


    /**
     * The caller chooses the method, and the body is still gzipped as JSON. Only methods
     * HttpURLConnection accepts will pass setRequestMethod.
     */
    public static Response sendJson(String url, String method, String payload, int connectTimeout, int readTimeout) throws IOException {
        return sendQuery(url, method, payload, CONTENT_TYPE_JSON, connectTimeout, readTimeout,  null);
    }

    public static Response sendJson(String url, String method, String payload) throws IOException {
        return sendQuery(url, method, payload, CONTENT_TYPE_JSON, DEFULT_CONNECT_TIMEOUT, DEFULT_READ_TIMEOUT,  null);
    }


    /**
     * Sends a query to the specified url and returns the body response
     *
     * @param url the url to call
     * @param payload the post payload
     * @param queryContentType the type of query, exmaple "json"
     * @param connectTimeout the connection timeout for the call. This is in ms.   The default value is {@link #(DEFULT_CONNECT_TIMEOUT)}  (2min)
     * @param readTimeout the response read timeout for the call. This is in ms.   The default value is {@link #(DEFULT_READ_TIMEOUT)}   (2min).
     *
     * @return a {@link Response} object that contains the server response http code and the response message.
     *
     * @throws IOException
     */
    public static Response sendQuery(String url, String method, String payload, String queryContentType, int connectTimeout, int readTimeout, Map<String, String> headers) throws IOException {

        Logger.d(TAG, "Server call:" + "url: " + url +  "content type: " + queryContentType + "method: " + method + "query: " + payload);

        final HttpURLConnection connection = createPayloadConnection(url, connectTimeout, readTimeout, queryContentType, headers);

        // setRequestMethod must come before the connection opens, or HttpURLConnection rejects it
        // with a ProtocolException. It also replaces the POST default that setDoOutput implies.
        connection.setRequestMethod(method);

        final Response response = sendQuery(connection, payload);
        Logger.d(TAG,"Server response: "+ "code: "  +response.getHttpResponseCode() +" message: " + response.getHttpResponseMessage()+ "response: " +  response.getResponseMessage() );

        return response;
    }


    /**
     * getOutputStream() opens the connection and sends the request headers, so the method and
     * every request property must be set before this call. A null payload sends no body bytes but
     * keeps the gzip Content-Encoding header.
     */
    private static Response sendQuery(HttpURLConnection connection, String payload) throws IOException {
        OutputStream output = connection.getOutputStream();
        try {
            output = connection.getOutputStream();
            if (payload != null) {
                // The body is encoded as UTF-8 and then gzipped, which matches the
                // Content-Encoding header set in createPayloadConnection.
                output.write(gzip(payload.getBytes(CHARSET)));
            }
        } finally {
            // The output is closed in the finally block even when the write throws, and it is
            // closed before the response is read.
            closeSilently(output);
        }
        return getResponse(connection);
    }


    private static HttpURLConnection createPayloadConnection(String urlString,
                                                             int connectTimeout, int readTimeout, String queryContentType, Map<String, String> headers) throws IOException {

        final HttpURLConnection connection = createConnection(urlString, connectTimeout, readTimeout);
        connection.setRequestProperty("Accept-Charset", CHARSET);
        connection.setRequestProperty("Content-Type", "application/" + queryContentType);
        connection.setRequestProperty("Content-Encoding", "gzip");
        // Because gzip is requested explicitly, the response body may arrive compressed.
        // getResponseMessage unwraps it when the reply's Content-Encoding says gzip.
        connection.setRequestProperty("Accept-Encoding", "gzip");
        // Caller headers are applied after the defaults, and setRequestProperty replaces existing
        // values, so a caller entry can override Content-Type or the encodings.
        if (headers != null) {
            for (String key: headers.keySet()){
                connection.setRequestProperty(key, headers.get(key));
            }

        }

        // setDoOutput(true) is required before getOutputStream() can be called. On
        // HttpURLConnection it also makes POST the default method.
        connection.setDoOutput(true);
        Logger.d(TAG, "Created connection for " + urlString);
        return connection;
    }


    private static HttpURLConnection createConnection(String urlString, int connectTimeout,
                                                      int readTimeout) throws IOException {

        // A malformed url fails here with MalformedURLException, an IOException. openConnection()
        // does not yet contact the server.
        final URL url = new URL(urlString);
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setReadTimeout(readTimeout);
        connection.setConnectTimeout(connectTimeout);

        return connection;
    }

    /**
     * getResponseCode() sends the request if it has not gone yet, which is how the GET path is
     * actually executed. The code is read before any body stream is chosen.
     */
    private static Response getResponse(HttpURLConnection connection) throws IOException {
        Response response = new Response();
        response.setHttpResponseCode(connection.getResponseCode());
        response.setHttpResponseHeaders(connection.getHeaderFields());
        // A code of 400 or above selects the error stream, because getInputStream() throws for
        // those codes.
        response.setResponseMessage(getResponseMessage(connection, connection.getResponseCode() >= 400));
        response.setHttpResponseMessage(connection.getResponseMessage());
        return response;
    }

    /**
     *
     * @param connection
     * @param isErrorResponse
     * @return the server return message from the call
     * @throws IOException
     */
    private static String getResponseMessage(HttpURLConnection connection, boolean isErrorResponse) throws IOException {
        // An empty string, never null, is returned when there is no body stream.
        StringBuffer response = new StringBuffer();
        InputStream stream;
        if (isErrorResponse) {
            stream = connection.getErrorStream();
        } else {
            stream = connection.getInputStream();
        }

        Logger.d(TAG, "Received response: " + connection.getContentEncoding());

        // An error response without a body has no error stream
        if (stream == null) {
            return response.toString();
        }

        // equalsIgnoreCase tolerates a null Content-Encoding, so a reply without that header is
        // read as plain text.
        if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
            Logger.d(TAG, "Received gzip input from connection");
            stream = new GZIPInputStream(stream);
        } else {
            Logger.d(TAG, "Received non gzip input from connection");
        }

        // No charset is given, so the platform default applies, which is UTF-8 on Android.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String line;
        // Lines are joined without their line breaks: a body of "a\nb" comes back as "ab".
        while ((line = reader.readLine()) != null) {
            response.append(line);
        }
        reader.close();
        return response.toString();
    }

    /**
     * Close failures are swallowed so they cannot replace an exception already thrown by the
     * write.
     */
    private static void closeSilently(OutputStream output) {
        try {
            if (output != null) {
                output.close();
            }
        } catch (IOException ignored) {
        }
    }


    /**
     * Compresses the given bytes with gzip.
     */
    public static byte[] gzip(byte[] input) throws IOException {
        // close() rather than flush() is what writes the gzip trailer, so the bytes must be taken
        // only after close. An empty input still yields a short but complete gzip stream, not an
        // empty array.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final GZIPOutputStream zos = new GZIPOutputStream(baos);
        zos.write(input);
        zos.flush();
        zos.close();
        return baos.toByteArray();
    }

}
