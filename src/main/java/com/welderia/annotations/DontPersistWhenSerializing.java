/*
 * Runtime-retained marker annotation with no members, so reflection can detect it on annotated
 * elements.
 */
package com.welderia.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DontPersistWhenSerializing {

}
