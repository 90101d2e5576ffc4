// Stand-in for the platform's lifecycle API: only the members this program calls.
package com.e1c.chassis.app.lifecycle.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the start-up group an {@link Activate} method belongs to. Informational here: the
 * stand-in runs every {@code @Activate} method when its bean is initialised.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LifecycleGroup {

    /**
     * @return the group name.
     */
    String value();
}
