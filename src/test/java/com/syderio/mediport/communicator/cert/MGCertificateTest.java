/*
 * JUnit tests for MGCertificate against the shipped keystore. AppFixture is started once per JVM
 * in setUp, and each test gets a fresh MGCertificate, so the keystore is loaded again in each test
 * that needs it. testCheckKeystore briefly changes the shared MGConfig.KEYSTORENAME and then sets
 * it back.
 */
package com.syderio.mediport.communicator.cert;

import com.syderio.mediport.communicator.AppFixture;
import com.syderio.mediport.communicator.CommunicatorSuite;
import com.syderio.mediport.communicator.config.MGConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * JUnit Test Cases for MGCertificate
 *
 *
 */
public class MGCertificateTest extends TestCase
{
    MGCertificate mgcertificate = null;
    /**
     * Static, so the application fixture starts only for the first test that runs in this JVM and
     * later tests reuse it.
     */
    private static AppFixture mApp = null;

    /**
     * Constructor for MGCertificateTest.
     * @param name
     */
    public MGCertificateTest(String name)
    {
        super(name);
    }

    /**
     * Factory method to return an instance of the tested type.
     */
    public MGCertificate createInstance()
    {
        return (new MGCertificate());
    }

    public static void main(String[] args)
    {
        TestRunner.run(MGCertificateTest.class);
    }

    public void testCheckKeystore() throws Exception
    {
        CommunicatorSuite.writeMsg("MGCertificateTest.testCheckKeystore");
        assertTrue(mgcertificate.checkKeystore());

        String lOrigKeyStoreName = MGConfig.KEYSTORENAME;
        // No file exists under this name, so checkKeystore returns false; the original is put back
        // because the setting is static and shared with later tests.
        MGConfig.KEYSTORENAME = "blabla";
        assertFalse(mgcertificate.checkKeystore());
        MGConfig.KEYSTORENAME = lOrigKeyStoreName;
    }

    public void testGetCurrentCert() throws Exception
    {
        CommunicatorSuite.writeMsg("MGCertificateTest.testGetCurrentCert");
        MGConfig.setDataDirAndFileStopFile();
        MGConfig.load();
        
        // Needs a keystore entry aliased with the current month, which the fixture provides;
        // without one this call fails with F0204.
        RCert lRCert = mgcertificate.getCurrentCert();
        
        SimpleDateFormat formatter = new SimpleDateFormat("MM-yyyy");
        // Built the same way as the alias in getCurrentCert, so the two match when both run in the
        // same month.
        String dateString = formatter.format(new Date());
        
        assertEquals(lRCert.ISSUER, "EMAIL=support@ca.example,CN=Sample CA1,OU=Zertifikatsausgabe,O=Sample Issuer Ltd,C=CH");
        assertEquals(dateString, lRCert.ALIAS);
        // The chain stored for this alias is expected to hold three certificates.
        assertEquals(3, lRCert.CERT_CHAIN.length);
    }

    public void testVault() throws Exception
    {
    }

    protected void setUp() throws Exception
    {
        super.setUp();
        // The shipped application folder with this month's key store (stubs/certs.sh), loaded
        // once as the program loads it; this also configures log4j.
        if (mApp == null)
            mApp = AppFixture.start();
        mgcertificate = createInstance();
    }

    protected void tearDown() throws Exception
    {
        mgcertificate = null;

        super.tearDown();
    }
}
