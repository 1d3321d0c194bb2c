/*
 * Runtime-visible field annotation for a one-to-many link. manyColumn has no default, so every use
 * must give it.
 */
package com.cylalix.wicity.core.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD })
public @interface OneToMany {
    String manyColumn();
}
