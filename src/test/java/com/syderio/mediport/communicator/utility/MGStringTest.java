package com.syderio.mediport.communicator.utility;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class MGStringTest extends TestCase {

    public MGStringTest(String name) {
        super(name);
    }

    /**
     * Schema locations are compared without blanks and without regard to case.
     */
    public void testIsNormalizedEqualIgnoreCase() throws Exception {
        assertEquals("http://a/b.xsd", MGString.getNormalized(" http://a /b.xsd "));
        assertTrue(MGString.isNormalizedEqualIgnoreCase("http://A/ b.XSD", "http://a/b.xsd"));
        assertFalse(MGString.isNormalizedEqualIgnoreCase("http://a/b.xsd", "http://a/c.xsd"));
    }

    /**
     * Every occurrence is replaced, and a string without the pattern comes back unchanged.
     */
    public void testReplace() throws Exception {
        assertEquals("a-b-c", MGString.replace("a, b, c", ", ", "-"));
        assertEquals("abc", MGString.replace("abc", "x", "-"));
    }

    public static void main(String[] args) {
        TestRunner.run(MGStringTest.class);
    }
}
