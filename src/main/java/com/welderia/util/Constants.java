package com.welderia.util;

/**
 * Holds the platform line separator, falling back to "\n" when the property is absent.
 */
public class Constants {

/** Machine independent line separator */
    public static final String LINE_SEPARATOR = System.getProperty( "line.separator", "\n" );

}
