// Stand-in for the platform's lifecycle container: calls each bean's @Activate methods once the bean is initialised.
package com.e1c.chassis.app.lifecycle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.e1c.chassis.app.lifecycle.api.Activate;

import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

/**
 * Calls every method annotated {@link Activate} (any visibility, no parameters) on each bean
 * after its initialisation, once per bean instance. An unchecked exception of the method is
 * rethrown as it is and fails the start; a checked one is wrapped in
 * {@link BeanInitializationException}.
 */
@Component
public class ActivateBeanPostProcessor implements BeanPostProcessor {

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {
        Class<?> targetClass = AopUtils.getTargetClass(bean);
        Method[] methods = ReflectionUtils.getUniqueDeclaredMethods(targetClass,
            method -> method.isAnnotationPresent(Activate.class));
        for (Method method : methods) {
            activate(bean, beanName, method);
        }
        return bean;
    }

    private static void activate(Object bean, String beanName, Method method) {
        if (method.getParameterCount() != 0) {
            throw new BeanInitializationException(
                "@Activate method " + method + " of bean '" + beanName + "' must not take parameters");
        }
        ReflectionUtils.makeAccessible(method);
        try {
            method.invoke(bean);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new BeanInitializationException(
                "@Activate method " + method + " of bean '" + beanName + "' failed", cause);
        } catch (IllegalAccessException e) {
            throw new BeanInitializationException(
                "@Activate method " + method + " of bean '" + beanName + "' is not accessible", e);
        }
    }
}
