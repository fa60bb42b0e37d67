/*
 * Both lookups walk the class chain from the instance's runtime class up to Object, using
 * getDeclaredField or getDeclaredMethod at each level. The first match wins, so a subclass member
 * hides a superclass member of the same name. Interfaces are not searched, so a default method is
 * never found. A null instance throws NullPointerException at getClass.
 */
package com.obrevo.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Finds a (possibly private) field or method of an object, searching its class and then each
 * superclass; the member found is made accessible.
 */
public class WLCGShareReflectUtil {

    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                // The field is returned from the most derived class that declares it.
                return field;
            } catch (NoSuchFieldException ignored) {
                // try the superclass
            }
        }
        // This is reached only after every class up to Object has been tried.
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    public static Method findMethod(Object instance, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                // Parameter types must equal the declared ones exactly: int.class does not match
                // Integer.class, and a subtype does not match.
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method;
            } catch (NoSuchMethodException ignored) {
                // try the superclass
            }
        }
        throw new NoSuchMethodException("Method " + name + " with parameters "
                + Arrays.asList(parameterTypes) + " not found in " + instance.getClass());
    }
}
