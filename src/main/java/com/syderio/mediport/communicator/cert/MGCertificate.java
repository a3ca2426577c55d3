/*
 * Loads the keystore named in MGConfig and builds an RCert for the entry whose alias is the
 * current month, written as two-digit month, hyphen and four-digit year. getCurrentCert loads the
 * keystore through initKeystore on first use and keeps it in mKeystore for the life of the
 * instance. It then fills the RCert's descriptive fields from the X.509 certificate through
 * setCertAttr and adds the chain and private key stored under the same alias. checkKeystore only
 * tests that the keystore file exists and reads nothing. Failures reach the caller as
 * CertException, whose constructor also logs the message.
 */
package com.syderio.mediport.communicator.cert;

import com.syderio.mediport.communicator.config.MGConfig;

import iaik.x509.V3Extension;
import iaik.x509.X509Certificate;
import iaik.x509.extensions.AuthorityKeyIdentifier;
import iaik.x509.extensions.BasicConstraints;
import iaik.x509.extensions.KeyUsage;
import iaik.x509.extensions.SubjectKeyIdentifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import org.apache.log4j.Logger;

/**
 * MGCertificate
 *
 *
 */
public class MGCertificate
{
    private static Logger mLog = Logger.getLogger(MGCertificate.class);
    /**
     * Null until the first getCurrentCert call on this instance; a new MGCertificate reads the
     * keystore file again.
     */
    private KeyStore mKeystore;

    /**
     * The keystore is not touched here, so construction cannot fail.
     */
    public MGCertificate()
    {
    }

    /**
     * Returns the current certificate.
     *
     * @return  RCert - the current certificate object
     * @throws  CertException - throws exception if get/init Keystore failed or wrong Objectinstances
     */
    public RCert getCurrentCert() throws CertException
    {
        RCert lCert = null;
        X509Certificate lX509 = null;
        SimpleDateFormat lFormat = new SimpleDateFormat("MM-yyyy");
        // The alias changes with the calendar month, so each month needs its own keystore entry;
        // in the fourth month the alias is "04-" followed by the four-digit year.
        String lAlias = lFormat.format(new Date());

        if (mKeystore == null)
            initKeystore();

        try
        {
            // For an alias that is not in the keystore, getCertificate returns null, setCertAttr
            // then throws on it, and the catch below reports that as F0204.
            lX509 = (X509Certificate)mKeystore.getCertificate(lAlias);
            lCert = new RCert();
            lCert.ALIAS = lAlias;
            setCertAttr(lCert, lX509);
            lCert.CERT_CHAIN = mKeystore.getCertificateChain(lAlias);
            // The key is read with the same password that opened the keystore in initKeystore.
            lCert.PRIVATE_KEY = (PrivateKey)mKeystore.getKey(lAlias, MGConfig.KEYSTOREPASSW);

            return lCert;
        }
        catch (Exception ex)
        {
            // Every exception is caught here, including a failed cast of the entry, so callers
            // only ever see CertException.
            throw new CertException("F0204: Current certificate not found. " + ex.getMessage());
        }
    }

    /**
     * Checks if the Keystore File exists
     *
     * @return  boolea - true if Keystore File exists, otherwise false
     */
    public boolean checkKeystore() throws CertException
    {
        File lFile = new File(MGConfig.KEYSTORENAME);

        if (!lFile.exists())
            return false;

        return true;
    }

    /**
     * Writes all the values of a Certificate into a Holder-Object
     *
     * @param   pCert - the Object to be filled
     * @param   pX509 - the certificate
     */
    protected void setCertAttr(RCert pCert, X509Certificate pX509)
    {
        pCert.VERSION = pX509.getVersion();
        pCert.SER_NUM = pX509.getSerialNumber().intValue();
        pCert.SIGN_ALGO = pX509.getSigAlgName();
        pCert.ISSUER = pX509.getIssuerDN().getName();
        pCert.NOT_AFTER = pX509.getNotAfter();
        pCert.NOT_BEFORE = pX509.getNotBefore();
        pCert.SUBJECT = pX509.getSubjectDN().toString();
        pCert.PUBL_KEY_FORM = pX509.getPublicKey().getFormat();
        pCert.PUBL_KEY_ALGO = pX509.getPublicKey().getAlgorithm();
        pCert.PUBL_KEY = pX509.getPublicKey().getEncoded();
        pCert.FINGERPRINT = pX509.getFingerprint();

        // A field for one of the four known extension types is overwritten on each match, so a
        // repeated type leaves the last one; other types are only logged at debug level and leave
        // nothing in the RCert.
        Enumeration lExt = pX509.listExtensions();
        while (lExt.hasMoreElements())
        {
            V3Extension lV3Ext = (V3Extension)lExt.nextElement();

            if (lV3Ext instanceof BasicConstraints) //basic constraints
            {
                BasicConstraints lBC = (BasicConstraints)lV3Ext;
                pCert.EXT_BASIC_CONST = lBC.toString();
            }
            else if (lV3Ext instanceof AuthorityKeyIdentifier) //authority key identifier
            {
                AuthorityKeyIdentifier lAKI = (AuthorityKeyIdentifier)lV3Ext;
                pCert.EXT_AUT_KEY_ID = lAKI.toString();
            }
            else if (lV3Ext instanceof KeyUsage) //key usage
            {
                KeyUsage lKU = (KeyUsage)lV3Ext;
                pCert.EXT_KEY_USAGE = lKU.toString();

            }
            else if (lV3Ext instanceof SubjectKeyIdentifier) //subject key identifier
            {
                SubjectKeyIdentifier lSKI = (SubjectKeyIdentifier)lV3Ext;
                pCert.EXT_SUBJECT_KEY_ID = lSKI.toString();
            }
            else if (lV3Ext != null && mLog.isDebugEnabled())
            {
                mLog.debug("Other certificate extension class: " + lV3Ext.getName());
            }
        }
    }

    /**
     * Initialize the Keystore
     *
     * @throws  CertException - throws exception if Keystore can't be initialized
     */
    protected void initKeystore() throws CertException
    {
        InputStream lIn = null;
        try
        {
            File lFile = new File(MGConfig.KEYSTORENAME);
            if (!lFile.exists())
            {
                // Thrown inside the try, so the catch below wraps it again: the caller gets F0206
                // with the F0205 text in brackets, and both messages are logged.
                throw new CertException("F0205: keystorefile["
                        + MGConfig.KEYSTORENAME
                        + "] doesn't exist.");
            }
            // KeyStore.getInstance throws if no installed provider offers this keystore type; that
            // also ends as F0206.
            mKeystore = KeyStore.getInstance("IAIKKeyStore");
            lIn = new FileInputStream(lFile);
            mKeystore.load(lIn, MGConfig.KEYSTOREPASSW);
        }
        catch (Exception ex)
        {
            throw new CertException("F0206: Keystore["
                    + MGConfig.KEYSTORENAME
                    + "] initialization failed. ["
                    + ex.getMessage()
                    + "]");
        }
        finally
        {
            // The stream is closed whether or not loading worked; a close failure is ignored so it
            // cannot replace the CertException already being thrown.
            try
            {
                if (lIn != null)
                    lIn.close();
            }
            catch (IOException ioEx)
            {
                //ignore
            }
        }
    }
}
