/*
 * Tests ObserverSupport, which calls each registered observer with the source object given to its
 * constructor and the fired event. Events fired while it is disabled are dropped, and an observer
 * may remove itself while it is being called.
 */
package com.gallabex.util.observer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Observers get the source and the event; a disabled support drops events.
 */
class ObserverSupportTest {

	@Test
	void firesToRegisteredObserversWhileEnabled() {
		Object source = new Object();
		ObserverSupport<String> support = new ObserverSupport<>(source);
		List<String> received = new ArrayList<>();
		// Records whether the source passed in is the one given to the constructor.
		Observer<String> observer = (obj, event) -> received.add((obj == source) + ":" + event);

		support.addObserver(observer);
		// Adding the same observer twice still gives one call per fire, as the expected list
		// shows.
		support.addObserver(observer);
		support.fire("a");
		support.setEnabled(false);
		support.fire("dropped");
		support.setEnabled(true);
		// fire() without an event passes null.
		support.fire();
		support.removeObserver(observer);
		// After removal, this event is not received.
		support.fire("b");

		assertEquals(List.of("true:a", "true:null"), received);
	}

	@Test
	void observersMayRemoveThemselvesWhileFired() {
		ObserverSupport<String> support = new ObserverSupport<>(null);
		Set<String> received = new HashSet<>();
		for (String name : List.of("x", "y")) {
			support.addObserver(new Observer<String>() {
				@Override
				public void update(Object obj, String event) {
					received.add(name + event);
					// An observer removing itself while being called must not stop the other from
					// getting the event; a Set is used because the order is not checked.
					support.removeObserver(this);
				}
			});
		}

		support.fire("!");

		assertEquals(Set.of("x!", "y!"), received);
		assertEquals(0, support.getObserverCount());
	}
}
