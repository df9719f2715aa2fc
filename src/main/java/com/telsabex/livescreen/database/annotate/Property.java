/*
 * Runtime field annotation giving an optional column name and an optional default value, both held
 * as strings for reflection.
 */
package com.telsabex.livescreen.database.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Property {
	String column() default "";

	String defaultValue() default "";
}
