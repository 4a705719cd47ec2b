package com.gallabex.util;

import java.lang.annotation.Annotation;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeanHelper
{
	/**
	 * lookupClass() yields BeanHelper itself.
	 */
	private static final Logger log = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());


	/**
	 * Returns the property name for the specified &quot;get&quot;, &quot;set&quot;
	 * or &quot;is&quot; method name.
	 *
	 * @param methodName the method name
	 * @return the property name or null if the specified method is neither a
	 *         &quot;get&quot;, a &quot;set&quot; nor an &quot;is&quot; method
	 */
	public static String toPropertyName(String methodName)
	{
		String propertyName = null;
		if (methodName != null)
		{
			// "is" is checked first and any name starting with it counts, e.g. "isOpen" gives
			// "open". A bare "is", "get" or "set" gives null.
			if (methodName.length() > 2 && methodName.startsWith("is"))
			{
				propertyName = methodName.substring(2);
			}
			else if (methodName.length() > 3 && (methodName.startsWith("get") || methodName.startsWith("set")))
			{
				propertyName = methodName.substring(3);
			}

			if (propertyName != null)
			{
				// Only the first character is lowered, e.g. "getURL" gives "uRL".
				propertyName = Character.toLowerCase(propertyName.charAt(0)) + propertyName.substring(1);
			}
		}
		return propertyName;
	}


	/**
	 * Returns the &quot;getter&quot; method name for the specified property name.
	 * <p>
	 * Example: the &quot;getter&quot; of property &quot;myLabel&quot; is
	 * </p>
	 *
	 * <pre>
	 * public Label getMyLabel();
	 * </pre>
	 *
	 * @param propertyName the property name
	 * @return the getter method name. Not null
	 * @throws NullPointerException if the specified property name is null
	 * @throws IllegalArgumentException if the specified property name is the empty String.
	 */
	public static String toGetMethodName(String propertyName)
	{
		Objects.requireNonNull(propertyName);
		if (propertyName.isEmpty()) { throw new IllegalArgumentException(
				"Parameter 'propertyName' must not be empty."); }

		String methodName = null;
		StringBuilder sb = new StringBuilder(propertyName.length() + 3);
		sb.append("get");
		sb.append(Character.toUpperCase(propertyName.charAt(0)));
		if (propertyName.length() > 1)
		{
			sb.append(propertyName.substring(1));
		}
		methodName = sb.toString();
		return methodName;
	}


	/**
	 * Returns the &quot;is&quot; method name for the specified property name.
	 * <p>
	 * Example: the &quot;is&quot; of property &quot;open&quot; is
	 * </p>
	 *
	 * <pre>
	 * public boolean isOpen();
	 * </pre>
	 *
	 * @param propertyName the property name
	 * @return the is method name or null if the parameter propertyName is null
	 *         or the empty String.
	 */
	public static String toIsMethodName(String propertyName)
	{
		String methodName = null;
		if (propertyName != null && propertyName.length() > 0)
		{
			StringBuilder sb = new StringBuilder(propertyName.length() + 2);
			sb.append("is");
			sb.append(Character.toUpperCase(propertyName.charAt(0)));
			if (propertyName.length() > 1)
			{
				sb.append(propertyName.substring(1));
			}
			methodName = sb.toString();
		}
		return methodName;
	}


	/**
	 * Returns the &quot;setter&quot; method name for the specified property name.
	 * <p>
	 * Example: the &quot;setter&quot; of property &quot;myLabel&quot; is
	 * </p>
	 *
	 * <pre>
	 * public void setMyLabel(Label myLabel);
	 * </pre>
	 *
	 * @param propertyName the property name
	 * @return the setter method name. Not null
	 * @throws NullPointerException if the specified property name is null
	 * @throws IllegalArgumentException if the specified property name is the empty String.
	 */
	public static String toSetMethodName(String propertyName)
	{
		Objects.requireNonNull(propertyName);
		if (propertyName.isEmpty()) { throw new IllegalArgumentException(
				"Parameter 'propertyName' must not be empty."); }

		String methodName = null;
		StringBuilder sb = new StringBuilder(propertyName.length() + 3);
		sb.append("set");
		sb.append(Character.toUpperCase(propertyName.charAt(0)));
		if (propertyName.length() > 1)
		{
			sb.append(propertyName.substring(1));
		}
		methodName = sb.toString();
		return methodName;
	}


	/**
	 * <p>
	 * Returns the specified annotation or null when the class does not
	 * contain a field or a &quot;getter&quot; or an &quot;is&quot; method with
	 * the specified property name or when none of them is annotated with the
	 * specified annotation.
	 * </p>
	 * <p>
	 * Work also with inheritance.
	 * </p>
	 *
	 * @param annotationClass the specified annotation class
	 * @param clazz the class to introspect
	 * @param property the property name
	 * @return the annotation or null if the specified property does not exist or
	 *         has not the specified annotation
	 */
	public static <A extends Annotation> A getAnnotation(Class<A> annotationClass, Class<?> clazz, String property)
	{
		// Parameter tests
		Objects.requireNonNull(annotationClass);
		Objects.requireNonNull(clazz);
		Objects.requireNonNull(property);
		if (property.isEmpty()) { throw new IllegalArgumentException("Parameter 'property' must not be empty."); }

		// Per class: the field first, then the no-arg getter, then the is-method. Only then is the
		// superclass searched, so a subclass annotation shadows one in a superclass.
		A annotation = null;
		String getMethodName = toGetMethodName(property);
		String isMethodName = toIsMethodName(property);

		Class<?> currentClass = clazz;
		try
		{
			// Declared members include private ones. Object itself is never searched.
			while (annotation == null && currentClass != null && currentClass != Object.class)
			{
				try
				{
					// look first on the field if it exists
					final Field field = currentClass.getDeclaredField(property);
					annotation = field.getAnnotation(annotationClass);
				}
				catch (Exception e)
				{
					// the field does not exist, continue with the methods
				}

				// and then look on the get method
				if (annotation == null)
				{
					try
					{
						// look if property has a 'get' method
						final Method method = currentClass.getDeclaredMethod(getMethodName.toString());
						annotation = method.getAnnotation(annotationClass);
					}
					catch (Exception e)
					{
						// no such method found
					}
				}

				// and then look on the is method
				if (annotation == null)
				{
					try
					{
						// look if property has a 'is' method
						final Method method = currentClass.getDeclaredMethod(isMethodName.toString());
						annotation = method.getAnnotation(annotationClass);
					}
					catch (Exception e)
					{
						// no such method found
					}
				}

				// no annotation found, so perhaps super field or method has it
				if (annotation == null)
				{
					currentClass = currentClass.getSuperclass();
				}
			}
		}
		catch (Exception e)
		{
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		return annotation;
	}


	/**
	 * Get the field class for a field or method of the given entity class.
	 *
	 * @param entityClass
	 * @param property
	 * @return
	 */
	public static Class<?> getPropertyClass(Class<?> entityClass, String property)
	{
		// Parameter tests
		Objects.requireNonNull(entityClass);
		Objects.requireNonNull(property);
		if (property.isEmpty()) { throw new IllegalArgumentException("Parameter 'property' must not be empty."); }

		// Unlike getAnnotation, getField and getMethod see only public members, including
		// inherited ones. A public field wins over a getter.
		Class<?> propertyClass = null;
		String getMethodName = toGetMethodName(property);
		String isMethodName = toIsMethodName(property);

		// look first on the field if it exists
		try
		{
			final Field field = entityClass.getField(property);
			if (field != null)
			{
				propertyClass = field.getType();
			}
		}
		catch (Exception e)
		{
			// the field does not exist, continue with the methods
		}

		// look then on the getMethodName method
		if (propertyClass == null)
		{
			try
			{
				// look if property has a 'get' method
				final Method method = entityClass.getMethod(getMethodName.toString());
				propertyClass = method.getReturnType();
			}
			catch (Exception e)
			{
				// no such method found
			}
		}

		// look now on the isMethodName method
		if (propertyClass == null)
		{
			try
			{
				// look if property has a 'is' method
				final Method method = entityClass.getMethod(isMethodName.toString());
				propertyClass = method.getReturnType();
			}
			catch (Exception e)
			{
				// no such method found
			}
		}
		return propertyClass;
	}


	/**
	 * Returns the field with the given name of the given class.
	 *
	 * @param clazz  The class to introspect.
	 * @param fieldName  The name of the field to retrieve.
	 * @return the field with the given name or {@code null} if the field does not exist.
	 */
	public static Field getDeclaredField(Class<?> clazz, String fieldName)
	{
		Objects.requireNonNull(clazz);
		Objects.requireNonNull(fieldName);

		Field field = null;
		// The nearest declaration wins when a subclass hides a superclass field. Object's fields
		// are never searched, and null means not found.
		Class<?> currentClass = clazz;
		try
		{
			// Walk up class hierarchy
			while (field == null && currentClass != null && currentClass != Object.class)
			{
				try
				{
					field = currentClass.getDeclaredField(fieldName);
				}
				catch (Exception e)
				{
					// the field does not exist in the current class
				}
				// field is still null so we go up the hierarchy to see if a superclass has it
				if (field == null)
				{
					currentClass = currentClass.getSuperclass();
				}
			}
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
		}
		return field;
	}


	/**
	 * Returns the method with the given name and parameters of the given class.
	 *
	 * @param clazz  The class to introspect.
	 * @param methodName  The name of the method to retrieve.
	 * @param parameterTypes the parameter array
	 * @return the method with the given name or {@code null} if the method does not exist.
	 */
	public static Method getDeclaredMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes)
	{
		Objects.requireNonNull(clazz);
		Objects.requireNonNull(methodName);

		Method method = null;
		// Parameter types must match exactly. Methods declared only on Object, e.g. a toString
		// that is never overridden, are not found.
		Class<?> currentClass = clazz;
		try
		{
			// Walk up class hierarchy
			while (method == null && currentClass != null && currentClass != Object.class)
			{
				try
				{
					method = currentClass.getDeclaredMethod(methodName, parameterTypes);
				}
				catch (Exception e)
				{
					// the method does not exist in the current class
				}
				// method is still null so we go up the hierarchy to see if a superclass has it
				if (method == null)
				{
					currentClass = currentClass.getSuperclass();
				}
			}
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
		}
		return method;
	}


	/**
	 * Return the fields of the parameter object of parameter type fieldType.
	 * @param object  The object to introspect. This object must not be null.
	 * @param fieldType  The type of the fields which are searched for.
	 * @return list of parameter fields which has the same type as parameter fieldType.
	 */
	public static List<Field> getDeclaredFields(Object object, Class<?> fieldType)
	{
		Objects.requireNonNull(object);
		Objects.requireNonNull(fieldType);

		return getDeclaredFields(object.getClass(), fieldType);
	}


	public static List<Field> getDeclaredFields(Class<?> classType, Class<?> fieldType)
	{
		Objects.requireNonNull(classType);
		Objects.requireNonNull(fieldType);

		// Subclass fields come first. Static and private fields are included.
		List<Field> fieldList = new ArrayList<>();
		Class<?> currentClass = classType;
		try
		{
			// search up the hierarchy model to get all fields of type fieldType
			while (currentClass != null && currentClass != Object.class)
			{
				// check if current class has a member (field) var of type
				// fieldType
				Field[] fields = currentClass.getDeclaredFields();
				for (Field field : fields)
				{
					// Exact type match: subtypes, and a primitive against its wrapper, are not
					// matched.
					if (field.getType() == fieldType)
					{
						fieldList.add(field);
					}
				}

				// continue with the super class
				currentClass = currentClass.getSuperclass();
			}
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
		}
		return fieldList;
	}


	/**
	 * Return the member objects out of the parameter sourceObject of parameter type fieldType.
	 * @param sourceObject  The object to introspect.
	 * @param fieldType  The type of the member objects to be found.
	 * @return list of member objects of the parameter source object which has the same type as the parameter fieldType
	 *             from the parameter source object.
	 */
	public static <T> List<T> getFieldMembers(Object sourceObject, Class<T> fieldType)
	{
		List<Field> fieldList = getDeclaredFields(sourceObject, fieldType);
		List<T> memberList = new ArrayList<>(fieldList.size());
		for (Field field : fieldList)
		{
			// Static fields of the type are read as well; any field whose read fails is left out,
			// so the list can be shorter than the field list.
			field.setAccessible(true);
			try
			{
				@SuppressWarnings("unchecked")
				T memberField = (T) field.get(sourceObject);
				memberList.add(memberField);
			}
			catch (IllegalArgumentException | IllegalAccessException e)
			{
				e.printStackTrace();
			}
		}
		return memberList;
	}

	/**
	 * Return the static member objects of the parameter sourceType of parameter type fieldType.
	 * @param sourceType  The class to introspect.
	 * @param fieldType  The type of the member objects to be found.
	 * @return list of static member objects of the parameter source type which has the same type as the parameter
	 *             fieldType.
	 */
	public static <T> List<T> getStaticFieldMembers(Class<?> sourceType, Class<T> fieldType)
	{
		List<Field> fieldList = getDeclaredFields(sourceType, fieldType);
		List<T> memberList = new ArrayList<>(fieldList.size());
		for (Field field : fieldList)
		{
			// Instance fields of the type are left out.
			if (!Modifier.isStatic(field.getModifiers()))
			{
				continue;
			}
			field.setAccessible(true);
			try
			{
				@SuppressWarnings("unchecked")
				T memberField = (T) field.get(null);
				memberList.add(memberField);
			}
			catch (IllegalArgumentException | IllegalAccessException e)
			{
				e.printStackTrace();
			}
		}
		return memberList;
	}
}
