/*
 * Marks a method as a debug action; runtime retention lets the dialog read name and desc through
 * reflection.
 */
package com.cydarex.debugtool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface  Debug {

    String desc() default "";
    String name() default "";

}
