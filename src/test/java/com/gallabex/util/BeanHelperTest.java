package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * BeanHelper reflection.
 */
class BeanHelperTest {

	@Retention(RetentionPolicy.RUNTIME)
	@interface Marked {
	}

	static class Base {
		static final String CONSTANT = "constant";
		@Marked
		String label = "base";
	}

	static class Item extends Base {
		String name = "item";
		Integer count = 3;

		public Integer getCount() {
			return count;
		}

		@Marked
		public boolean isOpen() {
			return true;
		}
	}

	@Test
	void propertyAndAccessorNames() {
		assertEquals("open", BeanHelper.toPropertyName("isOpen"));
		assertEquals("uRL", BeanHelper.toPropertyName("getURL"));
		assertNull(BeanHelper.toPropertyName("get"));
		assertEquals("getMyLabel", BeanHelper.toGetMethodName("myLabel"));
		assertEquals("setMyLabel", BeanHelper.toSetMethodName("myLabel"));
		assertEquals("isOpen", BeanHelper.toIsMethodName("open"));
	}

	@Test
	void annotationsAndFields() {
		assertNotNull(BeanHelper.getAnnotation(Marked.class, Item.class, "label"));
		assertNotNull(BeanHelper.getAnnotation(Marked.class, Item.class, "open"));
		assertNull(BeanHelper.getAnnotation(Marked.class, Item.class, "name"));
		assertEquals(Integer.class, BeanHelper.getPropertyClass(Item.class, "count"));
		assertEquals("label", BeanHelper.getDeclaredField(Item.class, "label").getName());
		assertEquals(List.of("item", "constant", "base"), BeanHelper.getFieldMembers(new Item(), String.class));
	}

	@Test
	void staticFieldMembersSkipInstanceFields() {
		assertEquals(List.of("constant"), BeanHelper.getStaticFieldMembers(Item.class, String.class));
	}
}
