/*
 * Converts between JSON text and plain Java objects by reflection over their fields, using
 * org.json to parse and build. fromJson parses the text and fills a new instance field by field in
 * parseObject, recursing through parseList, parseTypedList and parseElement for nested lists and
 * objects. toJson goes the other way: toJsonValue sends each value to toJsonArray or toJsonObject,
 * and these read fields through readField. Both directions name JSON keys after the field or its
 * FieldAlias, and both try a public method found by findAccessor before touching the field
 * directly. The class keeps no state between calls.
 */
package com.yd.newsdk.sdk.utils.json;

import android.text.TextUtils;

import com.yd.newsdk.sdk.utils.json.annotations.Expose;
import com.yd.newsdk.sdk.utils.json.annotations.FieldAlias;
import com.yd.newsdk.sdk.utils.json.annotations.MethodAlias;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonMapper {
    /**
     * Any parsing or casting failure is printed and yields null instead of throwing.
     */
    public final <T> T fromJson(Class<T> clazz, String json) {
        T result = null;
        try {
            // Only the exact List class takes the array branch; ArrayList or any other class is
            // parsed as a JSON object.
            if (clazz.equals(List.class)) {
                result = (T) parseList(new JSONArray(json), (ParameterizedType) clazz.getGenericSuperclass());
            } else {
                JSONObject jsonObject = new JSONObject(json);
                result = parseObject(jsonObject, clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private <T> T parseObject(JSONObject jsonObject, Class<T> clazz) {
        T object = null;
        try {
            // Requires an accessible no-argument constructor. Without one, this object comes out
            // null, and so does any parent field meant to hold it.
            object = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Only fields declared on clazz itself are filled, so superclass fields keep their
        // defaults. toJson, by contrast, walks the superclass chain.
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            FieldAlias alias = field.getAnnotation(FieldAlias.class);
            String name;
            if (alias != null) {
                name = alias.value();
            } else {
                name = field.getName();
            }
            Object value = null;
            Class fieldType = field.getType();
            // The opt getters never throw. A missing or mismatched key gives 0, NaN, false or "",
            // so such fields are overwritten with those defaults rather than left at their initial
            // values; a boxed Integer field gets 0, not null.
            if (fieldType.equals(int.class) || fieldType.equals(Integer.class)) {
                value = jsonObject.optInt(name);
            } else if (fieldType.equals(long.class) || fieldType.equals(Long.class)) {
                value = jsonObject.optLong(name);
            } else if (fieldType.equals(double.class) || fieldType.equals(Double.class)) {
                value = jsonObject.optDouble(name);
            } else if (fieldType.equals(float.class) || fieldType.equals(Float.class)) {
                // float fields take the double value narrowed, so a missing key gives Float.NaN.
                value = (float) jsonObject.optDouble(name);
            } else if (fieldType.equals(String.class)) {
                value = jsonObject.optString(name);
            } else if (fieldType.equals(JSONObject.class)) {
                value = jsonObject.optJSONObject(name);
            } else if (fieldType.equals(boolean.class) || fieldType.equals(Boolean.class)) {
                value = jsonObject.optBoolean(name);
            } else if (fieldType.equals(List.class)) {
                JSONArray jsonArray = jsonObject.optJSONArray(name);
                if (jsonArray != null) {
                    value = parseList(jsonArray, (ParameterizedType) field.getGenericType());
                }
            } else {
                JSONObject parsedValue = jsonObject.optJSONObject(name);
                if (parsedValue != null) {
                    value = parseObject(parsedValue, field.getType());
                }
            }
            if (value == null) {
                continue;
            }

            if (value == null) {
                continue;
            }
            // With the empty prefix, the accessor is a public method named after the capitalised
            // key (key "title" looks for "Title") or one whose MethodAlias equals the key.
            Method accessor = findAccessor("", object, field);
            try {
                if (accessor != null) {
                    accessor.invoke(object, value);
                } else {
                    field.set(object, value);
                }
            } catch (Exception e) {
                // If invoking the method fails, for instance because it takes no argument, the
                // field is set directly instead.
                try {
                    field.set(object, value);
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return object;
    }

    /**
     * type is the declared generic type. For List<List<Item>>, the argument List<Item> is itself
     * parameterized, so each element array is parsed recursively into a List<Item>. A wildcard or
     * type-variable argument leaves the result null.
     */
    private <T> ArrayList<T> parseList(JSONArray array, ParameterizedType type) {
        ArrayList<T> list = null;
        Type[] types = type.getActualTypeArguments();
        if (types.length > 0) {
            if (types[0] instanceof Class) {
                list = parseTypedList(array, (Class<T>) types[0]);
            }
            if (types[0] instanceof ParameterizedType) {
                list = new ArrayList<>();
                for (int i = 0; i < array.length(); ++i) {
                    list.add((T) parseList(array.optJSONArray(i), (ParameterizedType) types[0]));
                }
            }
        }
        return list;
    }

    /**
     * Parses a typed list from a JSON array.
     *
     * @param array      The JSON array
     * @param actualType The inner types class
     * @param <T>        The parameterized type
     */
    private <T> ArrayList<T> parseTypedList(JSONArray array, Class<T> actualType) {
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            // Elements that parse to null, such as a non-object entry in a list of beans, are
            // dropped, so the result can be shorter than the array.
            Object element = parseElement(array, i, actualType);
            if (element != null) {
                list.add((T) element);
            }
        }
        return list;
    }

    private Object parseElement(JSONArray array, int i, Class<?> clazz) {
        Object result = null;
        // int, double, String and boolean elements get the opt defaults (0, NaN, "", false) for
        // mismatched entries. Other element types, such as Long or Float, go to the object branch
        // like any bean class.
        if (clazz.equals(int.class) || clazz.equals(Integer.class)) {
            result = array.optInt(i);
        } else if (clazz.equals(double.class) || clazz.equals(Double.class)) {
            result = array.optDouble(i);
        } else if (clazz.equals(String.class)) {
            result = array.optString(i);
        } else if (clazz.equals(boolean.class) || clazz.equals(Boolean.class)) {
            result = array.optBoolean(i);
        } else if (clazz.equals(List.class)) {
            if (array.optJSONArray(i) != null) {
                result = parseList(array, (ParameterizedType) clazz.getGenericSuperclass());
            }
        } else {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                result = parseObject(obj, clazz);
            }
        }
        return result;
    }

    /**
     * Converts the given object to a JSON string; null gives an empty string.
     * Lists and arrays become JSON arrays, maps and other objects become JSON objects.
     * Fields are read by reflection, including those of superclasses; fields marked
     * with {@link Expose} are skipped.
     *
     * @param bean The object to convert into a JSON String.
     */
    public final String toJson(Object bean) {
        if (bean == null) {
            return "";
        }
        return toJsonValue(bean).toString();
    }

    /**
     * Converts a value into a form that {@link JSONObject} and {@link JSONArray} accept.
     * NaN doubles and floats become 0.
     *
     * @param value
     * @return The JSON value for the object, or null for null.
     */
    private Object toJsonValue(Object value) {
        if (value == null) {
            return null;
        }

        // Boxed primitives and strings pass through unchanged. NaN is replaced because org.json
        // rejects non-finite numbers.
        if (isPlainValue(value)) {
            if (value instanceof Double) {
                if (((Double) value).isNaN()) {
                    value = new Integer(0);
                }
            }

            if (value instanceof Float) {
                if (((Float) value).isNaN()) {
                    value = new Integer(0);
                }
            }
            return value;
        }
        Class<?> vc = value.getClass();
        // Arrays of any component type, including primitive arrays, become a JSONArray, and so do
        // Lists. An existing JSONObject is reused as it is. Everything else, Maps included, goes
        // to toJsonObject.
        if (vc.isArray() || value instanceof List) {
            return toJsonArray(value);
        } else if (value instanceof JSONObject) {
            return (JSONObject) value;
        } else {
            return toJsonObject(value);
        }
    }

    private JSONArray toJsonArray(Object value) {
        if (value == null) {
            return null;
        }
        JSONArray array = null;
        if (value instanceof List) {
            array = new JSONArray();
            List list = (List) value;
            for (Object o : list) {
                // Null entries fail isPlainValue and go through toJsonValue, which returns null,
                // so they are appended as null.
                if (isPlainValue(o)) {
                    array.put(o);
                } else {
                    array.put(toJsonValue(o));
                }
            }
        } else {
            Class<?> vc = value.getClass();
            if (vc.isArray()) {
                array = new JSONArray();
                // java.lang.reflect.Array also reads primitive arrays, boxing each element, so
                // int[]{1,2} becomes [1,2].
                int len = java.lang.reflect.Array.getLength(value);
                for (int i = 0; i < len; i++) {
                    Object o = java.lang.reflect.Array.get(value, i);
                    array.put(toJsonValue(o));
                }
            }
        }
        return array;
    }

    private JSONObject toJsonObject(Object value) {
        if (value == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        if (value instanceof Map) {
            Map map = (Map) value;
            for (Object entry : map.entrySet()) {
                try {
                    Map.Entry e = (Map.Entry) entry;
                    // Keys must be Strings. Any other key type throws ClassCastException, which
                    // the JSONException catch does not handle, so it escapes toJson.
                    String key = (String) e.getKey();
                    Object v = e.getValue();
                    // When v is null, put removes the key, so null map values are left out of the
                    // output.
                    if (isPlainValue(v)) {
                        jsonObject.put(key, v);
                    } else {
                        jsonObject.put(key, toJsonValue(v));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        } else {
            // Fields come subclass first, then each superclass up to Object, and static fields are
            // included. For B extends A, B's fields are put before A's, so if both declare the
            // same key, A's value is put later and wins.
            Field[] declaredFields = collectFields(new Field[]{}, value.getClass());
            for (Field field : declaredFields) {
                Expose expose = field.getAnnotation(Expose.class);
                if (expose != null) {
                    continue;
                }
                field.setAccessible(true);
                String name;
                FieldAlias alias = field.getAnnotation(FieldAlias.class);
                if (alias != null) {
                    name = alias.value();
                } else {
                    name = field.getName();
                }
                Object v = readField(value, field);
                Object o = toJsonValue(v);
                // Fields whose value converts to null are left out of the object.
                if (o != null) {
                    try {
                        jsonObject.put(name, o);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonObject;
    }

    /**
     * Recursively appends each class's declared fields after those already gathered, stopping once
     * the superclass is Object.
     */
    private static Field[] collectFields(Field[] fields, Class<?> aClass) {
        Field[] declaredFields = aClass.getDeclaredFields();
        Field[] result = new Field[fields.length + declaredFields.length];
        System.arraycopy(fields, 0, result, 0, fields.length);
        System.arraycopy(declaredFields, 0, result, fields.length, declaredFields.length);
        Class<?> superclass = aClass.getSuperclass();
        if (superclass.equals(Object.class)) {
            return result;
        }
        return collectFields(result, superclass);
    }

    /**
     * Reads through a matching public method when one exists, otherwise straight from the field.
     * If the invocation fails, for example because the method found takes an argument, it falls
     * back to the field and returns null only if that also fails.
     */
    private static Object readField(Object value, Field field) {
        String prefix;
        if (field.getType().equals(boolean.class) || field.getType().equals(Boolean.class)) {
            prefix = "";
        } else {
            prefix = "";
        }
        Method accessor = findAccessor(prefix, value, field);
        try {
            if (accessor != null) {
                return accessor.invoke(value);
            } else {
                return field.get(value);
            }
        } catch (Exception e) {
            try {
                return field.get(value);
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Scans every public method, inherited ones included, and returns the first whose MethodAlias
     * equals the key or whose name equals the prefix plus the key with its first letter
     * upper-cased. With an empty prefix, key "id" matches a method "Id". Parameter count is not
     * checked, and an empty key throws StringIndexOutOfBoundsException at the substring call.
     */
    private static Method findAccessor(String prefix, Object value, Field field) {
        String name;
        FieldAlias alias = field.getAnnotation(FieldAlias.class);
        if (alias != null) {
            name = alias.value();
        } else {
            name = field.getName();
        }
        String methodName = prefix + name.substring(0, 1).toUpperCase() + name.substring(1);
        Method[] methods = value.getClass().getMethods();
        for (Method m : methods) {
            MethodAlias methodAlias = m.getAnnotation(MethodAlias.class);
            if (methodAlias != null) {
                if (TextUtils.equals(methodAlias.value(), name)) {
                    return m;
                }
            }
            if (TextUtils.equals(methodName, m.getName())) {
                return m;
            }
        }
        return null;
    }

    /**
     * True only for boxed primitives and String. null gives false, so callers send it through
     * toJsonValue.
     */
    private static boolean isPlainValue(Object value) {
        if (value == null) {
            return false;
        }
        Class<?> vc = value.getClass();
        return vc.isPrimitive()
                || value instanceof Boolean
                || value instanceof Byte
                || value instanceof Character
                || value instanceof Double
                || value instanceof Float
                || value instanceof Integer
                || value instanceof Long
                || value instanceof Short
                || value instanceof String;
    }
}
