/*
 * JUnit 3 test case for MGXmlHandler: setUp gives each test method a fresh handler from
 * createInstance and tearDown drops the reference.
 */
package com.syderio.mediport.communicator.iointerface;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class MGXmlHandlerTest extends TestCase {

    MGXmlHandler mgxmlhandler=null;

    public MGXmlHandlerTest(String name) {
        super(name);
    }

    /**
     * Public and overridable, so a subclass can supply a different handler to every test through
     * setUp.
     */
    public MGXmlHandler createInstance(){
        return new MGXmlHandler();
    }

    protected void setUp() throws Exception {
        super.setUp();
        mgxmlhandler=createInstance();
    }

    protected void tearDown() throws Exception {
        mgxmlhandler=null;
        super.tearDown();
    }

    public void testIsProductiv() throws Exception{
    }

    public void testGetSchemaName() throws Exception{
    }

    public void testError() throws Exception{
    }

    public void testFatalError() throws Exception{
    }

    public void testStartDocument() throws Exception{
    }

    public void testStartElement() throws Exception{
    }

    public void testStartPrefixMapping() throws Exception{
    }

    public void testWarning() throws Exception{
    }

    public void  testVault() throws Exception{
    }


    /**
     * Runs the suite through the JUnit text runner as a plain Java program.
     */
    public static void main(String args[]) {
        TestRunner.run(MGXmlHandlerTest.class);
    }

}
