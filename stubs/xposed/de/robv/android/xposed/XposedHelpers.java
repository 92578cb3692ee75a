// Stand-in for the Xposed framework API: reflection helpers, doing real reflection.
package de.robv.android.xposed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public final class XposedHelpers {

    public static final class ClassNotFoundError extends Error {
        public ClassNotFoundError(Throwable cause) {
            super(cause);
        }
    }

    public static Class<?> findClass(String className, ClassLoader classLoader) {
        try {
            return Class.forName(className, false, classLoader);
        } catch (ClassNotFoundException | LinkageError e) {
            throw new ClassNotFoundError(e);
        }
    }

    public static Class<?> findClassIfExists(String className, ClassLoader classLoader) {
        try {
            return findClass(className, classLoader);
        } catch (ClassNotFoundError e) {
            return null;
        }
    }

    public static Method findMethodExactIfExists(Class<?> cls, String name, Class<?>... parameterTypes) {
        try {
            Method method = cls.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** The last argument is the callback; the ones before it are the parameter types. */
    public static XC_MethodHook findAndHookMethod(Class<?> cls, String name, Object... typesAndCallback) {
        // Xposed also accepts class names as strings; here every type must be a Class, or this
        // copy throws ArrayStoreException.
        Class<?>[] types = Arrays.copyOf(typesAndCallback, typesAndCallback.length - 1, Class[].class);
        Method method = findMethodExactIfExists(cls, name, types);
        if (method == null) {
            throw new NoSuchMethodError(cls.getName() + "#" + name);
        }
        return XposedBridge.hookMethod(method, (XC_MethodHook) typesAndCallback[typesAndCallback.length - 1]);
    }

    public static Object callMethod(Object obj, String name, Object... args) {
        return invoke(obj.getClass(), obj, name, args);
    }

    public static Object callStaticMethod(Class<?> cls, String name, Object... args) {
        return invoke(cls, null, name, args);
    }

    public static Object getObjectField(Object obj, String name) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalAccessError(e.getMessage());
            }
        }
        throw new NoSuchFieldError(name);
    }

    private static Object invoke(Class<?> cls, Object obj, String name, Object[] args) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // Takes the first fit in the unspecified getDeclaredMethods order, subclass first;
                // Xposed picks the most specific match instead.
                if (method.getName().equals(name) && (obj != null || Modifier.isStatic(method.getModifiers()))
                        && fits(method.getParameterTypes(), args)) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(obj, args);
                    } catch (IllegalAccessException e) {
                        throw new IllegalAccessError(e.getMessage());
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        // Xposed wraps the cause in InvocationTargetError; here it is thrown as
                        // is, and only checked causes are wrapped in RuntimeException.
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                        if (cause instanceof Error) throw (Error) cause;
                        throw new RuntimeException(cause);
                    }
                }
            }
        }
        throw new NoSuchMethodError(cls.getName() + "#" + name);
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) {
                if (types[i].isPrimitive()) return false;
            } else if (!wrap(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
