package com.syderio.mediport.communicator.scheduler;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class SkipableJobImplTest extends TestCase
{
    SkipableJobImpl skipablejobimpl = null;

    public SkipableJobImplTest (String name)
    {
        super(name);
    }

    /**
     * Factory hook called from setUp before every test; a subclass can override it to run these
     * tests against a different instance.
     */
    public SkipableJobImpl createInstance() {
        return new SkipableJobImpl();
    }

    protected void setUp() throws Exception
    {
        super.setUp();
        skipablejobimpl = createInstance();
    }

    protected void tearDown() throws Exception
    {
        skipablejobimpl = null;
        super.tearDown();
    }

    public void testExecute_internal() throws Exception
    {
    }

    public void testVault() throws Exception
    {
    }

    public static void main (String[] args)
    {
        TestRunner.run(SkipableJobImplTest.class);
    }

}
