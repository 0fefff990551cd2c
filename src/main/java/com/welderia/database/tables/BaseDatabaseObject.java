/*
 * Gives entity classes name-based access to their properties through reflection, and builds a text
 * round trip on top of that access. getFieldValue finds a getX or isX accessor from a field name,
 * and setFieldValue finds setX and converts the incoming string to the setter's parameter type.
 * toPersistenceString passes each @Column field through getFieldValue, and fromPersistenceString
 * splits the text and feeds each name and value pair to setFieldValue. Setter lookups go through
 * methodMap, which is built once per instance on first use. Reflection failures are swallowed, so
 * a missing or failing accessor either leaves a field untouched or yields null.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
import com.welderia.database.operations.DBOperations;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.persistence.Column;

// the base object that database tables derive from.
public abstract class BaseDatabaseObject {
	/**
	 * Both setters map this marker back to null, so a null value survives the round trip.
	 */
	public static final String NULL_VALUE_STR = "$$NULLVALUE$$";
	public final String XML_FIELD_NAME = "xmlData";
	private Hashtable<String, Method> methodMap = null;

	/**
	 * The map holds only methods declared on the runtime class itself, so setters inherited from a
	 * superclass are not found, and overloads that share a name overwrite each other until the
	 * last one remains.
	 */
	private void constructMethodMap() {
		methodMap = new Hashtable<String, Method>();
		Method[] methods = this.getClass().getDeclaredMethods();
		for (int i = 0; i < methods.length; i++) {
			methodMap.put(methods[i].getName(), methods[i]);
		}
	}

	public void save() {
		DBOperations.saveObject(this);
	}

	public void delete() {
		DBOperations.deleteObject(this);
	}

	/**
	 * Capitalizes the first letter to form accessor names, for example installedDate becomes
	 * InstalledDate; an empty name throws StringIndexOutOfBoundsException.
	 */
	private String modifiedFieldName(String fieldName) {
		return Character.toUpperCase(fieldName.charAt(0))
				+ fieldName.substring(1);
	}

	public Object getFieldValue(String fieldName) {
		String modifiedFieldName = modifiedFieldName(fieldName);
		String[] methodNames =
		{ "get" + modifiedFieldName, "is" + modifiedFieldName };

		Method m = null;
		for (int i = 0; i < methodNames.length; i++) {
			try {
				// Public methods, inherited ones included, are tried first; the declared lookup
				// then also reaches non-public methods of this class.
				m = this.getClass().getMethod(methodNames[i]);
			} catch (NoSuchMethodException ns) {
				try {
					m = this.getClass().getDeclaredMethod(methodNames[i]);
				} catch (NoSuchMethodException ns2) {
				}
			}

			if (m != null)
				break;
		}

		// Any failure during invocation is swallowed and reported as null, the same result as a
		// missing getter.
		try {
			if (m == null)
				return null;

			return m.invoke(this);
		} catch (Exception ex) {

		}
		return null;
	}

	public void setFieldValue(String fieldName, String fieldValue) {
		if (methodMap == null)
			constructMethodMap();

		if (NULL_VALUE_STR.equals(fieldValue))
			fieldValue = null;

		String methodName = "set" + modifiedFieldName(fieldName);
		Method m = null;
		try {
			m = methodMap.get(methodName);
			if (m == null)
				return;

			Class<?>[] paramClasses = m.getParameterTypes();
			if ((paramClasses == null) || (paramClasses.length == 0))
				return;

			Class<?> argClass = paramClasses[0];
			// Dates arrive as epoch milliseconds, so "1000" becomes new Date(1000L); a non-numeric
			// value throws, and the setter is not called.
			if (argClass == Date.class) {
				Constructor<?> dateConstructor = (Constructor<?>) argClass
						.getConstructor(long.class);
				Object arg = null;
				if ((dateConstructor != null) && (fieldValue != null)) {
					arg = dateConstructor.newInstance(Long
							.parseLong(fieldValue));
				} else
					arg = fieldValue;

				m.invoke(this, arg);
				return;
			}

			// A primitive setter needs a wrapper class that has a String constructor, so "5"
			// becomes new Integer("5"), which invoke then unboxes; a null value for a primitive
			// setter makes invoke throw, and the field keeps its value.
			if (argClass == int.class)
				argClass = Integer.class;
			else if (argClass == short.class)
				argClass = Short.class;
			else if (argClass == boolean.class)
				argClass = Boolean.class;
			else if (argClass == float.class)
				argClass = Float.class;
			else if (argClass == double.class)
				argClass = Double.class;

			Constructor<?> stringParamConstructor = (Constructor<?>) argClass
					.getConstructor(String.class);
			Object arg = null;
			if ((stringParamConstructor != null) && (fieldValue != null)) {
				arg = stringParamConstructor.newInstance(fieldValue);
			} else
				arg = fieldValue;

			m.invoke(this, arg);

		} catch (Exception ex) {
		}

	}

	/**
	 * Passes the value through without conversion; it must already match the setter's parameter
	 * type, or the call fails without any error being raised.
	 */
	public void setFieldObjectValue(String fieldName, Object fieldValue) {
		if (methodMap == null)
			constructMethodMap();

		if (NULL_VALUE_STR.equals(fieldValue))
			fieldValue = null;

		String methodName = "set" + modifiedFieldName(fieldName);
		Method m = null;
		try {
			m = methodMap.get(methodName);
			if (m == null)
				return;

			m.invoke(this, fieldValue);

		} catch (Exception ex) {
		}
	}

	/**
	 * Builds "ClassName;name:value;…", for example "…;id:5;personId:0;". Field order follows
	 * getDeclaredFields. A value's '%', ';' and '|' are written as %25, %3B and %7C.
	 */
	public String toPersistenceString() {
		Field[] fields = this.getClass().getDeclaredFields();

		StringBuilder builder = new StringBuilder();
		builder.append(this.getClass().getName() + ";");
		for (int i = 0; i < fields.length; i++) {

			// Only @Column fields are written, so join-column references such as memberId are left
			// out.
			if ((fields[i].getAnnotation(Column.class) != null)
					&& (fields[i]
							.getAnnotation(DontPersistWhenSerializing.class) == null)) {
				String name = fields[i].getName();

				Object value = getFieldValue(name);
				if (value != null) {
					if (value instanceof Date) {
						builder.append(name + ":" + ((Date) value).getTime()
								+ ";");
					} else
						builder.append(name + ":" + value.toString().replace("%", "%25").replace(";", "%3B").replace("|", "%7C") + ";");
				} else
					builder.append(name + ":" + NULL_VALUE_STR + ";");
			}
		}

		return builder.toString();
	}

	/**
	 * The leading class-name token has no ':' and is skipped. Each name ends at its first ':', and
	 * the value is the rest, with the ';' and '|' that toPersistenceString encoded restored.
	 */
	public void fromPersistenceString(String data) {
		if (methodMap == null)
			constructMethodMap();

		StringTokenizer st = new StringTokenizer(data, ";");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			int colon = token.indexOf(':');

			// A token with no ':', such as the leading class name, or a token that starts with ':'
			// yields no name and is skipped.
			String fieldName = colon > 0 ? token.substring(0, colon) : null;
			// A token with nothing after the colon is also skipped; %25 is decoded last, so text
			// such as %253B comes back as %3B rather than ';'.
			String fieldValue = colon > 0 && colon < token.length() - 1
					? token.substring(colon + 1).replace("%3B", ";").replace("%7C", "|").replace("%25", "%") : null;

			if ((fieldName != null) && (fieldValue != null))
				setFieldValue(fieldName, fieldValue);
		}

	}
}
