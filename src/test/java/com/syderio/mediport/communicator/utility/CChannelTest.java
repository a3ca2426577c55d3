/*
 * JUnit 3 tests for CChannel; setUp builds a fresh channel before each test and tearDown drops it,
 * though the test shown constructs its own instances.
 */
package com.syderio.mediport.communicator.utility;

import com.syderio.mediport.communicator.CommunicatorSuite;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class CChannelTest extends TestCase {

  CChannel cchannel =  null;
  
  public CChannelTest(String name) {
    super(name);
  }
  
  
  public CChannel createInstance() {
    return(new CChannel("CHANNELNAME"));
  }
  

  /* (non-Javadoc)
   * @see junit.framework.TestCase#setUp()
   */
  protected void setUp() throws Exception {
    super.setUp();
    cchannel = createInstance();
  }

  
  /* (non-Javadoc)
   * @see junit.framework.TestCase#tearDown()
   */
  protected void tearDown() throws Exception {
    cchannel = null;
    super.tearDown();
  }

  
  /**
   * Checks both flag values through the two-argument constructor and checks that the name is
   * stored unchanged; the one-argument constructor, which sets the flag false, is only used by
   * setUp.
   */
  public void testIsSpecialChannel() throws Exception
  {
    CommunicatorSuite.writeMsg("CChannelTest.testIsSpecialChannel");
    CChannel lCChannel = new CChannel("DUMMY", true);
    assertTrue(lCChannel.isSpecialChannel());
    assertEquals("DUMMY", lCChannel.mChannelname);

    lCChannel = new CChannel("DUMMY2", false);
    assertFalse(lCChannel.isSpecialChannel());
    assertEquals("DUMMY2", lCChannel.mChannelname);
  }

  /**
   * Has no body, so it passes without checking anything.
   */
  public void testVault() throws Exception
  {
  }

  public static void main(String[] args) {
    TestRunner.run(CChannelTest.class); 
  }


}
