/*
 * Stand-in for the HttpsURLConnection class of the commercial iSaSiLk library (no registry serves it):
 * buffers the request body and sends the request with the JDK's HttpClient over the TLS context of
 * the SSLClientContext when the answer is first read.
 */
package iaik.protocol.https;

import iaik.security.ssl.SSLClientContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;

public class HttpsURLConnection extends HttpURLConnection {
    // The iSaSiLk library sends Basic proxy credentials on the CONNECT; the JDK does so only when
    // this property no longer lists Basic.
    static {
        System.getProperties().putIfAbsent("jdk.http.auth.tunneling.disabledSchemes", "");
    }

    private final ByteArrayOutputStream mBody = new ByteArrayOutputStream();
    private SSLClientContext mContext;
    private HttpResponse<byte[]> mResponse;

    protected HttpsURLConnection(URL pUrl) {
        super(pUrl);
    }

    public void setSSLContext(SSLClientContext pContext) {
        mContext = pContext;
    }

    public OutputStream getOutputStream() {
        return mBody;
    }

    public synchronized void connect() throws IOException {
        if (mResponse != null)
            return;
        try {
            HttpClient lClient = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
                    .sslContext(mContext.getSSLContext()).proxy(ProxySelector.getDefault()).build();
            HttpRequest.Builder lRequest = HttpRequest.newBuilder(toUri(url))
                    .method(method, HttpRequest.BodyPublishers.ofByteArray(mBody.toByteArray()));
            for (Map.Entry<String, List<String>> lHeader : getRequestProperties().entrySet())
                for (String lValue : lHeader.getValue())
                    // iSaSiLk's name for the credentials of the CONNECT: the JDK sends Proxy-* headers
                    // to the proxy alone
                    lRequest.header("Https-Proxy-Authorization".equalsIgnoreCase(lHeader.getKey())
                            ? "Proxy-Authorization" : lHeader.getKey(), lValue);
            mResponse = lClient.send(lRequest.build(), HttpResponse.BodyHandlers.ofByteArray());
        }
        catch (GeneralSecurityException | InterruptedException ex) {
            throw new IOException(ex);
        }
        connected = true;
        responseCode = mResponse.statusCode();
        if (mContext.getDebugStream() != null)
            mResponse.sslSession().ifPresent(lSession -> mContext.getDebugStream().println("SSL " + lSession.getProtocol()
                    + " " + lSession.getCipherSuite() + " with " + url.getHost() + ": HTTP " + responseCode));
    }

    public InputStream getInputStream() throws IOException {
        connect();
        if (responseCode >= 400)
            throw new IOException("Server returned HTTP response code: " + responseCode + " for URL: " + url);
        return new ByteArrayInputStream(mResponse.body());
    }

    /**
     * Percent-encodes what java.net.URI rejects; existing escapes stay as they are.
     */
    private static URI toUri(URL pUrl) {
        StringBuilder lBuf = new StringBuilder();
        for (byte lByte : pUrl.toExternalForm().getBytes(StandardCharsets.UTF_8)) {
            if (lByte > ' ' && lByte < 127 && "\"<>\\^`{|}".indexOf(lByte) < 0)
                lBuf.append((char)lByte);
            else
                lBuf.append(String.format("%%%02X", lByte & 0xff));
        }
        return URI.create(lBuf.toString());
    }

    // The answer is read whole in connect, so nothing stays open.
    public void disconnect() {
    }

    public boolean usingProxy() {
        return System.getProperty("https.proxyHost") != null;
    }
}
