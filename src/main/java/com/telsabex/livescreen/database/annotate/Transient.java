/*
 * Runtime field annotation with no elements, so it acts only as a marker that reflection can
 * detect.
 */
package com.telsabex.livescreen.database.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Transient {

}
