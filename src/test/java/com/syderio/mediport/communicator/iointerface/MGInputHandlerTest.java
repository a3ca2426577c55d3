package com.syderio.mediport.communicator.iointerface;

import com.syderio.mediport.communicator.utility.FileUtils;

import java.io.File;

import junit.framework.TestCase;

/**
 * MGInputHandlerTest.java<br>
 * <br>
 * The class MGInputHandlerTest is a JUnit driver for performing tests on
 * the class MGInputHandler.<br>
 * <br>
 */

public class MGInputHandlerTest extends TestCase
{
	
/**
 * Stays null when construction throws, because createInstance catches the exception.
 */
MGInputHandler mginputhandler = null;

public MGInputHandlerTest(String name)
{
super (name);
}

public MGInputHandler createInstance ()
	{
	try
		{
  	// The default constructor reads its directories from MGConfig, so this fixture depends on that
  	// configuration.
  	return (new MGInputHandler ());	
		}
	catch (MGIoException pMGIoEx)
		{
		// The failure is only printed. setUp still succeeds and leaves the fixture null.
		System.out.println(pMGIoEx.getMessage());
		return (null);
		}
	}

protected void setUp () throws Exception
{
  super.setUp ();
  this.mginputhandler = createInstance ();
}

protected void tearDown () throws Exception
{
  this.mginputhandler = null;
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
public void testGetSendFileInfo () throws Exception
{
	// TODO: Testfall fuer die Methode getSendFileInfo schreiben  
}
public void testInput () throws Exception
{
	// TODO: Testfall fuer die Methode input schreiben  
}
public void testOutput () throws Exception
{
	// TODO: Testfall fuer die Methode output schreiben  
}

/**
 * Built from the configuration, the handler makes the archive folder it is given.
 */
public void testSetArchiveDir () throws Exception
{
  String lDir = System.getProperty ("java.io.tmpdir") + "/" + FileUtils.getRandomFileName ();
  this.mginputhandler.setArchiveDir (lDir);
  assertEquals (lDir, this.mginputhandler.getArchiveDir ());
  assertTrue (new File (lDir).delete ());
}

public void testVault () throws Exception
{
	// TODO: Testfall fuer die Methode vault schreiben  
}

public static void main(String[] args)
{
  // Runs only this test case with the text runner.
  junit.textui.TestRunner.run(MGInputHandlerTest.class);
}
}
