/*
 * Base for one HTTP request whose reply is handed to a BaseResult. execute() calls onStart, reads
 * the method, and has prepareUrl build the final URL from getUrl, an optional passport query
 * parameter and getQueryParams. It then opens connections through connector, so setConnector must
 * be called first, and retries up to getMaxRetries times. A 401 reply refreshes the token and
 * rebuilds the URL; other non-success codes wait a second and try again. The response stream,
 * unzipped when gzip, goes to result.parse; success calls onPreExecute, and failure calls
 * onFailed. The result's active flag is the cancel state that isActive, cancel and the parser
 * share.
 */
package com.melrora.clientcommon;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.melrora.clientcommon.passport.DeviceIdProvider;
import com.melrora.clientcommon.passport.LoginRequest;
import com.melrora.clientcommon.passport.PassportParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public abstract class NetworkRequest {
    private static final String DEFAULT_PASSPORT_PARAM_NAME = "cmPassport";
    private static final int DEFAULT_CONNECT_TIMEOUT = 15000;
    private static final int DEFAULT_READ_TIMEOUT = 20000;
    private static final int DEFAULT_RETRY_DELAY = 1000;
    private static final int DEFAULT_RETRY_TIMES = 3;

    protected File cacheFile;
    /**
     * Attempt limit for the loop in execute; it is set again from getMaxRetries on every execute
     * call.
     */
    protected int retryCount;
    protected String url;
    protected ArrayMap extraHeaders;
    protected Context context;
    protected ArrayMap queryParams;
    protected ArrayMap formParams;
    protected ArrayMap headers;
    /**
     * Chooses how refreshToken gets a passport: true logs in with stored credentials, false
     * requests a token. It starts false, and only a subclass can change it.
     */
    protected boolean useCredentials;
    protected NetworkManager connector;
    protected BaseResult result;
    /**
     * When true, which the two-argument constructor chooses, prepareUrl adds the passport as a
     * query parameter and fails when none can be got.
     */
    protected boolean appendPassport;
    protected HttpMethod method;

    public NetworkRequest(final Context context, final BaseResult result) {
        this(context, result, true);
    }

    public NetworkRequest(final Context context, final BaseResult result, final boolean appendPassport) {
        this.context = context;
        // The result is required, because isActive, cancel and execute all dereference it.
        if (result == null) {
            throw new NullPointerException("BaseResult must not be null !!!");
        }
        this.result = result;
        this.retryCount = DEFAULT_RETRY_TIMES;
        this.appendPassport = appendPassport;
        this.useCredentials = false;
    }

    public final void setConnector(final NetworkManager connector) {
        this.connector = connector;
    }

    protected abstract HttpMethod getMethod();

    protected abstract String getUrl();

    protected abstract ArrayMap getQueryParams();

    protected abstract ArrayMap getHeaders();

    /**
     * Used only for POST; null or empty means no body is written and no Content-Length is sent.
     */
    protected byte[] getBody() {
        return null;
    }

    /**
     * Subclasses may override this; a null or blank name falls back to cmPassport.
     */
    protected String getPassportParamName() {
        return DEFAULT_PASSPORT_PARAM_NAME;
    }

    protected int getMaxRetries() {
        return DEFAULT_RETRY_TIMES;
    }

    protected void onStart() {
    }

    protected void onPreExecute() {
    }

    protected void onFailed() {
    }

    public final boolean isActive() {
        return this.result.active;
    }

    public final void cancel() {
        this.result.active = false;
    }

    private void applyExtraHeaders(HttpURLConnection urlConnection) {
        for (Map.Entry entry : (Set<Map.Entry>) extraHeaders.entrySet()) {
            urlConnection.addRequestProperty((String) entry.getKey(), (String) entry.getValue());
        }
    }

    private void applyHeaders(HttpURLConnection urlConnection) {
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
                urlConnection.addRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }
        }
    }

    /**
     * Content-Length is added before getOutputStream, because request properties can no longer be
     * set once that call connects. The output stream is closed after the body is written.
     */
    private void writeBody(HttpURLConnection urlConnection) throws IOException {
        byte[] buffer;
        buffer = getBody();
        if (buffer != null && buffer.length > 0) {
            urlConnection.addRequestProperty("Content-Length", String.valueOf(buffer.length));
            OutputStream out = urlConnection.getOutputStream();
            if (out != null) {
                ByteArrayInputStream bi = null;
                try {
                    bi = new ByteArrayInputStream(buffer);
                    byte[] buff = new byte[2048];
                    int len;
                    while ((len = bi.read(buff)) != -1) {
                        out.write(buff, 0, len);
                    }
                    out.flush();
                } finally {
                    CommonUtils.closeQuietly(bi);
                    CommonUtils.closeQuietly(out);
                }
            }
        }
    }

    /**
     * Returns false on a fatal error, which makes execute stop before connecting. On success, url
     * holds the request URL plus the passport parameter, then the query params, and the same URL
     * is passed to the result as its payload.
     */
    private boolean prepareUrl() {
        boolean fatalError = false;

        url = getUrl();

        if (!CommonUtils.isBlank(null) && !CommonUtils.isBlank(url)) {
            String host = AppInfo.extractHost(url);
            if (!CommonUtils.isBlank(host)) {
                url = url.replace(host, null);
            }
        }

        if (url == null || url.trim().length() < 0) {
            fatalError = true;
        } else {
            queryParams = getQueryParams();
            formParams = null;
            headers = getHeaders();

            if (appendPassport) {
                DeviceIdProvider credentials = DeviceIdProvider.getInstance(context);

                String passport = credentials.getPassport();

                // An empty passport triggers refreshToken here only when useCredentials is false.
                // With useCredentials true, an empty but non-null passport is appended as it is.
                if ((passport == null || passport.trim().length() <= 0) && !useCredentials) {
                    passport = this.refreshToken();
                }

                if (passport == null) {
                    fatalError = true;
                } else {
                    StringBuilder sb = new StringBuilder(url);

                    // The passport joins an existing query with '&' or starts one with '?', as
                    // UrlBuilder.hasQuery decides.
                    if (UrlBuilder.hasQuery(url)) {
                        sb.append('&');
                    } else {
                        sb.append('?');
                    }

                    String passportParamName = getPassportParamName();
                    if (passportParamName == null || passportParamName.trim().length() <= 0) {
                        passportParamName = DEFAULT_PASSPORT_PARAM_NAME;
                    }
                    sb.append(passportParamName).append('=').append(passport);
                    url = sb.toString();
                }
            }

            if (!fatalError) {
                url = UrlBuilder.buildUrl(url, queryParams);
                url = UrlBuilder.buildQueryUrl(url, formParams);

                result.setPayload(url);
            }
        }
        return !fatalError;
    }

    /**
     * Builds and runs a nested request on the same connector, synchronously. With useCredentials
     * it is a LoginRequest using the stored credentials and the host from this request's URL;
     * otherwise it is a TokenRequest against getUrl(). It returns null when no credentials are
     * stored or the nested request fails.
     */
    private String refreshToken() {
        String passport;
        NetworkRequest request = null;

        if (useCredentials) {
            final DeviceIdProvider credentialsStorage = DeviceIdProvider.getInstance(context);
            final String[] credentials = credentialsStorage.getCredentials();

            if (credentials != null) {
                String url = getUrl();
                final String authority = AppInfo.extractHost(url);

                request = new LoginRequest(context, new PassportParser(context), authority, credentials[0], credentials[1]);
            }
        } else {
            String url = getUrl();
            request = new TokenRequest(context, new LoginResult(context), url);
        }

        if (request == null) {
            passport = null;
        } else {
            request.setConnector(connector);

            passport = null;

            if (request.execute()) {
                // The cast matches the request type chosen above: TokenRequest always carries a
                // LoginResult, and LoginRequest a PassportParser.
                passport = request instanceof TokenRequest ? ((LoginResult) request.result).getToken() : ((PassportParser) request.result).getPassport();
            }
        }

        return passport;
    }

    public final boolean execute() {
        InputStream in = null;
        HttpURLConnection connection = null;
        boolean result = true;

        try {
            onStart();
            retryCount = getMaxRetries();
            method = getMethod();

            if (!prepareUrl()) {
                return false;
            }

            // The loop ends when the request is cancelled, when a response stream is obtained, or
            // after retryCount attempts. Each attempt opens a new connection.
            for (int i = 0; this.result.active && in == null && i < retryCount; i++) {
                connection = connector.urlFactory.open(new URL(url.toString()));

                connection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
                connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
                connection.setDoInput(true);

                extraHeaders = null;
                if (extraHeaders == null || extraHeaders.isEmpty()) {
                    // Every attempt sends User-Agent and the X-Kds-* identification headers built
                    // from AppInfo.
                    String appName = AppInfo.getAppName(context);
                    String packageName = AppInfo.getPackageName(context);
                    String versionName = AppInfo.getVersionName(context);
                    String channel = AppInfo.getChannel(context);
                    String userAgent = AppInfo.joinFields("kds", appName, packageName, versionName, Build.MODEL);
                    connection.addRequestProperty("User-Agent", userAgent);
                    connection.addRequestProperty("X-Kds-name", appName);
                    connection.addRequestProperty("X-Kds-pkg", packageName);
                    connection.addRequestProperty("X-Kds-Ver", versionName);
                    connection.addRequestProperty("X-Kds-channel", channel);
                } else {
                    applyExtraHeaders(connection);
                }

                // Ask for compressed responses
                connection.addRequestProperty("Accept-Encoding", "gzip,deflate,sdch");

                this.applyHeaders(connection);

                switch (this.method) {
                    case GET:
                        connection.setRequestMethod("GET");
                        break;

                    case POST:
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        // The body goes out after setRequestMethod and setDoOutput, because the
                        // output stream must follow both.
                        writeBody(connection);
                        break;
                }

                // getResponseCode sends the request and blocks, bounded by the timeouts, until the
                // status line arrives.
                int state = connection.getResponseCode();
                // On 401, refreshToken runs, the thread waits 1000 ms, and prepareUrl rebuilds the
                // URL, reading the passport again. That attempt still counts toward retryCount.
                if (state == 401) {
                    refreshToken();
                    Thread.sleep(DEFAULT_RETRY_DELAY);
                    prepareUrl();
                } else {
                    // Every status other than 401 is recorded, including success, so state holds
                    // the last HTTP code; the false that failWithState returns is ignored here.
                    this.result.failWithState(state);

                    // 301 and 302 count as success, and their body is parsed as the reply.
                    boolean successState = state == 200 || state == 206 || state == 302 || state == 301;
                    if (successState) {
                        in = connection.getInputStream();
                        if (in != null) {
                            String encoding = connection.getHeaderField("Content-Encoding");
                            if (encoding != null && encoding.contains("gzip")) {
                                // Responses from this one path are unzipped into a cache file and
                                // read back from it; the file is deleted at the end of execute.
                                if (url.contains("/api/tvlive2.0/cate_channel.action")) {
                                    this.cacheFile = AppInfo.gunzipToFile(context, in);
                                    in = new FileInputStream(this.cacheFile);
                                } else
                                    in = AppInfo.gunzipToStream(in);
                            }
                        }

                        if (in == null) {
                            Thread.sleep(DEFAULT_RETRY_DELAY);
                        }
                    } else {
                        Thread.sleep(DEFAULT_RETRY_DELAY);
                    }
                }
            }

            if (in != null) {
                // Parsing happens inside the try, before finally closes the stream.
                boolean success = this.result.parse(in);
                if (success) {
                    this.onPreExecute();
                } else {
                    result = false;
                }
            } else {
                // When no attempt produced a stream, state goes back to -1 and the call fails.
                this.result.resetState();
                result = false;
            }
        } catch (Exception e) {
            // Any exception, including one from parse, from opening the URL or from an interrupted
            // sleep, ends with false.
            result = false;
        } finally {
            CommonUtils.closeQuietly(in);
            CommonUtils.disconnectQuietly(connection);
        }

        if (!result) {
            this.onFailed();
        }

        // The cache file is deleted whether or not parsing succeeded.
        if (this.cacheFile != null) {
            this.cacheFile.delete();
        }
        return result;
    }
}
