/*
 * Stand-in for Ajax4jsf's copy of JTidy, org.ajax4jsf.org.w3c.tidy.Tidy, which no registry serves:
 * the JTidy class it was copied from does the work.
 */
package org.ajax4jsf.org.w3c.tidy;

public class Tidy extends org.w3c.tidy.Tidy {
	private static final long serialVersionUID = 1L;
}
