package com.gallabex.util.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gallabex.util.model.EntityNotFoundException;

import org.junit.jupiter.api.Test;

/**
 * Exceptions with an error code and a localised message; MultiException and
 * EntityNotFoundException take their texts from the util-label and model-message bundles.
 */
class ErrorMessageExceptionTest {

	@Test
	void keepsCodeAndMessageOfI18NCause() {
		ErrorMessageException e = new ErrorMessageException(new EntityNotFoundException("Customer", 7));
		assertEquals("EntityNotFound", e.getErrorCode());
		assertEquals("Customer with key 7 not found", e.getMessage("de"));
	}

	@Test
	void multiExceptionCountsFlattenedErrors() {
		MultiException inner = new MultiException();
		inner.add(new ErrorMessageException("E2", "second"));
		MultiException multi = new MultiException();
		multi.add(new IllegalStateException("first"));
		multi.add(inner);
		assertEquals("2 errors\n1. first\n2. second", multi.getMessage());
		MultiException single = new MultiException();
		single.add(new IllegalStateException("only"));
		assertEquals("only", single.getMessage());
	}
}
