/*
 * Runtime-visible field annotation for a many-to-one link, with an optional column name.
 */
package com.cylalix.wicity.core.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD })
public @interface ManyToOne {
    String column() default "";
}
