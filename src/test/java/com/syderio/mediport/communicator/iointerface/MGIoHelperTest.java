package com.syderio.mediport.communicator.iointerface;

import junit.framework.TestCase;

/**
 * MGIoHelperTest.java<br>
 * <br>
 * The class MGIoHelperTest is a JUnit driver for performing tests on
 * the class MGIoHelper.<br>
 * <br>
 */

public class MGIoHelperTest extends TestCase
{
	
/**
 * Holds an instance even though MGIoHelper has only static members.
 */
MGIoHelper mgiohelper = null;

public MGIoHelperTest(String name)
{
super (name);
}

public MGIoHelper createInstance ()
	{
	// The instance exists only to fill the fixture field. getUniqueDocName is static and needs no
	// instance.
	return (new MGIoHelper ());	
	}

protected void setUp () throws Exception
{
  super.setUp ();
  this.mgiohelper = createInstance ();
}

protected void tearDown () throws Exception
{
  this.mgiohelper = null;
  super.tearDown ();
}

public void testGetUniqueDocName () throws Exception
{
	// TODO: Testfall fuer die Methode getUniqueDocName schreiben  
}

public void testVault () throws Exception
{
	// TODO: Testfall fuer die Methode vault schreiben  
}

public static void main(String[] args)
{
  // Runs only this test case with the text runner.
  junit.textui.TestRunner.run(MGIoHelperTest.class);
}
}
