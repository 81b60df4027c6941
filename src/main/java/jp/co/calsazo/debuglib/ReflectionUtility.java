/*
 * Reads, writes and lists fields of arbitrary objects through reflection, and builds a text dump
 * of an object's instance fields for debugging. debugToString chains getFieldsFromObject, which
 * gathers declared fields of the runtime class and optionally its superclasses, with
 * selectNonStaticFields, then reads each value after making it accessible.
 */
package jp.co.calsazo.debuglib;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

public class ReflectionUtility {
	/**
	 * 指定したオブジェクトの指定したフィールドに設定されている値を取得する
	 * @param object フィールドに設定された値を取得したいオブジェクト
	 * @param fieldName 値を取得したいフィールドの名前
	 * @return フィールドが取得できた場合はフィールドに設定されている値、それ以外でnull
	 */
	public static Object getValueFromField(Object object, String fieldName) throws Exception {
		Object value = null;

		if ((object != null) && (fieldName != null) && (fieldName.length() > 0)) {
			// getDeclaredField searches only the runtime class's own fields, not inherited ones,
			// and throws NoSuchFieldException when the name is absent.
			Field field = object.getClass().getDeclaredField(fieldName);
			if (field != null) {
				field.setAccessible(true);
				value = field.get(object);
			}
		}

		return value;
	}

	/**
	 * 指定したオブジェクトの指定したフィールドに指定した値を設定する
	 * @param object フィールドに値を設定したいオブジェクト
	 * @param fieldName 値を設定したいフィールドの名前
	 * @param value フィールドに設定したい値
	 * @return 値を設定できた場合：true、それ以外：false
	 */
	public static boolean setValueToField(Object object, String fieldName, Object value) throws Exception {
		boolean result = false;

		if ((object != null) && (fieldName != null) && (fieldName.length() > 0)) {
			// As in getValueFromField, inherited fields are not found, and a value of the wrong
			// type makes Field.set throw.
			Field field = object.getClass().getDeclaredField(fieldName);
			if (field != null) {
				field.setAccessible(true);
				field.set(object, value);
				result = true;
			}
		}

		return result;
	}

	/**
	 * 指定したオブジェクトの全フィールドを取得する
	 * @param withSuperclass trueの場合、スーパークラスのフィールドも含める
	 */
	public static List<Field> getFieldsFromObject(Object object, boolean withSuperclass) {
		List<Field> fields = null;

		if (object != null) {
			fields = new ArrayList<>();
			Deque<Class> classStack = new ArrayDeque<>();

			if (withSuperclass) {
				// Pushing from the runtime class up to Object and then iterating from the deque's
				// head orders fields from Object down, e.g. for A extends B, B's fields come
				// before A's.
				for (Class clazz = object.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
					classStack.push(clazz);
				}
			} else {
				classStack.push(object.getClass());
			}

			for (Class clazz : classStack) {
				fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
			}
		}

		return fields;
	}

	public static List<Field> getFieldsFromObject(Object object) {
		return getFieldsFromObject(object, false);
	}

	public static List<Field> selectNonStaticFields(List<Field> fields) {
		List<Field> nonStaticFields = null;

		if (fields != null) {
			nonStaticFields = new ArrayList<>();
			for (Field field : fields) {
				if (!Modifier.isStatic(field.getModifiers())) {
					nonStaticFields.add(field);
				}
			}
		}

		return nonStaticFields;
	}

	/**
	 * Returns null when object is null; otherwise the text starts with "Class:" and the simple
	 * name, then one tab-indented line per instance field as name(type): value.
	 */
	public static String debugToString(Object object, boolean withSuperclass) throws Exception {
		String objectDump = null;

		List<Field> nonStaticFields = selectNonStaticFields(getFieldsFromObject(object, withSuperclass));
		if ((object != null) && (nonStaticFields != null)) {
			StringBuilder sb = new StringBuilder();

			sb.append("Class:" + object.getClass().getSimpleName() + "\n");

			for (Field field : nonStaticFields) {
				String fieldName  = field.getName();
				String typeName   = field.getGenericType().toString();
				field.setAccessible(true);
				Object fieldValue = field.get(object);

				sb.append("\t" + fieldName + "(" + typeName + "): " + fieldValue + "\n");
			}

			objectDump = sb.toString();
		}

		return objectDump;
	}

	public static String debugToString(Object object) throws Exception {
		return debugToString(object, false);
	}
}
