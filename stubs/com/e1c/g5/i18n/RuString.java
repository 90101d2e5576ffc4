// Stand-in for the platform's message localization library: only the members this program calls.
package com.e1c.g5.i18n;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The Russian text of a message method, a {@link java.text.MessageFormat} pattern whose
 * placeholders {@code {0}}, {@code {1}}, ... take the method's arguments.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RuString {

    /**
     * @return the message pattern.
     */
    String value();
}
