package com.zenrelio.dllw.utils;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.utils.gymnastics.FieldConstraint;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Moves the public fields of beans to and from other beans, ContentValues and cursors.
 * <p>
 * A column is matched to the field of the same name, or else to the camel-case form of a
 * snake_case column (motion_id to motionId). Numbers and texts are stored as they are, booleans as
 * "true"/"false" (the form the queries ask, isChecked="true"), dates as yyyy-MM-dd HH:mm:ss,
 * string arrays comma-joined ("3,4"), anything else (lists, other arrays, nested beans) as JSON.
 * Fields marked FieldConstraint(canOverwrite = false) have no column and are left out. The id of
 * a BaseDataObject is protected and goes through getId/setId.
 */
public class BeanUtils {
    private static final Gson gson = new Gson();
    /** Gson for the log: it leaves out the Android objects a bean holds (a BluetoothDevice). */
    private static final Gson logGson = new GsonBuilder()
            .addSerializationExclusionStrategy(new ExclusionStrategy() {
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getDeclaredClass().getName().startsWith("android.");
                }

                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).create();
    private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";

    /** Copies every public field of src into the dest field of the same name and a fitting type. */
    public static void copyProperties(Object dest, Object src) {
        if (dest == null || src == null) {
            return;
        }
        for (Field from : src.getClass().getFields()) {
            if (!isValueField(from)) {
                continue;
            }
            try {
                Field to = dest.getClass().getField(from.getName());
                if (!isValueField(to)) {
                    continue;
                }
                Object value = from.get(src);
                if (value == null ? !to.getType().isPrimitive() : wrap(to.getType()).isInstance(value)) {
                    to.set(dest, value);
                }
            } catch (Exception e) {
                // no such field in dest, or not assignable
            }
        }
    }

    /** All columned fields of bean under their field names, plus id for a BaseDataObject. */
    public static ContentValues toContentValues(Object bean) {
        ContentValues values = new ContentValues();
        for (Field field : bean.getClass().getFields()) {
            if (isValueField(field) && canOverwrite(field)) {
                put(values, field.getName(), field, bean);
            }
        }
        if (bean instanceof BaseDataObject) {
            values.put("id", ((BaseDataObject) bean).getId());
        }
        return values;
    }

    /** Puts the value of each named column's field into values. */
    public static void toContentValues(Object bean, ContentValues values, String[] columns) {
        for (String column : columns) {
            String name = column.trim();
            Field field = findField(bean.getClass(), name);
            if (field != null) {
                put(values, name, field, bean);
            }
        }
    }

    public static void beanToContentValues(Object bean, ContentValues values, String[] columns) {
        toContentValues(bean, values, columns);
    }

    public static void putColumnValues(Object bean, ContentValues values, String[] columns) {
        toContentValues(bean, values, columns);
    }

    public static void fillContentValues(Object bean, ContentValues values, String[] columns) {
        toContentValues(bean, values, columns);
    }

    public static void writeToValues(Object bean, ContentValues values, String[] columns) {
        toContentValues(bean, values, columns);
    }

    /** The named fields under their field names. */
    public static void copyFields(Object bean, ContentValues values, String[] fields) {
        toContentValues(bean, values, fields);
    }

    /**
     * The simple-typed fields of the bean's own classes (not those of BaseDataObject) under
     * snake_case column names.
     */
    public static void putAllValues(Object bean, ContentValues values) {
        for (Field field : bean.getClass().getFields()) {
            if (isValueField(field) && canOverwrite(field) && isSimple(field.getType())
                    && field.getDeclaringClass() != BaseDataObject.class) {
                put(values, StringUtils.camelToSnake(field.getName()), field, bean);
            }
        }
    }

    /** Sets each field that has a column in the cursor's current row. */
    public static void readFromCursor(Object bean, Cursor cursor) {
        String[] columns = cursor.getColumnNames();
        for (int i = 0; i < columns.length; i++) {
            if ("id".equals(columns[i]) && bean instanceof BaseDataObject) {
                ((BaseDataObject) bean).setId(cursor.getInt(i));
                continue;
            }
            Field field = findField(bean.getClass(), columns[i]);
            if (field == null || !canOverwrite(field)) {
                continue;
            }
            try {
                Object value = readValue(cursor, i, field);
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(bean, value);
                }
            } catch (Exception e) {
                AppLog.logDefault("BeanUtils: " + columns[i] + " " + e.getMessage());
            }
        }
    }

    public static void cursorToBean(Object bean, Cursor cursor) {
        readFromCursor(bean, cursor);
    }

    public static void fromCursor(Object bean, Cursor cursor) {
        readFromCursor(bean, cursor);
    }

    public static void copyFromCursor(Object bean, Cursor cursor) {
        readFromCursor(bean, cursor);
    }

    public static void fillFromCursor(Object bean, Cursor cursor) {
        readFromCursor(bean, cursor);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static String toJsonString(Object object) {
        return gson.toJson(object);
    }

    /** The object as JSON for the log, leaving out the Android objects it holds (a BluetoothDevice). */
    public static String toLogString(Object object) {
        return object == null ? "null" : object.getClass().getSimpleName() + logGson.toJson(object);
    }

    /** The instance fields declared by the object's class. */
    public static Iterator<Field> getFieldIterator(Object object) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : object.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                fields.add(field);
            }
        }
        return fields.iterator();
    }

    private static boolean isValueField(Field field) {
        int mod = field.getModifiers();
        return !Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.isSynthetic();
    }

    private static boolean canOverwrite(Field field) {
        FieldConstraint constraint = field.getAnnotation(FieldConstraint.class);
        return constraint == null || constraint.canOverwrite();
    }

    private static Field findField(Class<?> cls, String column) {
        try {
            return cls.getField(column);
        } catch (NoSuchFieldException e) {
            try {
                return cls.getField(StringUtils.snakeToCamel(column));
            } catch (NoSuchFieldException e2) {
                return null;
            }
        }
    }

    private static boolean isSimple(Class<?> type) {
        return type.isPrimitive() || Number.class.isAssignableFrom(type) || type == String.class
                || type == Boolean.class || type == Date.class;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == boolean.class) return Boolean.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    private static void put(ContentValues values, String key, Field field, Object bean) {
        Object value;
        try {
            value = field.get(bean);
        } catch (IllegalAccessException e) {
            return;
        }
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            values.put(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else if (value instanceof Boolean) {
            values.put(key, value.toString());
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Date) {
            values.put(key, StringUtils.formatDate((Date) value, DATETIME));
        } else if (value instanceof String[]) {
            values.put(key, String.join(",", (String[]) value));
        } else {
            values.put(key, gson.toJson(value));
        }
    }

    private static Object readValue(Cursor cursor, int index, Field field) {
        Class<?> type = wrap(field.getType());
        if (cursor.isNull(index)) {
            return null;
        }
        if (type == Integer.class) return cursor.getInt(index);
        if (type == Long.class) return cursor.getLong(index);
        if (type == Float.class) return cursor.getFloat(index);
        if (type == Double.class) return cursor.getDouble(index);
        if (type == Short.class) return cursor.getShort(index);
        if (type == Boolean.class) return Boolean.valueOf(cursor.getString(index));
        if (type == String.class) return cursor.getString(index);
        if (type == Date.class) return StringUtils.parseDate(cursor.getString(index), DATETIME);
        if (type == String[].class) return cursor.getString(index).split(",");
        return gson.fromJson(cursor.getString(index), field.getGenericType());
    }
}
