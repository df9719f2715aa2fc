/*
 * Runtime field annotation for a many-to-one link, carrying an optional column name read through
 * reflection.
 */
package com.telsabex.livescreen.database.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ManyToOne {
	String column() default "";
}
