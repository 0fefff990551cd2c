/*
 * Bundles DatabaseTest into one named JUnit 3 suite so all database tests run together.
 */
package com.welderia;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
		TestSuite suite = new TestSuite("Test for com.welderia");
		suite.addTestSuite(DatabaseTest.class);
		return suite;
	}

}
