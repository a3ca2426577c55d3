/*
 * Collects the five JUnit 3 test classes of this package into one suite named after the package,
 * and main runs that suite with the text-based runner.
 */
package com.syderio.mediport.communicator.iointerface;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class IointerfaceSuite
{
public static TestSuite suite ()
  {
  TestSuite suite = new TestSuite ("com.syderio.mediport.communicator.iointerface");
  // A test class left out of this list is not run when the suite is used.
  suite.addTestSuite (com.syderio.mediport.communicator.iointerface.MGOutputHandlerTest.class);
  suite.addTestSuite (com.syderio.mediport.communicator.iointerface.MGIoHelperTest.class);
  suite.addTestSuite (com.syderio.mediport.communicator.iointerface.MGXmlAnalyzerTest.class);
  suite.addTestSuite (com.syderio.mediport.communicator.iointerface.MGXmlHandlerTest.class);
  suite.addTestSuite (com.syderio.mediport.communicator.iointerface.MGInputHandlerTest.class);
  return suite;
  }

public static void main (String[] args)
	{
  TestRunner.run (suite());
	}
}
