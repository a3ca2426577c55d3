/*
 * Holds the attributes of one keystore entry, filled field by field through its public fields by
 * MGCertificate.setCertAttr and getCurrentCert, with no checks of its own; toString lists them one
 * per line.
 */
package com.syderio.mediport.communicator.cert;

import java.io.Serializable;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Date;

/**
 * RCert
 *
 *
 */
public class RCert implements Serializable
{
    /**
     * Transient, so serializing an RCert drops the private key and the chain; a deserialized copy
     * has null in both and can only describe the certificate.
     */
    public transient PrivateKey PRIVATE_KEY;
    public transient Certificate[] CERT_CHAIN;

    /**
     * Copied from the certificate as they are; getCurrentCert does not compare these validity
     * dates with the current date.
     */
    public Date NOT_AFTER;
    public Date NOT_BEFORE;
    public String ALIAS;
    public String EXT_AUT_KEY_ID;
    public String EXT_BASIC_CONST;
    public String EXT_KEY_USAGE;
    public String EXT_SUBJECT_KEY_ID;
    public String ISSUER;
    public String PUBL_KEY_ALGO;
    public String PUBL_KEY_FORM;
    public String SIGN_ALGO;
    public String SUBJECT;
    public byte[] FINGERPRINT;
    public byte[] PUBL_KEY;
    public int SER_NUM;
    public int VERSION;

    /**
     * Creates a <code>String</code> listing the certificate attributes
     * with their corresponding values.
     */
    public String toString()
    {
        // The platform line separator, so the listing breaks lines as the running system does.
        String lNEWLINE = System.getProperty("line.separator");
        StringBuilder lBuf = new StringBuilder();

        // Any field setCertAttr left unset, such as an extension the certificate lacks, prints as
        // "null".
        lBuf.append("VERSION: ");
        lBuf.append(VERSION);
        lBuf.append(lNEWLINE);
        lBuf.append("SERIAL NUMBER: ");
        lBuf.append(SER_NUM);
        lBuf.append(lNEWLINE);

        lBuf.append("SIGNATURE ALGO: ");
        lBuf.append(SIGN_ALGO);
        lBuf.append(lNEWLINE);
        lBuf.append("ISSURE: ");
        lBuf.append(ISSUER);
        lBuf.append(lNEWLINE);
        lBuf.append("NOT BEFORE: ");
        lBuf.append(NOT_BEFORE);
        lBuf.append(lNEWLINE);
        lBuf.append("NOT AFTER: ");
        lBuf.append(NOT_AFTER);
        lBuf.append(lNEWLINE);

        lBuf.append("SUBJECT: ");
        lBuf.append(SUBJECT);
        lBuf.append(lNEWLINE);

        lBuf.append("PUBLIC KEY FORMAT: ");
        lBuf.append(PUBL_KEY_FORM);
        lBuf.append(lNEWLINE);
        lBuf.append("PUBLIC KEY ALGO: ");
        lBuf.append(PUBL_KEY_ALGO);
        lBuf.append(lNEWLINE);
        lBuf.append("PUBLIC KEY: ");
        lBuf.append(PUBL_KEY);
        lBuf.append(lNEWLINE);

        lBuf.append("FINGERPRINT: ");
        lBuf.append(FINGERPRINT);
        lBuf.append(lNEWLINE);

        lBuf.append("BASIC CONSTRAINTS: ");
        lBuf.append(EXT_BASIC_CONST);
        lBuf.append(lNEWLINE);
        lBuf.append("AUTHORITY KEY ID: ");
        lBuf.append(EXT_AUT_KEY_ID);
        lBuf.append(lNEWLINE);
        lBuf.append("KEY USAGE: ");
        lBuf.append(EXT_KEY_USAGE);
        lBuf.append(lNEWLINE);
        lBuf.append("SUBJECT KEY ID: ");
        lBuf.append(EXT_SUBJECT_KEY_ID);
        lBuf.append(lNEWLINE);

        return lBuf.toString();
    }
}
