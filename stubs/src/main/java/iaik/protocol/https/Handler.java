/*
 * Stand-in for the https protocol handler of the commercial iSaSiLk library (no registry serves it),
 * found through java.protocol.handler.pkgs=iaik.protocol.
 */
package iaik.protocol.https;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {

    protected URLConnection openConnection(URL pUrl) {
        return new HttpsURLConnection(pUrl);
    }

    protected int getDefaultPort() {
        return 443;
    }
}
