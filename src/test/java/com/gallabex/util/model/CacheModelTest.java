/*
 * Drives a CacheModel subclass against a TreeMap that plays the server, so each test can change or
 * remove server entries behind the cache and then check what the model loads, refreshes and
 * reports. ItemModel hands out copies without details and bumps a version on each update; details
 * come only through the extended load. This lets the tests tell plain from extended entities and
 * control when isSameVersion sees a change. Listeners for the whole model, for single keys and for
 * foreign keys write lines into a shared log, which assertions compare, sorted where the firing
 * order is not fixed.
 */
package com.gallabex.util.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallabex.util.exception.MultiException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A CacheModel over an in-memory "server" map, with listeners on the model, on keys
 * and on foreign keys, and a co-model.
 */
class CacheModelTest {

	/**
	 * Entity with the key id; its groups are its foreign keys; the server counts its writes in
	 * version; details is the extended value.
	 */
	static class Item {
		Integer id;
		/**
		 * Foreign keys of the item; an item with several groups appears in several foreign key
		 * lists.
		 */
		List<String> groups;
		String name;
		/**
		 * Raised only by updateEntityOnServer and by tests that edit server items directly; it is
		 * the only field isSameVersion compares.
		 */
		int version;
		/**
		 * Set only by getExtendedEntityFromServer; load clears it, so a plain item has null
		 * details.
		 */
		String details;

		Item(Integer id, String name, String... groups) {
			this.id = id;
			this.name = name;
			this.groups = List.of(groups);
		}

		/**
		 * Shallow copy that shares the groups list. The lists come from List.of and cannot be
		 * changed, so a test moves an item by assigning a new list.
		 */
		Item copy() {
			Item copy = new Item(id, name);
			copy.groups = groups;
			copy.version = version;
			copy.details = details;
			return copy;
		}

		/**
		 * Equality and hash use only the id, so a renamed copy still equals the cached instance of
		 * the same key.
		 */
		@Override
		public boolean equals(Object obj) {
			return obj instanceof Item && ((Item) obj).id.equals(id);
		}

		@Override
		public int hashCode() {
			return id.hashCode();
		}
	}

	/**
	 * The model under test. Items may belong to several groups, so getForeignKeyList is
	 * overridden. With deleteInBulkOnly, only deleteEntitiesOnServer is implemented, as a model
	 * that does not override deleteEntityOnServer. With serverDown, getAllEntitiesFromServer fails.
	 */
	static class ItemModel extends CacheModel<Integer, Item> {
		/**
		 * Shared with the test, which edits it directly to simulate changes made elsewhere.
		 */
		final Map<Integer, Item> server;
		final boolean deleteInBulkOnly;
		/**
		 * Keys for created items start at 100, which is why the create tests expect key 100.
		 */
		int nextId = 100;
		boolean serverDown;

		ItemModel(Map<Integer, Item> server) {
			this(server, false);
		}

		ItemModel(Map<Integer, Item> server, boolean deleteInBulkOnly) {
			this.server = server;
			this.deleteInBulkOnly = deleteInBulkOnly;
		}

		/**
		 * Returns a copy without details, or null for an unknown key, so cached instances are not
		 * the server's objects and server edits show only after a reload.
		 */
		private Item load(Integer key) {
			Item item = server.get(key);
			if (item == null) {
				return null;
			}
			Item copy = item.copy();
			copy.details = null;
			return copy;
		}

		@Override
		protected Integer getKey(Item entity) {
			return entity.id;
		}

		@Override
		protected Item getEntityFromServer(Integer key) {
			return load(key);
		}

		@Override
		protected List<Item> getEntitiesFromServer(Collection<Integer> keyList) {
			// Unknown keys are dropped, so the result may be shorter than keyList; getEntities is
			// expected to leave them out.
			return keyList.stream().map(this::load).filter(item -> item != null).collect(Collectors.toList());
		}

		@Override
		protected List<Item> getAllEntitiesFromServer() {
			// serverDown lets failedRefreshOfAllEntitiesKeepsThem make the full reload fail.
			if (serverDown) {
				throw new IllegalStateException("server down");
			}
			return getEntitiesFromServer(server.keySet());
		}

		@Override
		protected List<Item> getEntitiesByForeignKeyFromServer(Object foreignKey) {
			// Takes each server item whose groups contain the key, in the TreeMap's key order,
			// which gives the expected lists [1, 2, 4] for A and [3, 4] for B.
			return server.values().stream().filter(item -> item.groups.contains(foreignKey)).map(item -> load(item.id))
					.collect(Collectors.toCollection(ArrayList::new));
		}

		@Override
		protected boolean isForeignKeySupported() {
			return true;
		}

		@Override
		protected List<?> getForeignKeyList(Item entity) {
			// An item with several groups is listed under each of them; null yields no keys.
			return entity == null ? List.of() : entity.groups;
		}

		@Override
		protected boolean isSameVersion(Item entity1, Item entity2) {
			return entity1.version == entity2.version;
		}

		@Override
		protected Item createEntityOnServer(Item entity) {
			// Copies before assigning the id, so the passed entity keeps its null id and the
			// caller gets a separate copy of what was stored.
			Item stored = entity.copy();
			stored.id = nextId++;
			server.put(stored.id, stored);
			return stored.copy();
		}

		@Override
		protected Item updateEntityOnServer(Item entity) {
			// Increments the version on every write, so isSameVersion treats each update as a
			// change.
			Item stored = entity.copy();
			stored.version++;
			server.put(stored.id, stored);
			return stored.copy();
		}

		@Override
		protected void deleteEntityOnServer(Item entity) throws Exception {
			// In bulk-only mode, only deleteEntitiesOnServer removes from the server. The single
			// delete in deletesOfOneModelDoNotDisableAnother therefore passes only if the base
			// implementation leads to the bulk method.
			if (deleteInBulkOnly) {
				super.deleteEntityOnServer(entity);
			}
			else {
				server.remove(entity.id);
			}
		}

		@Override
		protected void deleteEntitiesOnServer(Collection<Item> entityList) throws Exception {
			if (deleteInBulkOnly) {
				entityList.forEach(item -> server.remove(item.id));
			}
			else {
				// The normal model removes entities only in deleteEntityOnServer, so the list
				// delete in the same test needs the base bulk method to reach it.
				super.deleteEntitiesOnServer(entityList);
			}
		}

		@Override
		protected boolean isExtended(Item entity) {
			// An entity counts as extended once it has details.
			return entity != null && entity.details != null;
		}

		@Override
		protected void copyExtendedValues(Item fromEntity, Item toEntity) {
			// Only details is copied; the test expects this to carry details from the extended
			// instance onto a newer plain one.
			toEntity.details = fromEntity.details;
		}

		@Override
		protected Item getExtendedEntityFromServer(Integer key) {
			// The key must exist on the server: load gives null for an unknown key.
			Item item = load(key);
			item.details = "details of " + key;
			return item;
		}
	}

	/**
	 * The TreeMap keeps server keys sorted, so results built from it come back in key order.
	 */
	private final Map<Integer, Item> server = new TreeMap<>();
	/**
	 * Collects the lines written by listener(name) and by inline listeners, in the order they
	 * fire.
	 */
	private final List<String> log = new ArrayList<>();
	private ItemModel model;

	/**
	 * Rebuilt before every test, because tests remove and change server items and advance nextId.
	 */
	@BeforeEach
	void fillServer() {
		server.put(1, new Item(1, "one", "A"));
		server.put(2, new Item(2, "two", "A"));
		server.put(3, new Item(3, "three", "B"));
		server.put(4, new Item(4, "four", "A", "B"));
		model = new ItemModel(server);
	}

	/** A listener that logs "name type operation keys". */
	private CacheModelListener<Integer> listener(String name) {
		// An example line is "all GLOBAL CREATE [100]"; the operation prints as null for
		// fireDataChange.
		return event -> log.add(name + " " + event.getCacheModelListenerType() + " " + event.getOperation() + " " + event.getKeyList());
	}

	private static List<Integer> keys(Collection<Item> items) {
		return items.stream().map(item -> item.id).collect(Collectors.toList());
	}

	/**
	 * Sorted copy, for assertions where listeners of different kinds fire in an order the test
	 * does not fix.
	 */
	private List<String> sortedLog() {
		return log.stream().sorted().collect(Collectors.toList());
	}

	@Test
	void readsThroughTheCache() throws Exception {
		// The first read counts as a miss; the second returns the same instance from the cache and
		// counts as a hit.
		Item first = model.getEntity(1);
		assertSame(first, model.getEntity(1));
		assertEquals("1 hit, 1 miss", model.getCacheHitCount() + " hit, " + model.getCacheMissCount() + " miss");
		// available entities first, then the loaded ones; unknown keys are left out
		assertEquals(List.of(1, 3), keys(model.getEntities(List.of(1, 99, 3))));

		// Only getAllEntities sets this flag; the partial loads before it do not.
		assertFalse(model.isAllEntiesLoaded());
		assertEquals(List.of(1, 2, 3, 4), keys(model.getAllEntities()));
		assertTrue(model.isAllEntiesLoaded());
		model.checkInvariants();
	}

	@Test
	void missingEntityIsNotFound() {
		EntityNotFoundException e = assertThrows(EntityNotFoundException.class, () -> model.getEntity(99));
		assertEquals("Item with key 99 not found", e.getMessage());
		// A type name given directly, including $, is used as it stands.
		assertEquals("Order$Line with key 5 not found", new EntityNotFoundException("Order$Line", 5).getMessage());
	}

	@Test
	void entityTypeNameOfASubclassTwoLevelsDown() {
		// Anonymous subclass, two class levels below CacheModel; the type name must still come out
		// as Item.
		ItemModel subModel = new ItemModel(server) {
		};
		assertEquals("Item", assertThrows(EntityNotFoundException.class, () -> subModel.getEntity(99)).getEntityTypeName());
	}

	@Test
	void createUpdateDeleteWriteThrough() throws Exception {
		model.addListener(listener("all"));
		// The id is null until the server assigns 100.
		Item created = model.create(new Item(null, "new", "A"));
		assertEquals("new", server.get(100).name);

		Item changed = created.copy();
		changed.name = "renamed";
		model.update(changed);
		assertEquals("renamed", model.getEntity(100).name);

		// Delete removes the key from both the server and the cache. The global listener hears
		// each of the three operations once, with key 100.
		model.delete(model.getEntity(100));
		assertFalse(server.containsKey(100));
		assertFalse(model.isLoaded(100));
		assertEquals(List.of("all GLOBAL CREATE [100]", "all GLOBAL UPDATE [100]", "all GLOBAL DELETE [100]"), log);
	}

	@Test
	void handleUpdateAndDeleteFollowTheServer() throws Exception {
		model.getEntity(1);
		model.addListener(listener("all"));
		// The first handleUpdate finds the version unchanged and fires nothing. Once the server
		// version is raised, the second call reloads the item and fires UPDATE.
		model.handleUpdate(1);
		server.get(1).version++;
		server.get(1).name = "changed";
		model.handleUpdate(1);
		assertEquals("changed", model.getEntity(1).name);

		// handleDelete drops the cached entity and fires DELETE.
		model.handleDelete(model.getEntity(1), true);
		assertFalse(model.isLoaded(1));
		// the unchanged version is not reported
		assertEquals(List.of("all GLOBAL UPDATE [1]", "all GLOBAL DELETE [1]"), log);
	}

	@Test
	void deletesOfOneModelDoNotDisableAnother() throws Exception {
		// A second model over the same server map, in bulk-only delete mode.
		ItemModel bulkModel = new ItemModel(server, true);
		bulkModel.delete(bulkModel.getEntity(1));
		assertFalse(server.containsKey(1));

		model.delete(List.of(model.getEntity(2)));
		assertFalse(server.containsKey(2));
	}

	@Test
	void listenersOnModelKeyAndForeignKey() throws Exception {
		// Loading the B list first puts item 3 into the cache and into the B foreign key list.
		model.getEntityListByForeignKey("B");
		model.addListener(listener("all"));
		model.addListener(listener("key3"), 3);
		model.addForeignKeyListener(listener("fkA"), "A");
		model.addForeignKeyListener(listener("fkB"), "B");

		// Only item 3 gets a new version. refresh(3) reaches the global listener, the key listener
		// on 3 and the B listener, but not the A listener, since 3 is only in B.
		server.get(3).version++;
		model.refresh(3);
		assertEquals(List.of("all GLOBAL REFRESH [3]", "key3 KEY REFRESH [3]", "fkB FOREIGN_KEY REFRESH [3]"), log);

		log.clear();
		// fireDataChange calls every listener with a null operation. The key listener gets its
		// key; the global and foreign key listeners get an empty key list.
		model.fireDataChange();
		assertEquals(List.of("all GLOBAL null []", "fkA FOREIGN_KEY null []", "fkB FOREIGN_KEY null []", "key3 KEY null [3]"), sortedLog());

		// a failing listener is dropped, the others are still called
		log.clear();
		// This listener throws. The others still run, the failure comes back as a MultiException,
		// and the failing listener is removed, leaving one global listener.
		model.addListener(event -> {
			throw new IllegalStateException("boom");
		});
		assertThrows(MultiException.class, () -> model.fireDataChange());
		assertEquals(1, model.getListenerCount());
		assertEquals(4, log.size());
	}

	@Test
	void removingAListenerEverywhereReleasesItsEntitiesAndLists() throws Exception {
		// Item 1 and the B list are cached, and one listener is registered for key 1 and for
		// foreign key B.
		model.getEntity(1);
		model.getEntityListByForeignKey("B");
		CacheModelListener<Integer> listener = listener("l");
		model.addListener(listener, 1);
		model.addForeignKeyListener(listener, "B");

		// Removing the listener empties the listener maps, while the entity cache and the foreign
		// key cache keep their entries.
		model.remove(listener);
		assertTrue(model.entityMapIsEmpty());
		assertTrue(model.entityCacheContains(1));
		assertTrue(model.foreignKeyMapIsEmpty());
		assertTrue(model.foreignKeyCacheContains("B"));
	}

	@Test
	void refreshForForeignKeyTellsItsListenersAsForeignKeyListeners() throws Exception {
		// The listener is added before the list is loaded; log.clear then drops anything the load
		// may have fired.
		model.addForeignKeyListener(listener("fkA"), "A");
		model.getEntityListByForeignKey("A");
		log.clear();
		// The event carries every key of the A list, [1, 2, 4], and has the FOREIGN_KEY type.
		model.fireRefreshForForeignKey("A");
		assertEquals(List.of("fkA FOREIGN_KEY REFRESH [1, 2, 4]"), log);
	}

	@Test
	void foreignKeyListsFollowUpdates() throws Exception {
		assertEquals(List.of(1, 2, 4), keys(model.getEntityListByForeignKey("A")));
		assertEquals(List.of(3, 4), keys(model.getEntityListByForeignKey("B")));
		model.addForeignKeyListener(listener("fkA"), "A");
		model.addForeignKeyListener(listener("fkB"), "B");

		// Item 1 moves from group A to B. A copy is updated because, with foreign key listeners
		// present, the cached instance must not be passed to update.
		Item moved = model.getEntity(1).copy();
		moved.groups = List.of("B");
		model.update(moved);
		// The update takes 1 out of the A list and appends it to the end of the B list, and both
		// foreign key listeners hear UPDATE for key 1.
		assertEquals(List.of(2, 4), keys(model.getEntityListByForeignKey("A")));
		assertEquals(List.of(3, 4, 1), keys(model.getEntityListByForeignKey("B")));
		assertEquals(List.of("fkA FOREIGN_KEY UPDATE [1]", "fkB FOREIGN_KEY UPDATE [1]"), sortedLog());

		// while foreign key listeners exist, the stored instance itself must not be updated
		assertThrows(Exception.class, () -> model.update(model.getEntity(2)));
	}

	@Test
	void refreshForeignKeyReloadsTheListAndReportsGoneEntities() throws Exception {
		model.getEntityListByForeignKey("B");
		model.addForeignKeyListener(listener("fkB"), "B");
		// Item 3 disappears on the server while the B list is cached.
		server.remove(3);

		// The B list is reloaded, and 3 leaves both the list and the cache and is reported as
		// DELETE. Other lines may be logged too, so only containment is checked.
		model.refreshForeignKey("B");
		assertEquals(List.of(4), keys(model.getEntityListByForeignKey("B")));
		assertFalse(model.isLoaded(3));
		assertTrue(log.contains("fkB FOREIGN_KEY DELETE [3]"), log.toString());
	}

	@Test
	void refreshForeignKeyFindsEntitiesOfSeveralForeignKeys() throws Exception {
		// Item 4 is loaded by key, not through the B list; refreshing B must still find it because
		// its groups include B.
		model.getEntity(4);
		model.addListener(listener("key4"), 4);
		server.remove(4);

		model.refreshForeignKey("B");
		assertFalse(model.isLoaded(4));
		// Only the key listener logs, since no foreign key listener was added.
		assertEquals(List.of("key4 KEY DELETE [4]"), log);
	}

	@Test
	void refreshEntitiesOfForeignKeyFindsEntitiesOfSeveralForeignKeys() throws Exception {
		model.getEntity(4);
		model.addListener(listener("key4"), 4);
		server.get(4).version++;
		server.get(4).name = "changed";

		// The cached members of B are reloaded, including 4, which was loaded by key. The version
		// change is reported to the key listener as REFRESH.
		model.refreshEntitiesOfForeignKey("B");
		assertEquals("changed", model.getEntity(4).name);
		assertEquals(List.of("key4 KEY REFRESH [4]"), log);
	}

	@Test
	void refreshReportsChangesAndDeletions() throws Exception {
		model.getEntities(List.of(1, 2, 3));
		model.addListener(listener("key1"), 1);
		model.addListener(listener("key2"), 2);
		model.addListener(listener("key3"), 3);
		// Item 1 gets a new version and 2 is removed; 3 is unchanged and is not reported.
		server.get(1).version++;
		server.remove(2);

		model.refresh();
		assertEquals(List.of("key1 KEY REFRESH [1]", "key2 KEY DELETE [2]"), sortedLog());
		assertFalse(model.isLoaded(2));

		log.clear();
		server.remove(3);
		// With 3 removed, refreshing 1 and 3 reports only the DELETE of 3; 1 and the following
		// refresh(1) find its version unchanged.
		model.refresh(List.of(1, 3));
		model.refresh(1);
		assertEquals(List.of("key3 KEY DELETE [3]"), log);
	}

	@Test
	void refreshOfAllEntitiesComparesVersionsAndKeepsDeletedOnesReadable() throws Exception {
		// All entities are loaded, so refresh takes the full reload path.
		model.getAllEntities();
		model.addListener(listener("key1"), 1);
		model.addListener(listener("key2"), 2);
		// Reads item 3 when it is called. The expected "read three" shows that item 3 can still be
		// read while its DELETE is being fired.
		model.addListener(event -> log.add("read " + model.getEntity(3).name), 3);
		server.get(1).version++;
		server.remove(3);

		model.refresh();
		assertEquals(List.of("key1 KEY REFRESH [1]", "read three"), sortedLog());

		log.clear();
		// A second full refresh with no server change reports 1 and 2 again, and the listener on 3
		// stays silent.
		model.refresh();
		assertEquals(List.of("key1 KEY REFRESH [1]", "key2 KEY REFRESH [2]"), sortedLog());
	}

	@Test
	void failedRefreshOfAllEntitiesKeepsThem() throws Exception {
		model.getAllEntities();
		// The full reload throws; the cached entities must stay, so getAllEntities still returns
		// all four afterwards.
		model.serverDown = true;
		assertThrows(IllegalStateException.class, () -> model.refresh());

		model.serverDown = false;
		assertEquals(List.of(1, 2, 3, 4), keys(model.getAllEntities()));
	}

	@Test
	void refreshOfAKeyReachesCoModelsWhoseListenersReadTheDeletedEntity() throws Exception {
		ItemModel coModel = new ItemModel(server);
		// coModel is registered with model, so refreshes and writes on model also reach coModel.
		model.addCoModelListener(coModel);
		model.getEntities(List.of(1, 2));
		coModel.getEntity(2);
		// Listener on coModel's key 1 that reads item 1 back when it is called.
		coModel.addListener(event -> log.add("co read " + coModel.getEntity(1).name), 1);
		server.get(2).version++;
		server.get(2).name = "changed";
		server.remove(1);

		// refresh(2) on model also brings the new name into coModel's cached item 2.
		model.refresh(2);
		assertEquals("changed", coModel.getEntity(2).name);
		// Refreshing the deleted key 1 reaches coModel, whose listener can still read "one" during
		// the event; afterwards 1 is gone from coModel.
		model.refresh(1);
		assertEquals(List.of("co read one"), log);
		assertFalse(coModel.isLoaded(1));
	}

	@Test
	void foreignKeyListenersHearOnlyTheChangedKeys() throws Exception {
		model.getEntityListByForeignKey("B");
		model.addListener(listener("all"));
		model.addForeignKeyListener(listener("fkB"), "B");
		server.get(3).version++;
		server.get(3).name = "renamed";

		model.refreshEntitiesOfForeignKey("B");
		assertEquals(List.of("all GLOBAL REFRESH [3]", "fkB FOREIGN_KEY REFRESH [3]"), log);
	}

	@Test
	void coModelFollowsCreateUpdateAndDelete() throws Exception {
		ItemModel coModel = new ItemModel(server);
		model.addCoModelListener(coModel);
		coModel.addListener(listener("co"));

		// create, update and delete on model are passed on to coModel. Its cache follows, and its
		// global listener hears each operation with key 100.
		Item created = model.create(new Item(null, "new", "A"));
		assertTrue(coModel.isLoaded(100));
		Item changed = created.copy();
		changed.name = "renamed";
		model.update(changed);
		assertEquals("renamed", coModel.getEntity(100).name);
		model.delete(created);
		assertFalse(coModel.isLoaded(100));
		assertEquals(List.of("co GLOBAL CREATE [100]", "co GLOBAL UPDATE [100]", "co GLOBAL DELETE [100]"), log);
	}

	@Test
	void extendedValuesSurviveAReloadAndTheCacheIsBounded() throws Exception {
		// getEntity loads a plain item; getExtendedEntity then loads its details.
		model.getEntity(1);
		assertFalse(model.isExtendedLoaded(1));
		assertEquals("details of 1", model.getExtendedEntity(1).details);
		assertTrue(model.isExtendedLoaded(1));

		// a newer plain instance from a foreign key list takes over the extended values
		server.get(1).version++;
		// The A list brings a newer plain copy of item 1, which takes over the details of the
		// extended cached instance.
		assertEquals("details of 1", model.getEntityListByForeignKey("A").get(0).details);
		model.checkInvariants();

		ItemModel small = new ItemModel(server);
		// setCacheSize returns the previous size, the default, and limits the entity cache to two
		// entries.
		assertEquals(CacheModel.DEFAULT_ENTITY_CACHE_SIZE, small.setCacheSize(2));
		// Loading three keys into a cache of two evicts 1, the first loaded, and keeps 3.
		small.getEntities(List.of(1, 2, 3));
		assertFalse(small.isLoaded(1));
		assertTrue(small.isLoaded(3));
		small.checkInvariants();
	}
}
