/*
 * Serializable record of a target, a method name and an argument list, which invoke calls later by
 * reflection.
 */
package com.ixdedex.base;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class MethodInvoker implements Serializable {
    private String methodName;
    private Object target;
    private List args;

    public MethodInvoker(Object target, String methodName, List args) {
        this.methodName = methodName;
        this.target = target;
        this.args = args;
    }

    private Class[] typesOf(Object... arguments) {
        Class[] types = new Class[arguments.length];

        for (int i = 0; i < types.length; i++) {
            types[i] = arguments[i].getClass();
        }

        return types;
    }

    /**
     * Looks up a public method by the runtime classes of the arguments, so the declared parameter
     * types must match exactly: an Integer argument will not find a method taking int or Object.
     * Arguments must be non-null, and a null or empty list calls the no-argument method.
     */
    public Object invoke() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (args != null && args.size() > 0) {
            return target.getClass().getMethod(methodName, typesOf(args.toArray())).invoke(target, args.toArray());
        } else {
            return target.getClass().getMethod(methodName).invoke(target);
        }
    }
}
