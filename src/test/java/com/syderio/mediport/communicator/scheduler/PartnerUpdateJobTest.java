/*
 * JUnit 3 tests that run `PartnerUpdateJob.execute_internal` directly, without the scheduler.
 * Success is judged by outside effects: whether the partner file exists and whether a given info
 * code was logged through `CommunicatorSuite`.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.CommunicatorSuite;
import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.transport.HttpsClient;
import com.syderio.mediport.communicator.utility.FileUtils;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class PartnerUpdateJobTest extends TestCase
{
    PartnerUpdateJob partnerupdatejob = null;
    
    public PartnerUpdateJobTest(String name)
    { super(name); }
    
    public PartnerUpdateJob createInstance()
    { return new PartnerUpdateJob(); }
    
    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        
        partnerupdatejob = createInstance();
        
        // `preTest` runs after the job is created, so any suite state it prepares is in place
        // before each test calls `execute_internal`.
        CommunicatorSuite.preTest();
    }
    
    @Override
    protected void tearDown() throws Exception
    {
        partnerupdatejob = null;
        
        super.tearDown();
    }
    
    public void test2Execute_internal() throws Exception
    {
        CommunicatorSuite.writeMsg("PartnerUpdateJobTest.test2Execute_internal");
        
        // Deleting the file first, and checking that it is gone, means the later `assertTrue` can
        // pass only if this job run writes the file.
        FileUtils.fileDelete(MGConfig.MGLIGHT_PARTNER_FILE);
        assertFalse(FileUtils.fileExists(MGConfig.MGLIGHT_PARTNER_FILE));
        
        // Sets a static field on `HttpsClient` before the run, so it also stays set for tests that
        // run afterwards.
        HttpsClient.mFirstUpdatePartner = true;
        partnerupdatejob.execute_internal();
        assertTrue(FileUtils.fileExists(MGConfig.MGLIGHT_PARTNER_FILE));
    }
    
    public void test1Execute_internal() throws Exception
    {
        CommunicatorSuite.writeMsg("PartnerUpdateJobTest.test1Execute_internal");
        
        // checks that the partner update ran within execute_internal and reported information
        partnerupdatejob.execute_internal();
        // Passes only if the info code `I2902` was logged during the run.
        assertTrue(CommunicatorSuite.hasInfo("I2902"));
    }
    
    public void testVault() throws Exception
    {
        
    }
    
    public static void main(String[] args)
    { TestRunner.run(PartnerUpdateJobTest.class); }
}
