/*
 * Runtime-visible class annotation that names a SQLite table. name has no default, so it is
 * required.
 */
package com.cylalix.wicity.core.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * Sqlite3 database TABLE
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.TYPE })
public @interface Table {
    String name();
}
