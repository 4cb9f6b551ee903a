package com.ibm.btt.base.types.impl.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a parameter bean with where the parameter is used; an unmarked parameter is
 * generated for the client.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Generation {
	GenerationPolicy value();
}
