/*
 * Runtime-visible field annotation for a SQLite column, with an optional column name and
 * default-value text.
 */
package com.cylalix.wicity.core.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * Sqlite3 database field
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD })
public @interface Property {
    String column() default "";

    String defaultValue() default "";
}
