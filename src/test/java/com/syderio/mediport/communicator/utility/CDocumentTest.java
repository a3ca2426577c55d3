/*
 * JUnit 3 tests for CDocument, each run against a new instance that setUp creates with the
 * no-argument constructor and tearDown releases. Only the transport type mapping is checked; the
 * other test methods have no body and pass without asserting anything.
 */
package com.syderio.mediport.communicator.utility;

import com.syderio.mediport.communicator.CommunicatorSuite;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class CDocumentTest extends TestCase {
  
  CDocument cdocument = null;
  
  public CDocumentTest(String name) {
    super(name);
  }

  public CDocument createInstance() {
    return(new CDocument());    
  }

  /* (non-Javadoc)
   * @see junit.framework.TestCase#setUp()
   */
  protected void setUp() throws Exception {
    super.setUp();
    cdocument = createInstance();
  }

  /* (non-Javadoc)
   * @see junit.framework.TestCase#tearDown()
   */
  protected void tearDown() throws Exception {
    cdocument = null;
    super.tearDown();
  }

  public void testSetIntermediateID() throws Exception
  {
  }
  
  public void testSetTransportType() throws Exception
  {
    CommunicatorSuite.writeMsg("CDocumentTest.testSetTransportType");
    // Each valid name is mapped to its TT_ code, and the short constants widen to long to compare
    // with mTransportType. The spellings match exactly, so case-insensitive matching is not
    // exercised.
    cdocument.setTransportType("Tiers_Garant");
    assertEquals(cdocument.mTransportType, CDocument.TT_TIERS_GARANT_AUTOMATIC);
    cdocument.setTransportType("Tiers_Payant");
    assertEquals(cdocument.mTransportType, CDocument.TT_TIERS_PAYANT);
    cdocument.setTransportType("Tiers_Garant_Manuell");
    assertEquals(cdocument.mTransportType, CDocument.TT_TIERS_GARANT_MANUEL);
    cdocument.setTransportType("direct");
    assertEquals(cdocument.mTransportType, CDocument.TT_DIRECT);
    // An unknown name resets the code to TT_UNDEFINED, which is 0, overwriting the TT_DIRECT set
    // just before.
    cdocument.setTransportType("dummy");
    assertEquals(cdocument.mTransportType, CDocument.TT_UNDEFINED);
  }
  
  
  public void testSetXmlContent() throws Exception
  {
  }
  
  public void testToString() throws Exception
  {
  }
  
  public void testToUrl() throws Exception
  {
  }
  
  public void testXmlToString() throws Exception
  {
  }
  
  public void testVault() throws Exception
  {
  }
  
  public static void main(String[] args) {
    TestRunner.run(CDocumentTest.class); 
  }


}
