// Stand-in for the platform's lifecycle API: only the members this program calls.
package com.e1c.chassis.app.lifecycle.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a no-argument method of a bean to be called once after the bean is initialised
 * (see {@code com.e1c.chassis.app.lifecycle.ActivateBeanPostProcessor}).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Activate {
}
