package com.syderio.mediport.communicator.iointerface;

import junit.framework.TestCase;

/**
 * MGXmlAnalyzerTest.java<br>
 * <br>
 * The class MGXmlAnalyzerTest is a JUnit driver for performing tests on
 * the class MGXmlAnalyzer.<br>
 * <br>
 */
public class MGXmlAnalyzerTest extends TestCase
{
	
/**
 * Stays null when construction throws, because createInstance catches the exception.
 */
MGXmlAnalyzer mgxmlanalyzer = null;

public MGXmlAnalyzerTest(String name)
{
super (name);
}

public MGXmlAnalyzer createInstance ()
	  {
		try
			{
	  	// Parser setup failures in the constructor exit the JVM rather than reaching this catch.
	  	return (new MGXmlAnalyzer ());
			}
		catch (MGIoException pMGIoEx)
			{
			System.out.println(pMGIoEx.getMessage());
			return (null);
			}
	  }

protected void setUp () throws Exception
{
  super.setUp ();
  this.mgxmlanalyzer = createInstance ();
}

protected void tearDown () throws Exception
{
  this.mgxmlanalyzer = null;
  super.tearDown ();
}

public void testGetDocumentType () throws Exception
	{
	// TODO: Testfall fuer die Methode getDocumentType schreiben  
	}

public void testVault () throws Exception
{
	// TODO: Testfall fuer die Methode vault schreiben  
}

public static void main(String[] args)
{
  // Runs only this test case with the text runner.
  junit.textui.TestRunner.run(MGXmlAnalyzerTest.class);
}
}
