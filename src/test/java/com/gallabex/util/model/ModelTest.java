/*
 * Checks that Model loads its data once and caches it, and that refresh reloads the data and then
 * calls each listener. The anonymous Model below returns data1, data2 and so on by counting its
 * loads.
 */
package com.gallabex.util.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.gallabex.util.exception.MultiException;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A Model loads its data once and tells its listeners on refresh.
 */
class ModelTest {

	/**
	 * Counts server calls; the number in each returned string shows which load produced it.
	 */
	private int loads = 0;

	private final Model<String> model = new Model<String>() {
		@Override
		protected String getModelDataFromServer() {
			return "data" + (++loads);
		}
	};

	@Test
	void loadsOnceAndRefreshTellsListenersWithFreshData() throws Exception {
		List<String> seen = new ArrayList<>();
		// The listener reads the data while refresh runs; getModelData throws a checked exception,
		// so it is wrapped.
		model.addListener(event -> {
			try {
				seen.add(model.getModelData());
			}
			catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});

		assertEquals("data1", model.getModelData());
		assertEquals("data1", model.getModelData());
		// The new data, data2, is loaded before the listener is called, so the listener sees it.
		model.refresh();
		assertEquals(List.of("data2"), seen);
	}

	@Test
	void failingListenerIsDroppedAfterAllListenersRan() throws Exception {
		List<String> calls = new ArrayList<>();
		model.addListener(event -> {
			throw new IllegalStateException("boom");
		});
		model.addListener(event -> calls.add("second"));

		// The first refresh throws MultiException only after the second listener has run. The
		// failing listener is then removed, so the next refresh succeeds.
		assertThrows(MultiException.class, model::refresh);
		model.refresh();
		assertEquals(List.of("second", "second"), calls);
	}
}
