/*
 * Runs the send and receive jobs end to end and checks what receive-side validation and
 * modification do to the delivered documents. Each test loads a base communicator config plus
 * either a receive validator config or a receive modifier config through CommunicatorSuite, cleans
 * the test directories and stages documents from a subfolder of dir. It then runs
 * SendControlFileJob, pauses, and runs ReceiveJob. Assertions count entries in the RECEIVE and
 * RECEIVETEST directories, count log patterns, or scan file contents. setUp saves the config
 * before each test and tearDown restores it, so each test's prepAndSetConfig does not carry over
 * to the next one.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.CommunicatorSuite;
import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.utility.FileUtils;

import java.io.File;
import java.io.FileInputStream;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * A JUnit 3 TestCase: every public void method whose name starts with test is found by reflection
 * and run between its own setUp and tearDown.
 */
public class ReceiveJobValidationAndModificationTest  extends TestCase
{
    /**
     * Rebuilt in setUp before every test; each test calls execute_internal on it once to send
     * whatever prepSend staged.
     */
    SendControlFileJob sendcontrolfilejob = null;
    /**
     * Rebuilt in setUp and cleared in tearDown; tests 1 to 14 run it, while test 15 creates a
     * fresh ReceiveJob for each attempt instead.
     */
    ReceiveJob receivejob = null;
    /**
     * Relative to the working directory and ending in a slash, because config, data folder and
     * expected-file names are appended directly, e.g. dir + "mpcommunicator.config" gives
     * test/testdata/send_receive/receiveValidationModification/mpcommunicator.config.
     */
    String dir = "test/testdata/send_receive/receiveValidationModification/";

    /**
     * The name selects which test method JUnit 3 runs on this instance.
     */
    public ReceiveJobValidationAndModificationTest( String name )
    {
        super( name );
    }

    @Override
    protected void setUp() throws Exception
    {
        // The superclass setUp runs first, then the jobs are created before any suite preparation
        // touches the config.
        super.setUp();
        this.sendcontrolfilejob = new SendControlFileJob();
        this.receivejob = new ReceiveJob();

        // preTestMinimal runs before saveConfig, so the saved state, and therefore what tearDown
        // restores, includes the minimal preparation.
        CommunicatorSuite.preTestMinimal();
        CommunicatorSuite.saveConfig();
    }

    @Override
    protected void tearDown() throws Exception
    {
        this.receivejob = null;
        // Undoes the config that the test loaded with prepAndSetConfig; super.tearDown runs only
        // after the restore.
        CommunicatorSuite.restoreConfig();
        super.tearDown();
    }

    /****TEST CASE 1 Start**/
    /**
     * Sends all validation test documents with the receive validator config of test 1 and checks
     * the received documents, the number of files in the RECEIVE and RECEIVETEST dirs,
     * the created response and the W2412 / I2415 counts.
     */
    public void test1Execute_internal() throws Exception
    {
        // Writes the test name through CommunicatorSuite so this run is labelled before any job
        // output.
        CommunicatorSuite.writeMsg("ReceiveJobValidationAndModificationTest.test1Execute_internal");

        // The arguments are the base config, the receive validator config and the modifier config;
        // the null third argument means tests 1 to 4 load no modifier config, while tests 5 to 14
        // pass null for the validator instead.
        CommunicatorSuite.prepAndSetConfig(this.dir + "mpcommunicator.config", this.dir + "receive_validator_test1.config",null);

        // Cleaning comes before prepSend and before the directory lookups, because the exact entry
        // counts asserted below assume the directories hold only this run's files.
        CommunicatorSuite.cleanUpTestDirs();
        // Read only after prepAndSetConfig, so the path comes from the config loaded for this
        // test; a missing property would give null, and string concatenation would turn it into
        // the text "null".
        String recDir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT.1.RECEIVE_DIR");
        String recTestDir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT.1.RECEIVETEST_DIR");

        // All four folders are staged before a single send run, so one execute_internal call sends
        // the unsupported, valid and both kinds of invalid documents together.
        CommunicatorSuite.prepSend(this.dir + "01_validation_not_supported_docs");
        CommunicatorSuite.prepSend(this.dir + "02_valid_docs");
        CommunicatorSuite.prepSend(this.dir + "03_invalid_docs_with_response");
        CommunicatorSuite.prepSend(this.dir + "04_invalid_docs_without_response");
        this.sendcontrolfilejob.execute_internal();
        // A 3 second pause separates the send run from the first receive run.
        Thread.sleep(3000);

        // The receive job runs twice with a pause between, and the assertions look only at the
        // outcome after the second run.
        this.receivejob.execute_internal();
        Thread.sleep(3000);

        this.receivejob.execute_internal();

        // In the Java string, "\\[" becomes the regex \[ for a literal bracket and "\\\\" becomes
        // \\, which matches one backslash. The path must therefore read ...receive\test\AMEBX0100
        // with backslash separators, after the fixed EAN in brackets, and here it must occur 2
        // times.
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\AMEBX0100", 2));
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\ISGEX0430", 4));
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\GCUKP0430", 5));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\EKHSP0230"));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\EKHSX0240"));
        // UNKN is only a filename prefix here, and four received files must start with it.
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\UNKN", 4));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\CRGEX0430"));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\FRGEX0430"));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\IRGEP0410"));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\IRGEP0430"));
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\IRGEP0440", 2));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\NFGEX0430"));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\NFGEX0440"));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\IRHSP0400"));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\MRHSX0430"));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\MRHSX0440"));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\IRREX0400"));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\IRLAP0300"));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\IRMDP0400"));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\IRPAP0400"));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\SRUKX0430"));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\XMGEX0410"));
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\MSHSX0430", 3));
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\MSHSX0440", 2));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\EKHSX0250"));
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\ISGEX0440", 3));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\ISGEX0410"));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\CSGEX0430"));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\FSGEX0430"));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\ISHSX0400"));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\ISPAX0400"));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\ISLAX0300"));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\ISREX0400"));
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\ISMDX0400"));

        // This pattern has no test segment: ISGEX0430 must follow receive\ directly. It therefore
        // cannot match the receive\test\ entries above, and those patterns cannot match this one.
        assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[2099988874091] RECEIVE DOC OK FILENAME\\[.+receive\\\\ISGEX0430"));

        // File.list counts every entry name, files and subdirectories alike, and returns null if
        // the path is not a directory, which would throw here.
        assertTrue(new File(recDir).list().length==2);
        // 51 entries in RECEIVETEST, equal to the sum of the per-prefix counts above.
        assertTrue(new File(recTestDir).list().length==51);

        // Test if Response is created
        File[] files = FileUtils.listFiles(recTestDir, "ISHSX0400");
        // Along with the expected XML, diff gets UTF-8, 1000 and a regex that matches a
        // response_timestamp attribute whatever its digits, e.g. response_timestamp="1234".
        assertTrue(FileUtils.diff(files[0],new File(this.dir + "hospitalInvoiceResponse_400_expected_ISHSX0400.xml" ),"response_timestamp=\"\\d*\"","UTF-8", 1000));
        // The log codes are counted over the whole run: 26 W2412 and 22 I2415 with all four
        // folders and the test 1 validator config.
        assertTrue(CommunicatorSuite.hasPatternNumTimes("W2412", 26));
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2415", 22));
    }

    /****TEST CASE 1 End**/

    /****TEST CASE 2 Start**/
    /**
     * Sends the invalid documents with response using the receive validator config of test 2:
     * nothing is expected in the RECEIVETEST dir.
     */
    public void test2Execute_internal() throws Exception
    {
        CommunicatorSuite.writeMsg("ReceiveJobValidationAndModificationTest.test2Execute_internal");

        CommunicatorSuite.prepAndSetConfig(this.dir + "mpcommunicator.config", this.dir + "receive_validator_test2.config",null);

        CommunicatorSuite.cleanUpTestDirs();
        String recDir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT.1.RECEIVE_DIR");
        String recTestDir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT.1.RECEIVETEST_DIR");

        // Only the invalid-with-response folder is staged, as in tests 3 and 4; only the validator
        // config changes between these three tests.
        CommunicatorSuite.prepSend(this.dir + "03_invalid_docs_with_response");
        this.sendcontrolfilejob.execute_internal();
        Thread.sleep(3000);

        this.receivejob.execute_internal();
        Thread.sleep(3000);

        this.receivejob.execute_internal();

        // One entry in RECEIVE and none in RECEIVETEST under the test 2 config.
        assertTrue(new File(recDir).list().length==1);
        assertTrue(new File(recTestDir).list().length==0);
        // 22 W2412 entries and no I2415; unlike tests 3 and 4, this test does not assert an I2401
        // count.
        assertTrue(CommunicatorSuite.hasPatternNumTimes("W2412", 22));
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2415", 0));
    }

    /****TEST CASE 2 End**/

    /****TEST CASE 3 Start**/
    /**
     * Sends the invalid documents with response using the receive validator config of test 3:
     * 4 files are expected in the RECEIVETEST dir.
     */
    public void test3Execute_internal() throws Exception
    {
        CommunicatorSuite.writeMsg("ReceiveJobValidationAndModificationTest.test3Execute_internal");

        // Same base config and folder as tests 2 and 4; only the test 3 validator config differs.
        CommunicatorSuite.prepAndSetConfig(this.dir + "mpcommunicator.config", this.dir + "receive_validator_test3.config",null);

        CommunicatorSuite.cleanUpTestDirs();
        String recDir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT.1.RECEIVE_DIR");
        String recTestDir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT.1.RECEIVETEST_DIR");

        CommunicatorSuite.prepSend(this.dir + "03_invalid_docs_with_response");
        this.sendcontrolfilejob.execute_internal();
        Thread.sleep(3000);

        this.receivejob.execute_internal();
        Thread.sleep(3000);

        this.receivejob.execute_internal();

        // With this config, 4 entries land in RECEIVETEST while 22 I2401 and 18 W2412 entries are
        // expected, so the figures relate as 22 minus 18 equals 4.
        assertTrue(new File(recDir).list().length==1);
        assertTrue(new File(recTestDir).list().length==4);
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401", 22));
        assertTrue(CommunicatorSuite.hasPatternNumTimes("W2412", 18));
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2415", 0));
    }

    /****TEST CASE 3 End**/

    /****TEST CASE 4 Start**/
    /**
     * Sends the invalid documents with response using the receive validator config of test 4:
     * 21 files are expected in the RECEIVETEST dir and no W2412 warnings.
     */
    public void test4Execute_internal() throws Exception
    {
        CommunicatorSuite.writeMsg("ReceiveJobValidationAndModificationTest.test4Execute_internal");

        // Test 4 validator config on the same invalid-with-response folder.
        CommunicatorSuite.prepAndSetConfig(this.dir + "mpcommunicator.config", this.dir + "receive_validator_test4.config",null);

        CommunicatorSuite.cleanUpTestDirs();
        String recDir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT.1.RECEIVE_DIR");
        String recTestDir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT.1.RECEIVETEST_DIR");

        CommunicatorSuite.prepSend(this.dir + "03_invalid_docs_with_response");
        this.sendcontrolfilejob.execute_internal();
        Thread.sleep(3000);

        this.receivejob.execute_internal();
        Thread.sleep(3000);

        this.receivejob.execute_internal();

        // Two RECEIVE entries and 21 RECEIVETEST entries, against 22 I2401 entries and no W2412 or
        // I2415 at all.
        assertTrue(new File(recDir).list().length==2);
        assertTrue(new File(recTestDir).list().length==21);
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401", 22));
        assertTrue(CommunicatorSuite.hasPatternNumTimes("W2412", 0));
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2415", 0));
    }

    /****TEST CASE 4 End**/

    /****TEST CASE 5 Start**/
    /**
     * Receive modifier config of test 5 on the bad addressed documents with supported recipient:
     * every received file must contain the recipient 2000000000099.
     */
    public void test5Execute_internal() throws Exception
    {
        CommunicatorSuite.writeMsg("ReceiveJobValidationAndModificationTest.test5Execute_internal");

        // A null validator config and the test 5 modifier config, so this test checks modification
        // only.
        CommunicatorSuite.prepAndSetConfig(this.dir + "mpcommunicator.config", null,this.dir + "receive_modifier_test5.config");

        // Tests 5 to 14 read only RECEIVETEST and do not build the RECEIVE path.
        CommunicatorSuite.cleanUpTestDirs();

        String recTestDir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT.1.RECEIVETEST_DIR");

        CommunicatorSuite.prepSend(this.dir + "07_bad_addressed_docs_fix_recipient_supported");
        this.sendcontrolfilejob.execute_internal();
        Thread.sleep(3000);
        // Unlike tests 1 to 4, the receive job runs only once, with no second pause and run.
        this.receivejob.execute_internal();
        // 29 entries in RECEIVETEST and 29 I2401 entries are both required before the contents are
        // scanned.
        assertTrue(new File(recTestDir).list().length==29);
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401", 29));
        File folder = new File(recTestDir);
        File[] listOfFiles = folder.listFiles();
        for(int i =0;i<listOfFiles.length;i++){
            // The isFile check skips subdirectories, so only regular files are opened.
            if(listOfFiles[i].isFile()){
                // The path is rebuilt by joining the directory and the name with a backslash
                // rather than reusing the listed File.
                File file = new File(recTestDir + "\\" +listOfFiles[i].getName());
                FileInputStream fis = new FileInputStream(file);
                // The buffer is sized from file.length cast to int and filled by one read call
                // before decoding as UTF-8.
                byte[] data = new byte[(int) file.length()];
                fis.read(data);
                fis.close();
                String content = new String(data, "UTF-8");
                // Both sides are lowercased, so the check ignores case; for the digits this
                // changes nothing, but it matters for the name checks in other tests, where MUSTER
                // VERSICHERUNG would match Muster Versicherung.
                assertTrue(content.toLowerCase().contains("2000000000099".toLowerCase()));
            }
        }
    }
    /****TEST CASE 5 END**/

    /****TEST CASE 6 Start**/
    /**
     * Receive modifier config of test 6 on the bad addressed documents with supported insurance:
     * every received file must contain the insurance 2000000000077 with its name and address.
     */
    public void test6Execute_internal() throws Exception
    {
        CommunicatorSuite.writeMsg("ReceiveJobValidationAndModificationTest.test6Execute_internal");

        // The test 6 modifier config on the supported-insurance folder; test 10 reuses this config
        // on the not-supported folder.
        CommunicatorSuite.prepAndSetConfig(this.dir + "mpcommunicator.config", null,this.dir + "receive_modifier_test6.config");

        CommunicatorSuite.cleanUpTestDirs();

        String recTestDir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT.1.RECEIVETEST_DIR");

        CommunicatorSuite.prepSend(this.dir + "08_bad_addressed_docs_fix_insurance_supported");
        this.sendcontrolfilejob.execute_internal();
        Thread.sleep(3000);
        this.receivejob.execute_internal();
        // 27 entries and 27 I2401 entries for the supported-insurance folder, compared with 29 for
        // the supported-recipient folder.
        assertTrue(new File(recTestDir).list().length==27);
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401", 27));
        File folder = new File(recTestDir);
        File[] listOfFiles = folder.listFiles();
        for(int i =0;i<listOfFiles.length;i++){
            if(listOfFiles[i].isFile()){
                File file = new File(recTestDir + "\\" +listOfFiles[i].getName());
                FileInputStream fis = new FileInputStream(file);
                byte[] data = new byte[(int) file.length()];
                fis.read(data);
                fis.close();
                String content = new String(data, "UTF-8");
                // Each file must contain the number, the name, the street and the town; a failure
                // on any of them fails the test.
                assertTrue(content.toLowerCase().contains("2000000000077".toLowerCase()));
                assertTrue(content.toLowerCase().contains("Muster Versicherung".toLowerCase()));
                assertTrue(content.toLowerCase().contains("Musterstrasse 20".toLowerCase()));
                assertTrue(content.toLowerCase().contains("Musterstadt".toLowerCase()));
            }
        }
    }
    /****TEST CASE 6 END**/

    /****TEST CASE 7 Start**/
    /**
     * Receive modifier config of test 7 on the bad addressed documents with supported recipient:
     * no received file may contain the recipient 2000000000099.
     */
    public void test7Execute_internal() throws Exception
    {
        CommunicatorSuite.writeMsg("ReceiveJobValidationAndModificationTest.test7Execute_internal");

        // Same folder and counts as test 5, but the test 7 modifier config reverses the
        // expectation: the recipient number must be absent.
        CommunicatorSuite.prepAndSetConfig(this.dir + "mpcommunicator.config", null,this.dir + "receive_modifier_test7.config");

        CommunicatorSuite.cleanUpTestDirs();

        String recTestDir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT.1.RECEIVETEST_DIR");

        CommunicatorSuite.prepSend(this.dir + "07_bad_addressed_docs_fix_recipient_supported");
        this.sendcontrolfilejob.execute_internal();
        Thread.sleep(3000);
        this.receivejob.execute_internal();
        assertTrue(new File(recTestDir).list().length==29);
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401", 29));
        File folder = new File(recTestDir);
        File[] listOfFiles = folder.listFiles();
        for(int i =0;i<listOfFiles.length;i++){
            if(listOfFiles[i].isFile()){
                File file = new File(recTestDir + "\\" +listOfFiles[i].getName());
                FileInputStream fis = new FileInputStream(file);
                byte[] data = new byte[(int) file.length()];
                fis.read(data);
                fis.close();
                String content = new String(data, "UTF-8");
                // assertFalse here, against assertTrue in test 5, with the same staged documents.
                assertFalse(content.toLowerCase().contains("2000000000099".toLowerCase()));
            }
        }
    }
    /****TEST CASE 7 END**/

    /****TEST CASE 8 Start**/
    /**
     * Receive modifier config of test 8 on the bad addressed documents with supported insurance:
     * no received file may contain the insurance 2000000000077 or its name and address.
     */
    public void test8Execute_internal() throws Exception
    {
        CommunicatorSuite.writeMsg("ReceiveJobValidationAndModificationTest.test8Execute_internal");

        // Same folder as test 6 but the test 8 config; every one of the four texts must now be
        // absent.
        CommunicatorSuite.prepAndSetConfig(this.dir + "mpcommunicator.config", null,this.dir + "receive_modifier_test8.config");

        CommunicatorSuite.cleanUpTestDirs();

        String recTestDir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT.1.RECEIVETEST_DIR");

        CommunicatorSuite.prepSend(this.dir + "08_bad_addressed_docs_fix_insurance_supported");
        this.sendcontrolfilejob.execute_internal();
        Thread.sleep(3000);
        this.receivejob.execute_internal();
        assertTrue(new File(recTestDir).list().length==27);
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401", 27));
        File folder = new File(recTestDir);
        File[] listOfFiles = folder.listFiles();
        for(int i =0;i<listOfFiles.length;i++){
            if(listOfFiles[i].isFile()){
                File file = new File(recTestDir + "\\" +listOfFiles[i].getName());
                FileInputStream fis = new FileInputStream(file);
                byte[] data = new byte[(int) file.length()];
                fis.read(data);
                fis.close();
                String content = new String(data, "UTF-8");
                // Every file must lack all four texts, so a file containing any one of them fails
                // the test.
                assertFalse(content.toLowerCase().contains("2000000000077".toLowerCase()));
                assertFalse(content.toLowerCase().contains("Muster Versicherung".toLowerCase()));
                assertFalse(content.toLowerCase().contains("Musterstrasse 20".toLowerCase()));
                assertFalse(content.toLowerCase().contains("Musterstadt".toLowerCase()));
                }
        }
    }

    /****TEST CASE 8 END**/

    /****TEST CASE 9 Start**/
    /**
     * Receive modifier config of test 5 on the bad addressed documents with not supported recipient:
     * one file is received and it may not contain the recipient 2000000000099.
     */
    public void test9Execute_internal() throws Exception
    {
        CommunicatorSuite.writeMsg("ReceiveJobValidationAndModificationTest.test9Execute_internal");

        // Reuses the test 5 modifier config on the not-supported recipient folder, so only the
        // staged documents differ from test 5.
        CommunicatorSuite.prepAndSetConfig(this.dir + "mpcommunicator.config", null,this.dir + "receive_modifier_test5.config");

        CommunicatorSuite.cleanUpTestDirs();

        String recTestDir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT.1.RECEIVETEST_DIR");

        CommunicatorSuite.prepSend(this.dir + "05_bad_addressed_docs_fix_recipient_not_supported");
        this.sendcontrolfilejob.execute_internal();
        Thread.sleep(3000);
        this.receivejob.execute_internal();
        // Only one entry arrives in RECEIVETEST from this folder, with a single I2401 entry.
        assertTrue(new File(recTestDir).list().length==1);
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401", 1));
        File folder = new File(recTestDir);
        File[] listOfFiles = folder.listFiles();
        for(int i =0;i<listOfFiles.length;i++){
            if(listOfFiles[i].isFile()){
                File file = new File(recTestDir + "\\" +listOfFiles[i].getName());
                FileInputStream fis = new FileInputStream(file);
                byte[] data = new byte[(int) file.length()];
                fis.read(data);
                fis.close();
                String content = new String(data, "UTF-8");
                // With the same config that inserts the number in test 5, this document must not
                // contain it.
                assertFalse(content.toLowerCase().contains("2000000000099".toLowerCase()));
            }
        }
    }
    /****TEST CASE 9 END**/


    /****TEST CASE 10 Start**/
    /**
     * Receive modifier config of test 6 on the bad addressed documents with not supported insurance:
     * 3 files are received and none may contain the insurance 2000000000077 or its name and address.
     */
    public void test10Execute_internal() throws Exception
    {
        CommunicatorSuite.writeMsg("ReceiveJobValidationAndModificationTest.test10Execute_internal");

        // The test 6 config again, applied here to the not-supported insurance folder.
        CommunicatorSuite.prepAndSetConfig(this.dir + "mpcommunicator.config", null,this.dir + "receive_modifier_test6.config");

        CommunicatorSuite.cleanUpTestDirs();

        String recTestDir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT.1.RECEIVETEST_DIR");

        CommunicatorSuite.prepSend(this.dir + "06_bad_addressed_docs_fix_insurance_not_supported");
        this.sendcontrolfilejob.execute_internal();
        Thread.sleep(3000);
        this.receivejob.execute_internal();
        // Three entries and three I2401 entries are expected from this folder.
        assertTrue(new File(recTestDir).list().length==3);
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401", 3));
        File folder = new File(recTestDir);
        File[] listOfFiles = folder.listFiles();
        for(int i =0;i<listOfFiles.length;i++){
            if(listOfFiles[i].isFile()){
                File file = new File(recTestDir + "\\" +listOfFiles[i].getName());
                FileInputStream fis = new FileInputStream(file);
                byte[] data = new byte[(int) file.length()];
                fis.read(data);
                fis.close();
                String content = new String(data, "UTF-8");
                assertFalse(content.toLowerCase().contains("2000000000077".toLowerCase()));
                assertFalse(content.toLowerCase().contains("Muster Versicherung".toLowerCase()));
                assertFalse(content.toLowerCase().contains("Musterstrasse 20".toLowerCase()));
                assertFalse(content.toLowerCase().contains("Musterstadt".toLowerCase()));
            }
        }
    }
    /****TEST CASE 10 END**/

    /****TEST CASE 11 Start**/
    /**
     * Receive modifier config of test 9 on the bad addressed documents with supported recipient:
     * no received file may contain the recipient 2000000000099.
     */
    public void test11Execute_internal() throws Exception
    {
        CommunicatorSuite.writeMsg("ReceiveJobValidationAndModificationTest.test11Execute_internal");

        // The test 9 modifier config is used by both test 11 and test 12, once on each supported
        // folder.
        CommunicatorSuite.prepAndSetConfig(this.dir + "mpcommunicator.config", null,this.dir + "receive_modifier_test9.config");

        CommunicatorSuite.cleanUpTestDirs();

        String recTestDir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT.1.RECEIVETEST_DIR");

        CommunicatorSuite.prepSend(this.dir + "07_bad_addressed_docs_fix_recipient_supported");
        this.sendcontrolfilejob.execute_internal();
        Thread.sleep(3000);
        this.receivejob.execute_internal();
        assertTrue(new File(recTestDir).list().length==29);
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401", 29));
        File folder = new File(recTestDir);
        File[] listOfFiles = folder.listFiles();
        for(int i =0;i<listOfFiles.length;i++){
            if(listOfFiles[i].isFile()){
                File file = new File(recTestDir + "\\" +listOfFiles[i].getName());
                FileInputStream fis = new FileInputStream(file);
                byte[] data = new byte[(int) file.length()];
                fis.read(data);
                fis.close();
                String content = new String(data, "UTF-8");
                // The recipient number must be absent from every file under this config.
                assertFalse(content.toLowerCase().contains("2000000000099".toLowerCase()));
            }
        }
    }
    /****TEST CASE 11 END**/

    /****TEST CASE 12 Start**/
    /**
     * Receive modifier config of test 9 on the bad addressed documents with supported insurance:
     * no received file may contain the insurance 2000000000077 or its name and address.
     */
    public void test12Execute_internal() throws Exception
    {
        CommunicatorSuite.writeMsg("ReceiveJobValidationAndModificationTest.test12Execute_internal");

        // Same config as test 11, applied to the supported-insurance folder.
        CommunicatorSuite.prepAndSetConfig(this.dir + "mpcommunicator.config", null,this.dir + "receive_modifier_test9.config");

        CommunicatorSuite.cleanUpTestDirs();

        String recTestDir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT.1.RECEIVETEST_DIR");

        CommunicatorSuite.prepSend(this.dir + "08_bad_addressed_docs_fix_insurance_supported");
        this.sendcontrolfilejob.execute_internal();
        Thread.sleep(3000);
        this.receivejob.execute_internal();
        // The count of 27 matches test 6 and test 8 for the same folder.
        assertTrue(new File(recTestDir).list().length==27);
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401", 27));
        File folder = new File(recTestDir);
        File[] listOfFiles = folder.listFiles();
        for(int i =0;i<listOfFiles.length;i++){
            if(listOfFiles[i].isFile()){
                File file = new File(recTestDir + "\\" +listOfFiles[i].getName());
                FileInputStream fis = new FileInputStream(file);
                byte[] data = new byte[(int) file.length()];
                fis.read(data);
                fis.close();
                String content = new String(data, "UTF-8");
                assertFalse(content.toLowerCase().contains("2000000000077".toLowerCase()));
                assertFalse(content.toLowerCase().contains("Muster Versicherung".toLowerCase()));
                assertFalse(content.toLowerCase().contains("Musterstrasse 20".toLowerCase()));
                assertFalse(content.toLowerCase().contains("Musterstadt".toLowerCase()));
            }
        }
    }
    /****TEST CASE 12 END**/

    /****TEST CASE 13 Start**/
    /**
     * Receive modifier config of test 10 on the bad addressed documents with supported recipient:
     * no received file may contain the recipient 2000000000099.
     */
    public void test13Execute_internal() throws Exception
    {
        CommunicatorSuite.writeMsg("ReceiveJobValidationAndModificationTest.test13Execute_internal");

        // The test 10 modifier config on the supported-recipient folder, with the same counts as
        // tests 5, 7 and 11.
        CommunicatorSuite.prepAndSetConfig(this.dir + "mpcommunicator.config", null,this.dir + "receive_modifier_test10.config");

        CommunicatorSuite.cleanUpTestDirs();

        String recTestDir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT.1.RECEIVETEST_DIR");

        CommunicatorSuite.prepSend(this.dir + "07_bad_addressed_docs_fix_recipient_supported");
        this.sendcontrolfilejob.execute_internal();
        Thread.sleep(3000);
        this.receivejob.execute_internal();
        assertTrue(new File(recTestDir).list().length==29);
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401", 29));
        File folder = new File(recTestDir);
        File[] listOfFiles = folder.listFiles();
        for(int i =0;i<listOfFiles.length;i++){
            if(listOfFiles[i].isFile()){
                File file = new File(recTestDir + "\\" +listOfFiles[i].getName());
                FileInputStream fis = new FileInputStream(file);
                byte[] data = new byte[(int) file.length()];
                fis.read(data);
                fis.close();
                String content = new String(data, "UTF-8");
                // The recipient number must be absent under this config as well.
                assertFalse(content.toLowerCase().contains("2000000000099".toLowerCase()));
            }
        }
    }
    /****TEST CASE 13 END**/

    /****TEST CASE 14 Start**/
    /**
     * Receive modifier config of test 11 on the bad addressed documents with supported insurance:
     * no received file may contain the insurance 2000000000077 or its name and address.
     */
    public void test14Execute_internal() throws Exception
    {
        CommunicatorSuite.writeMsg("ReceiveJobValidationAndModificationTest.test14Execute_internal");

        // The test 11 modifier config on the supported-insurance folder.
        CommunicatorSuite.prepAndSetConfig(this.dir + "mpcommunicator.config", null,this.dir + "receive_modifier_test11.config");

        CommunicatorSuite.cleanUpTestDirs();

        String recTestDir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT.1.RECEIVETEST_DIR");

        CommunicatorSuite.prepSend(this.dir + "08_bad_addressed_docs_fix_insurance_supported");
        this.sendcontrolfilejob.execute_internal();
        Thread.sleep(3000);
        this.receivejob.execute_internal();
        assertTrue(new File(recTestDir).list().length==27);
        assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401", 27));
        File folder = new File(recTestDir);
        File[] listOfFiles = folder.listFiles();
        for(int i =0;i<listOfFiles.length;i++){
            if(listOfFiles[i].isFile()){
                File file = new File(recTestDir + "\\" +listOfFiles[i].getName());
                FileInputStream fis = new FileInputStream(file);
                byte[] data = new byte[(int) file.length()];
                fis.read(data);
                fis.close();
                String content = new String(data, "UTF-8");
                // All four texts must be absent, as in tests 8 and 12.
                assertFalse(content.toLowerCase().contains("2000000000077".toLowerCase()));
                assertFalse(content.toLowerCase().contains("Muster Versicherung".toLowerCase()));
                assertFalse(content.toLowerCase().contains("Musterstrasse 20".toLowerCase()));
                assertFalse(content.toLowerCase().contains("Musterstadt".toLowerCase()));
                }
        }
    }
    /****TEST CASE 14 END**/

    /****TEST CASE 15 Start**/
    /**
     * Sends 3 documents as non production documents and checks that they are received
     * into the receive test dir.
     */
    public void test15Execute_internal() throws Exception
    {
        CommunicatorSuite.writeMsg("ReceiveJobValidationAndModificationTest.test15Execute_internal");

        // A different base config, mpcommunicator_1.config, is paired with the test 15 validator
        // config.
        CommunicatorSuite.prepAndSetConfig(this.dir + "mpcommunicator_1.config", this.dir + "receive_validator_test15.config",null);

        CommunicatorSuite.cleanUpTestDirs();
        // This overload takes an int instead of a folder path.
        CommunicatorSuite.prepSend(12);
        // No pause follows, because the next assertions check the send run's log rather than
        // received files.
        this.sendcontrolfilejob.execute_internal();

        // Each send entry must name the file, a receiver DN whose uid is EAN followed by exactly
        // 13 digits, and Prod[false].
        assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+hospitalInvoiceRequest_300.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+Prod\\[false\\]")); //Doc send
        assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+invoiceReminderRequest_300.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+Prod\\[false\\]"));
        assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+MDInvoiceRequest_300.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+Prod\\[false\\]"));
        // The same send run must also log error E2522.
        assertTrue(CommunicatorSuite.hasError("E2522"));

        // Receives up to two times; fails when the second round still misses a document
        for(int i=1; i<=2; i++){
            try{
                // The pause comes before each attempt, including the first, so the first receive
                // also starts 3 seconds after the send run.
                Thread.sleep(3000);
                // A new ReceiveJob is created for each attempt instead of using the receivejob
                // field.
                ReceiveJob lReceiveJob = new ReceiveJob();
                lReceiveJob.execute_internal();

                // Here \d{13} accepts any 13-digit EAN, where test 1 requires one fixed EAN.
                assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\IRHSP0300"));
                assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\IRMDP0300"));
                assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\IRREX0300"));
            }catch(AssertionFailedError ex){
                // The loop never breaks, so even after a passing first round a second receive runs
                // and the assertions are checked again. Only a failure in round 2 is rethrown; a
                // failure in round 1 is swallowed.
                if (i == 2)
                    throw ex;
            }
        }
    }

    /****TEST CASE 15 End*/

    public static void main( String args[] )
    {
      // Runs every test method of this class through the JUnit 3 text runner.
      TestRunner.run(ReceiveJobValidationAndModificationTest.class); //Test All
    }

}
