/*
 * Stand-in for the SSLClientContext class of the commercial iSaSiLk library (no registry serves it):
 * collects the client credentials and trusted certificates and builds a JDK SSLContext from them.
 */
package iaik.security.ssl;

import java.io.PrintStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SSLClientContext {
    private static final char[] PASSWORD = "client".toCharArray();
    private final KeyStore mCredentials = newStore();
    private final KeyStore mTrusted = newStore();
    private PrintStream mDebugStream;

    private static KeyStore newStore() {
        try {
            KeyStore lStore = KeyStore.getInstance("PKCS12");
            lStore.load(null, null);
            return lStore;
        }
        catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    public void addClientCredentials(X509Certificate[] pChain, PrivateKey pKey) {
        try {
            mCredentials.setKeyEntry("client" + mCredentials.size(), pKey, PASSWORD, pChain);
        }
        catch (KeyStoreException ksEx) {
            throw new IllegalArgumentException(ksEx);
        }
    }

    public void addTrustedCertificate(X509Certificate pCert) {
        try {
            mTrusted.setCertificateEntry("trusted" + mTrusted.size(), pCert);
        }
        catch (KeyStoreException ksEx) {
            throw new IllegalArgumentException(ksEx);
        }
    }

    public void setDebugStream(PrintStream pStream) {
        mDebugStream = pStream;
    }

    public PrintStream getDebugStream() {
        return mDebugStream;
    }

    /**
     * @return a TLS context that authenticates with the client credentials and trusts only the trusted certificates
     */
    public SSLContext getSSLContext() throws GeneralSecurityException {
        KeyManagerFactory lKeys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        lKeys.init(mCredentials, PASSWORD);
        TrustManagerFactory lTrust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        lTrust.init(mTrusted);
        SSLContext lContext = SSLContext.getInstance("TLS");
        lContext.init(lKeys.getKeyManagers(), lTrust.getTrustManagers(), null);
        return lContext;
    }
}
