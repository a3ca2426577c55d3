/*
 * JUnit 3 test class for CTransportLog; setUp creates an instance with the empty constructor
 * before each test and tearDown drops it.
 */
package com.syderio.mediport.communicator.utility;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class CTransportLogTest extends TestCase {
  
  CTransportLog ctransportlog = null;
  
  public CTransportLogTest(String name) {
    super(name);
  }
  
  public CTransportLog createInstance() {
    return(new CTransportLog());
  }


  /* (non-Javadoc)
   * @see junit.framework.TestCase#setUp()
   */
  protected void setUp() throws Exception {
    super.setUp();
    ctransportlog = createInstance();
  }


  /* (non-Javadoc)
   * @see junit.framework.TestCase#tearDown()
   */
  protected void tearDown() throws Exception {
    ctransportlog = null;
    super.tearDown();
  }


  /**
   * Empty, as is testVault, so both pass without exercising toString or any field.
   */
  public void testToString() throws Exception
  {
  }
  
  public void testVault() throws Exception
  {
  }
  
  public static void main(String[] args) {
    TestRunner.run(CTransportLogTest.class); 
  }


}
