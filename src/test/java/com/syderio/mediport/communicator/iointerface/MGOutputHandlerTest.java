package com.syderio.mediport.communicator.iointerface;

import junit.framework.TestCase;

/**
 * MGOutputHandlerTest.java<br>
 * <br>
 * The class MGOutputHandlerTest is a JUnit driver for performing tests on
 * the class MGOutputHandler.<br>
 * <br>
 */
public class MGOutputHandlerTest extends TestCase
{
/**
 * Stays null when construction throws, because createInstance catches the exception.
 */
MGOutputHandler mgoutputhandler = null;

public MGOutputHandlerTest(String name)
{
super (name);
}

public MGOutputHandler createInstance ()
	{
	try
		{
	  // The constructor also builds an MGXmlAnalyzer and reads MGConfig, so both must work for
	  // this fixture.
	  return (new MGOutputHandler ());  
		}
	catch (MGIoException pIoEx)
		{
		System.out.println(pIoEx.getMessage());
  	// The failure is only printed. setUp still succeeds.
  	return (null);	
		}
	}

protected void setUp () throws Exception
{
  super.setUp ();
  this.mgoutputhandler = createInstance ();
}

protected void tearDown () throws Exception
{
  this.mgoutputhandler = null;
  super.tearDown ();
}

public void testIsAvailable () throws Exception
{
	// TODO: Testfall fuer die Methode isAvailable schreiben  
}
public void testGetDocumentList () throws Exception
{
	// TODO: Testfall fuer die Methode getDocumentList schreiben  
}
public void testGetInfoDocumentList () throws Exception
{
	// TODO: Testfall fuer die Methode getInfoDocumentList schreiben  
}
public void testInput () throws Exception
{
	// TODO: Testfall fuer die Methode input schreiben  
}
public void testOutput () throws Exception
{
	// TODO: Testfall fuer die Methode output schreiben  
}
public void testVault () throws Exception
{
	// TODO: Testfall fuer die Methode vault schreiben  
}

public static void main(String[] args)
{
  // Runs only this test case with the text runner.
  junit.textui.TestRunner.run(MGOutputHandlerTest.class);
}
}
