/*
 * JUnit 3 tests for CSendFileInfo, each run on a new default instance; only the last-modified
 * setter and getter are checked, and the other tests are empty.
 */
package com.syderio.mediport.communicator.utility;

import java.sql.Timestamp;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class CSendFileInfoTest extends TestCase {
  
  CSendFileInfo csendfileinfo = null;
  
  public CSendFileInfoTest(String name) {
    super(name);
  }

  public CSendFileInfo createInstance() {
    return(new CSendFileInfo());
  }

  /* (non-Javadoc)
   * @see junit.framework.TestCase#setUp()
   */
  protected void setUp() throws Exception {
    super.setUp();
    csendfileinfo = createInstance();
  }

  /* (non-Javadoc)
   * @see junit.framework.TestCase#tearDown()
   */
  protected void tearDown() throws Exception {
    csendfileinfo = null;
    super.tearDown();
  }

  public void testIsEqual() throws Exception
  {
  }
  
  public void testSetGetLastModified() throws Exception
  {
    // Timestamp(0) survives because getLastModified accepts any value of at least 0, and null is
    // stored as -1 and read back as null, so both assertEquals calls compare equal values.
    Timestamp[] tests = 
    {
      new Timestamp(0L), 
      null
    };
    for (int i = 0; i < tests.length; i++)
    {
      csendfileinfo.setLastModified(tests[i]);
      assertEquals(tests[i], csendfileinfo.getLastModified());
    }
  }
  
  public void testGetNbrOfDocuments() throws Exception
  {
  }
  
  public void testToString() throws Exception
  {
  }
  
  public void testVault() throws Exception
  {
  }
  
  
  public static void main(String[] args) {
    TestRunner.run(CSendFileInfoTest.class); 
  }


}
