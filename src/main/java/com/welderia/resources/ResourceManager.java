/*
 * Opens a resource relative to this class's package, or returns null if absent.
 */
package com.welderia.resources;

import java.io.InputStream;

public class ResourceManager {
    public static InputStream getResource(String name) {
        return ResourceManager.class.getResourceAsStream(name);
    }
}
