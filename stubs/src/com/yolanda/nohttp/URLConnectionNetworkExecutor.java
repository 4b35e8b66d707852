// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves: opens the HttpURLConnection of a request
// and sends it: GET with the parameters in the query, POST with them as a url-encoded form, or as
// multipart/form-data when files were added.
package com.yolanda.nohttp;

import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class URLConnectionNetworkExecutor {

    /**
     * Sends the request; the caller reads the response from the returned connection.
     */
    public HttpURLConnection execute(BasicRequest request) throws IOException {
        String query = encodeParams(request.mParams);
        boolean post = request.mMethod == RequestMethod.POST;
        String url = post || query.isEmpty() ? request.mUrl : request.mUrl + (request.mUrl.contains("?") ? "&" : "?") + query;
        Logger.d(request.mMethod + " " + url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(NoHttp.getConfig().mConnectTimeout);
        connection.setReadTimeout(request.mReadTimeout > 0 ? request.mReadTimeout : NoHttp.getConfig().mReadTimeout);
        connection.setRequestMethod(request.mMethod.name());
        if (connection instanceof HttpsURLConnection && request.mSSLSocketFactory != null) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(request.mSSLSocketFactory);
        }
        // Only the headers set on the request are sent, unlike NoHttp, whose requests also carry
        // default headers such as User-Agent and Accept-Encoding.
        for (Map.Entry<String, String> header : request.mHeaders.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (post) {
            connection.setDoOutput(true);
            try {
                if (request.mFiles.isEmpty()) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(query.getBytes("UTF-8"));
                    }
                } else {
                    writeMultipart(connection, request);
                }
            } catch (IOException e) {
                // A body that cannot be written (a file gone) must not leave the connection open.
                connection.disconnect();
                throw e;
            }
        }
        return connection;
    }

    private static String encodeParams(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static void writeMultipart(HttpURLConnection connection, BasicRequest request) throws IOException {
        String boundary = "----NoHttpBoundary" + System.currentTimeMillis();
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            for (Map.Entry<String, String> param : request.mParams.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                        + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, FileBinary> file : request.mFiles.entrySet()) {
                // Every file part is sent as application/octet-stream, unlike NoHttp, which takes
                // a file's type from the extension of its name.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                        + "\"; filename=\"" + file.getValue().mFile.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                try (InputStream in = new FileInputStream(file.getValue().mFile)) {
                    copy(in, out);
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int len; (len = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * The NoHttp error for a failed connection; ProtocolException is kept as it is.
     */
    public static Exception toError(IOException e) {
        if (e instanceof SocketTimeoutException) {
            return new TimeoutError(e.getMessage());
        } else if (e instanceof UnknownHostException) {
            return new UnKnownHostError(e.getMessage());
        } else if (e instanceof MalformedURLException) {
            return new URLError(e.getMessage());
        } else if (e instanceof ProtocolException) {
            return e;
        }
        return new NetworkError(e.getMessage());
    }
}
