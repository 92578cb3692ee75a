/*
 * Reflection helpers for the host's classes: they find a class through the host class loader kept
 * in BuildInfo, read fields by name or by type, and find methods by signature. Field and method
 * searches walk from the given class up through its superclasses. They return the first match,
 * made accessible, or null when nothing matches.
 */
package app.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import app.core.BuildInfo;
import de.robv.android.xposed.XposedHelpers;

/**
 * Reflection on the host's classes.
 */
public final class ReflectHelper {

    /** The host class of that name, null when it is absent or the name is empty. */
    public static Class<?> findClass(String name) {
        // Without the host class loader no lookup is possible, so null is returned before any call
        // into Xposed.
        if (name == null || name.isEmpty() || BuildInfo.classLoader == null) {
            return null;
        }
        return XposedHelpers.findClassIfExists(name, BuildInfo.classLoader);
    }

    /** The value of the field of that name and type declared by cls or a superclass. */
    public static Object getFieldValue(Class<?> cls, Object obj, String name, Class<?> type) {
        // Subclass fields are checked first, so a field wins over a superclass field of the same
        // name. A null type matches any field type, and obj may be null only for a static field.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name) && (type == null || field.getType() == type)) {
                    return read(field, obj);
                }
            }
        }
        return null;
    }

    /** The value of the first field whose type is type or a subtype of it. */
    public static Object getFieldValueByType(Object obj, Class<?> type) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // When several fields fit, the first one getDeclaredFields returns wins, and that
                // array has no fixed order.
                if (type.isAssignableFrom(field.getType())) {
                    return read(field, obj);
                }
            }
        }
        return null;
    }

    public static <T> T getObjectField(Object obj, String name, Class<T> type) {
        // Only the name decides which field is read. A missing field gives null, and a value that
        // is not a T throws ClassCastException.
        return type.cast(getFieldValue(obj.getClass(), obj, name, null));
    }

    /**
     * The method of cls with that return type and those parameters; an empty name matches any
     * method of that signature. Null when there is none.
     */
    public static Method findMethod(Class<?> cls, String name, Class<?> returnType, Class<?>[] params) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // Parameter types must match exactly and in order. The return type is compared by
                // identity too, so a subtype does not match.
                if ((name.isEmpty() || method.getName().equals(name)) && method.getReturnType() == returnType
                        && Arrays.equals(method.getParameterTypes(), params)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }

    private static Object read(Field field, Object obj) {
        try {
            field.setAccessible(true);
            // IllegalAccessException yields null, the same result as a missing field, so a caller
            // cannot tell the two apart.
            return field.get(obj);
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
