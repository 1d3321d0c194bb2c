/*
 * Runtime-visible field annotation that marks a table's id field, with an optional column name.
 */
package com.cylalix.wicity.core.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * Sqlite3 database TABLE‘s id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD })
public @interface Id {
    String column() default "";
}
