package com.gallabex.util.model;

import com.gallabex.util.CollectionsHelper;
import com.gallabex.util.EqualsHelper;
import com.gallabex.util.MapHelper;
import com.gallabex.util.cache.HardCache;
import com.gallabex.util.cache.ICache;
import com.gallabex.util.exception.MultiException;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 1. Concept<br>
 * Each (big) application uses local cache models to store already load
 * server data. In order to ensure, that each entity is unique in the
 * memory and to avoid OutOfMemory exceptions, this class can be used
 * as a base class for entity model classes.
 * Additional to the caching mechanism, the class also manages the firing
 * of data changes.
 * 
 * 2. Entity keys
 * Each entity is stored in the cache and managed under a key. Key values
 * have to be:
 * <ul>
 * <li><cite>non-null</cite>,</li>
 * <li>unique and constant: 
 * <cite>entity1.equals(entity2)&nbsp;==&nbsp;key1.equals(key2)</cite>,</li> 
 * <li><cite>Serializable</cite>,</li>
 * <li>and implement: <code>equals()</code> and <code>hashCode()</code>.<br></li> 
 * </ul>
 * 
 * 2.1 Foreign keys
 * The model allows to load all data of a foreign key at once.
 * Foreign key values are always <cite>non-null</cite>.
 * 
 * 3. Lazy loading
 * In order to save server traffic, this cache models load on demand, that
 * means, only those entities which are requested for the client application
 * are loaded or have to be cached as a consequence. 
 * 
 * 4. Cache mechanism
 * As long as an entity is used (something has added a listener on this entity),
 * the entity is stored in <code>entityMap</code>.
 * If there are no more listeners for an entity, the entity is moved into 
 * <code>entityCache</code>, so that it also might be used by a user but without the danger to be used again (just to be discarded afterwards).
 * 
 * An entity in <code>entityCache</code> can be removed at any moment. The current capacity of 
 * <code>entityCache</code> is set to 10000 as a default, but can be increased/decreased by calling setCacheSize. 
 * 
 * <code>entityMap</code> always has to contain all entities that have listeners on them. 
 * Thus the needed amount of local memory is quite complex to calculate.
 * DO NOT USE THIS MODEL VIA '<code>static</code>'
 * 
 * 5. Get Entities
 * Usually the user calls the protected <code>get(Extended)Entity(List)</code> methods in order to get (extended) entities, but only
 * using the methods <code>get</code> can lead to OutOfMemory exceptions.
 * The probability of OutOfMemory exceptions is reduced when using the <code>getEntityIfAvailable</code> and <code>getEntitiesIfAvailable</code> methods
 * because these methods do not load entities from the server.
 * However there is still the problem with the cache. One can set the cache size up or down, but this is tricky and it is
 * necessary to consider related models or at least the further development of the code.
 * 
 * @param <KeyType> must correspond with the entityType
 * @param <EntityType>
 */
public abstract class CacheModel<KeyType, EntityType> implements CoModelListener<EntityType> {
	private static final Logger log = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    public final static int DEFAULT_ENTITY_CACHE_SIZE = 10000;
    public final static int DEFAULT_FOREIGN_KEY_CACHE_SIZE = 10000;
	/**
	 * Sentinel compared by identity (==) everywhere: only this very instance means "the foreign
	 * key is not part of the entity". An empty list returned by a subclass means "belongs to no
	 * foreign key" instead. Because the list is empty, an UNKNOWN_FOREIGN_KEY value that ends up
	 * in an old-foreign-key map routes to no foreign key.
	 */
	protected final static List<?> UNKNOWN_FOREIGN_KEY = Collections.unmodifiableList(new ArrayList<Object>(0));
	/**
	 * Per model instance; see deleteEntityOnServer for how they end the mutual delegation.
	 */
	private boolean deleteEntityOnServerImplemented = true;
	private boolean deleteEntitiesOnServerImplemented = true;

	/**
	 * Updated only by getEntity, getEntities, getExtendedEntity and getExtendedEntities.
	 */
	private int cacheHitCounter = 0;
	private int cacheMissCounter = 0;

	/**
     * includes all known entities, if all entities have been loaded<br>
     * guarantees unique instances<br>
     * used for {@link #getEntityIfAvailable(Object)}
     */
	private Map<KeyType, EntityType> allEntitiesMap;

	// caching all entities in use (with a listener on)
    private Map<KeyType, EntityType> entityMap;
	/**
	 * Bounded; entries may disappear at any time, so nothing may rely on an entity staying here.
	 */
	private ICache<EntityType> entityCache;

    // caching all entities for given Foreign keys which are in use (with a listener on)
    private Map<Object, CopyOnWriteArrayList<EntityType>> foreignKeyMap;
    private ICache<CopyOnWriteArrayList<EntityType>> foreignKeyCache;

	// CoModel listener
	protected List<CoModelListener<EntityType>> coModelListeners = null;

	// register listener
	// a listener can be added twice to an entity/FK tuple, this is why the model can not use a Map here.
	protected List<CacheModelListener> modelListeners = new ArrayList<CacheModelListener>();
	protected TupleContainer_CacheModelListener_Key<KeyType> entityListeners = new TupleContainer_CacheModelListener_Key<KeyType>();
	protected TupleContainer_CacheModelListener_Key<Object> foreignKeyListeners = new TupleContainer_CacheModelListener_Key<Object>();

	/**
	 * Shared re-entrancy flag of the CacheModel event methods; see fireDataChange(CacheModelEvent,
	 * Map).
	 */
	private boolean firingDataChange = false;
	/**
	 * Turned off for good by the first UnsupportedOperationException from isSameVersion.
	 */
	private boolean sameVersionSupported = true;

    /**
     * Standard constructor
     */
	protected CacheModel() {
	    this(DEFAULT_ENTITY_CACHE_SIZE, DEFAULT_FOREIGN_KEY_CACHE_SIZE);
	}

    /**
     * With this constructor, you can turn off the foreign key cache functionality
     * by assigning 0 to the foreignKeyCacheMaxSize parameter.
     * 
     * @param entityCacheMaxSize
     * @param foreignKeyCacheMaxSize
     */
    protected CacheModel(int entityCacheMaxSize, int foreignKeyCacheMaxSize) {
        this.entityMap = new HashMap<KeyType, EntityType>();
        this.entityCache = new HardCache<EntityType>(entityCacheMaxSize);

        // With foreignKeyCacheMaxSize <= 0, foreignKeyCache stays null and every branch using it
        // is skipped. Foreign key lists are then kept only while they have listeners.
        if (foreignKeyCacheMaxSize > 0) {
            this.foreignKeyCache = new HardCache<CopyOnWriteArrayList<EntityType>>(foreignKeyCacheMaxSize);
        }
    }

    /**
	 * The key type has to be:
	 * <ul>
     * <li><cite>non-null</cite>,</li>
     * <li>unique and constant: 
     * <cite>entity1.equals(entity2)&nbsp;==&nbsp;key1.equals(key2)</cite>,</li> 
     * <li><cite>Serializable</cite>,</li>
     * <li>and implement: <code>equals()</code> and <code>hashCode()</code>.<br></li> 
     * </ul>
	 * 
	 * @param entity the entity for which the related key is returned.
	 * @return can be null if there is no suitable key (then some functionalities won't work).
	 */
	protected abstract KeyType getKey(EntityType entity);

	/**
	 * Returns null for null input. Keys keep the collection's order and are null wherever getKey
	 * returns null.
	 */
	protected List<KeyType> getKeyList(Collection<EntityType> entities) {
		List<KeyType> keyList = null;

		if (entities != null) {
			keyList = new ArrayList<KeyType>(entities.size());

			for (EntityType entity : entities) {
				KeyType key = getKey(entity);
				keyList.add(key);
			}
		}

		return keyList;
	}

	/**
	 * If an entity is not available in the client cache, this method is called
	 * in order to ask the application service.
	 * 
	 * @param key
	 * @return null if the entity does not exist.
	 * @throws Exception
	 */
	protected abstract EntityType getEntityFromServer(KeyType key) throws Exception;

	/**
	 * @param entity1
	 * @param entity2
	 * @return true, if both entities have the same version.
	 * @throws UnsupportedOperationException if the entities can not be compared as described.
	 */
	protected boolean isSameVersion(EntityType entity1, EntityType entity2) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns false when either entity is null or when versions cannot be compared, so callers
	 * treat the pair as changed and fire.
	 */
	private boolean checkSameVersion(EntityType entity1, EntityType entity2) {
		boolean sameVersion = false;

		if (sameVersionSupported && (entity1 != null) && (entity2 != null)) {
			try {
				sameVersion = isSameVersion(entity1, entity2);
			}
			catch (UnsupportedOperationException e) {
				// The first UnsupportedOperationException switches comparison off for the rest of
				// this instance's life. Callers also read sameVersionSupported to skip looking up
				// old entities.
				sameVersionSupported = false;
			}
		}

		return sameVersion;
	}
	
	protected boolean isFiringDataChange() {
		return this.firingDataChange;
	}

	/**
	 * Overwrite this method and use it for loading multiple entities from the server.<br>
	 * The default implementation calls 'getEntityFromServer(KeyType)' for each key.
	 * 
	 * @param keyList
	 * @return
	 * @throws Exception
	 */
	@Deprecated
	protected List<EntityType> getEntitiesFromServer(Collection<KeyType> keyList) throws Exception {
		// Logged on every call until a subclass overrides this method.
		log.warn( getClass().getName() + " should overwrite method getEntitiesFromServer(List<KeyType>).");

		List<EntityType> entityList = null;

		if (keyList != null) {
			entityList = new ArrayList<EntityType>(keyList.size());

			for (KeyType key : keyList) {
				EntityType entity = getEntityFromServer(key);
				// Unknown keys are skipped, so the result can be shorter than keyList.
				// refresh(Collection) reads missing entries as deletions.
				if (entity != null) {
					entityList.add(entity);
				}
			}
		}

		return entityList;
	}

	protected abstract boolean isForeignKeySupported();
	
	/**
	 * Probes getForeignKey/getForeignKeyList with a null entity, so overrides must accept null.
	 * Their answer for null decides, for the whole model, whether foreign key lists can be rebuilt
	 * from allEntitiesMap.
	 */
	private boolean isForeignKeyPartOfEntity() {
		boolean isForeignKeyPartOfEntity = false;

		if (getForeignKeyList(null) != UNKNOWN_FOREIGN_KEY) {
			isForeignKeyPartOfEntity = true;
		}

		return isForeignKeyPartOfEntity;
	}

	/**
	 * Returns the foreign key of an entity.
	 * If the foreign key is not part of the entity, 'UNKNOWN_FOREIGN_KEY' is returned.
	 * 
	 * @param entity
	 * @return can be 'UNKNOWN_FOREIGN_KEY' (<static field>) .
	 */
	protected Object getForeignKey(EntityType entity) {
		// Default: foreign keys are not part of the entity, so the model learns them only from the
		// lists loaded per foreign key.
		return UNKNOWN_FOREIGN_KEY;
	}

	/**
	 * The sentinel stays the sentinel, a null foreign key becomes an empty list (the entity
	 * belongs to no foreign key), and any other value becomes a one-element list. Models whose
	 * entities belong to several foreign keys override this method instead of getForeignKey.
	 */
	protected List<?> getForeignKeyList(EntityType entity) {
		List<?> foreignKeyList = null;

		Object foreignKey = getForeignKey(entity);
		if (foreignKey == UNKNOWN_FOREIGN_KEY) {
			foreignKeyList = UNKNOWN_FOREIGN_KEY;
		} else if (foreignKey != null) {
			foreignKeyList = Collections.singletonList(foreignKey);
		} else {
			foreignKeyList = Collections.emptyList();
		}

		return foreignKeyList;
	}

    /**
     * Use this method only when the keyType is the central object
	 * 
     * @return can not be null.
	 * @throws Exception
	 */
    protected List<EntityType> getAllEntitiesFromServer() throws Exception {
    	throw new Exception("Not implemented: " + getClass().getName() + ".getAllEntitiesFromServer().");
    }

    /**
     * Use this method only when the keyType is the central object
     * @param entity
     * @return can not be null.
     * @throws Exception
     */
    protected EntityType updateEntityOnServer(EntityType entity) throws Exception {
    	throw new Exception("Not implemented: " + getClass().getName() + ".updateEntityOnServer(EntityType entity).");
    }

    /**
     * Use this method only when the keyType is the central object
     * @param entity
     * @return can not be null.
     * @throws Exception
     */
    protected EntityType createEntityOnServer(EntityType entity) throws Exception {
    	throw new Exception("Not implemented: " + getClass().getName() + ".createEntityOnServer(EntityType entity).");
    }

    /**
     * Use this method only when the keyType is the central object
     * @param entity
     * @throws Exception
     */
    protected void deleteEntityOnServer(EntityType entity) throws Exception {
    	// delegates to deleteEntitiesOnServer(entities); an UnsupportedOperationException is thrown
    	// if neither this nor deleteEntitiesOnServer(entities) is implemented
    	deleteEntityOnServerImplemented = false;

    	// Each default clears its own flag before delegating. When neither method is overridden,
    	// the other default sees the cleared flag and throws instead of calling back, so the
    	// recursion stops after one round.
    	if (deleteEntitiesOnServerImplemented) {
    		try {
    			List<EntityType> entityList = Collections.singletonList(entity);
    			deleteEntitiesOnServer(entityList);
    		}
    		catch (UnsupportedOperationException e) {
    			deleteEntitiesOnServerImplemented = false;
    		}
    	}
    	
    	if (!deleteEntitiesOnServerImplemented) {
    		throw new UnsupportedOperationException("None of the following methods is implemented: " + getClass().getName()
    			+ ".deleteEntityOnServer(EntityType entity), " + getClass().getName() + ".deleteEntitiesOnServer(Collection<EntityType> entityList).");
    	}
    }

    /**
     * Use this method only when the keyType is the central object
     * @param entityList
     * @throws Exception
     */
    protected void deleteEntitiesOnServer(Collection<EntityType> entityList) throws Exception {
    	// delegates to deleteEntityOnServer(entity); an UnsupportedOperationException is thrown
    	// if neither this nor deleteEntityOnServer(entity) is implemented
    	deleteEntitiesOnServerImplemented = false;

    	// Same handshake as in deleteEntityOnServer, seen from the collection side.
    	if (deleteEntityOnServerImplemented) {
    		try {
    			for (EntityType entity : entityList) {
    				deleteEntityOnServer(entity);
    			}
    		}
    		catch (UnsupportedOperationException e) {
    			deleteEntityOnServerImplemented = false;
    		}
    	}

    	if (!deleteEntityOnServerImplemented) {
    		throw new UnsupportedOperationException("None of the following methods is implemented: " + getClass().getName()
    			+ ".deleteEntityOnServer(EntityType entity), " + getClass().getName() + ".deleteEntitiesOnServer(Collection<EntityType> entityList).");
    	}
    }

    /**
     * Overwrite this method to enable foreign key functionalities.<br>
     * @param foreignKey
     * @return can not be null.
     * @throws Exception
     */
    protected List<EntityType> getEntitiesByForeignKeyFromServer(Object foreignKey) throws Exception {
        throw new UnsupportedOperationException("This model (" + getClass().getName() + ") does not support foreign keys.");
    }

    /**
     * clears all elements and uses 'general' methods like 'getAllEntities' next
     * time.<br>
     * entityMap and entityCache are cleared as well.<br>
     * foreignKeyMap and foreignKeyCache are cleared as well.
     */
    protected void clearAll() {
    	clearAllEntitiesMap();
    	clearEntityMap();
    	clearEntityCache();
    	clearForeignKeyMap();
    	clearForeignKeyCache();
    }

    protected void clearAllEntitiesMap() {
        if (this.allEntitiesMap != null) {
            // Set to null, not emptied: the model then no longer counts as fully loaded, and
            // getAllEntities asks the server again.
            this.allEntitiesMap = null;
        }
    }

    protected void clearEntityMap() {
        this.entityMap.clear();
    }

    protected void clearEntityCache() {
        this.entityCache.clear();
    }

    protected void clearForeignKeyMap() {
        if (this.foreignKeyMap != null) {
            this.foreignKeyMap.clear();
        }
    }

    protected void clearForeignKeyCache() {
        if (this.foreignKeyCache != null) {
            this.foreignKeyCache.clear();
        }
    }

    /**
     * @return true, if all entities have been loaded.
     */
    public boolean isAllEntiesLoaded() {
        boolean isAllEntiesLoaded = false;

        if (this.allEntitiesMap != null) {
        	isAllEntiesLoaded = true;
        }

        return isAllEntiesLoaded;
    }

	/**
	 * When using this method to get entity forward data, FK elements have to be
	 * handled carefully.<br>
	 *
	 * First step: Checks the maps and caches of the model
	 * Second step: Loads the entity from the server (can throw an exception).
	 * 
	 * @param key
	 * @return can not be null.
	 * @throws Exception
	 * @throws EntityNotFoundException
	 */
	protected EntityType getEntity(KeyType key) throws Exception, EntityNotFoundException {
		Objects.requireNonNull(key, "Parameter 'key' must not be null.");

		// A hit in any store counts toward cacheHitCounter, including allEntitiesMap and the
		// foreign key lists.
		EntityType entity = getEntityIfAvailable(key);

		if (entity == null) {
			this.cacheMissCounter++;
		}
		else {
			this.cacheHitCounter++;
		}

		// keys are not available - handle them
		if (entity == null) {
			entity = getEntityFromServer(key);

			if (entity != null) {
				// Stored before firing so listeners can read it.
				put(entity);

				fireRefresh(entity);
			}

			if (entity == null) {
				throw new EntityNotFoundException(getEntityTypeName(), key);
			}
		}

		return entity;
	}

	/**
	 * When using this method to get entity forward data, FK elements have to be
	 * handled carefully.<br>
	 * This method does not validate the related entity (keys, structure, etc.).
	 * It simply returns all entity related entities (either from client cache or server).
	 * 
	 * @param keyList can not be null.
	 * @return can not be null. Keys without an entity are ignored.
	 * @throws Exception
	 */
	protected List<EntityType> getEntities(Collection<KeyType> keyList) throws Exception {
		Objects.requireNonNull(keyList, "Parameter 'keyList' must not be null.");

		//TODO: take into account that keyList might contain multiple times the same keys!
		List<EntityType> resultList = CollectionsHelper.createArrayList(keyList.size());
		List<KeyType> missingKeyList = null;

		for (KeyType key : keyList) {
			EntityType entity = getEntityIfAvailable(key);

			if (entity != null) {
				resultList.add(entity);
			}
			else {
				if (missingKeyList == null) {
				    missingKeyList = CollectionsHelper.createArrayList(keyList.size());
				}
				missingKeyList.add(key);
			}
		}

		if (missingKeyList != null) {
			this.cacheMissCounter += missingKeyList.size();
		}
		this.cacheHitCounter += resultList.size();

		// Loaded entities are appended after the available ones, so the result order differs from
		// keyList. Keys the server does not know are left out.
		if (missingKeyList != null) {
			List<EntityType> missingEntityList = getEntitiesFromServer(missingKeyList);

			if (missingEntityList != null) {
				for (EntityType entity : missingEntityList) {
					put(entity);
				}

				resultList.addAll(missingEntityList);

				// REFRESH is fired for all missing keys, including those the server did not
				// return.
				fireRefresh(missingKeyList);
			}
		}

		return resultList;
	}

	/**
	 * creates if necessary
	 */
	protected Map<Object, CopyOnWriteArrayList<EntityType>> getForeignKeyMap() {       
	    if (this.foreignKeyMap == null) {
	        this.foreignKeyMap = new HashMap<Object, CopyOnWriteArrayList<EntityType>>();
	    }
	    return this.foreignKeyMap;
	}

	/**
	 * @return foreignKey List . can not be null.
	 */
	protected Collection<Object> getLoadedForeignKeys() {
        // Only presizes the set. A key held in both map and cache is counted twice here but stored
        // once.
        int size = 0;
        if (this.foreignKeyMap != null) {
            size += this.foreignKeyMap.size();
        }
        if (this.foreignKeyCache != null) {
            size += this.foreignKeyCache.getSize();
        }
        Set<Object> foreignKeys = CollectionsHelper.createHashSet(size);

        if (this.foreignKeyMap != null) {
            foreignKeys.addAll(this.foreignKeyMap.keySet());
        }
        if (this.foreignKeyCache != null) {
            foreignKeys.addAll(this.foreignKeyCache.keySet());
        }
    
    	return foreignKeys;
	}

	/**
	 * Lookup order: foreignKeyMap, foreignKeyCache, then a list derived from allEntitiesMap. Null
	 * means nothing is known and the server must be asked. An empty list means the foreign key has
	 * no entities.
	 */
	private CopyOnWriteArrayList<EntityType> getEntityListByForeignKeyIfAvailable(Object foreignKey) {
		Objects.requireNonNull(foreignKey, "Parameter 'foreignKey' must not be null.");

		// Called only for its side effect: foreignKeyMap is created if still null.
		getForeignKeyMap();
		CopyOnWriteArrayList<EntityType> entityList = this.foreignKeyMap.get(foreignKey);

		if ((entityList == null) && (this.foreignKeyCache != null)) {
			entityList = this.foreignKeyCache.get(foreignKey);
	        }

		if (entityList == null) {
			entityList = getEntitiyListByForeignKeyFromAllEntitesMap(foreignKey);
		}

		return entityList;
	}

	protected List<EntityType> getEntityListByForeignKey(Object foreignKey) throws Exception {
		return getEntityListByForeignKey(foreignKey, true, true);
	}
		
	/**
	 * loadFromCache=false forces a server load, which refreshForeignKey needs after clearing the
	 * foreign key data. Returns an unmodifiable view of the stored list, or null when nothing was
	 * found and loadFromServer is false.
	 */
	private List<EntityType> getEntityListByForeignKey(Object foreignKey, boolean loadFromCache, boolean loadFromServer) throws Exception {
	    CopyOnWriteArrayList<EntityType> entityList = null;

	    if (loadFromCache) {
	        entityList = getEntityListByForeignKeyIfAvailable(foreignKey);

	        // put the value into the cache instead of hanging in the map
	        if ((entityList != null) && (this.foreignKeyCache != null) 
	                && (!this.foreignKeyListeners.containsKey(foreignKey)) && (!this.foreignKeyCache.containsKey(foreignKey))) {
	            // A list derived from allEntitiesMap, or otherwise held without a listener, is
	            // kept in the cache so the next call finds it directly.
	            this.foreignKeyCache.put(foreignKey, entityList);
	        }
	    }

	    // currently we are with empty hands
	    if ((entityList == null) && loadFromServer) {
	        List<EntityType> list = getEntitiesByForeignKeyFromServer(foreignKey);

	        // A null from the server is an error; an empty list is a valid answer.
	        if (list == null) {
	            throw new Exception("Foreign key entities not found "
	            + "(type: " + getEntityTypeName() + ", foreignKey: " + foreignKey);
	        }

	        // create the foreignKeyEntityList. This call loads the entities into the model, 
	        // so they can correctly accessed with the Key.
	        entityList = putForeignKeyData(foreignKey, list);
	    }

	    if (entityList != null) {
	        return Collections.unmodifiableList(entityList);
	    }
	    else {
	        return null;
	    }
	}

	/**
	 * Stores the entities of a foreign key and fires a refresh for new or changed entities.
	 * @param foreignKey
	 * @param list
	 * @return
	 * @throws Exception
	 */
	protected CopyOnWriteArrayList<EntityType> putForeignKeyData(Object foreignKey, List<EntityType> list) throws Exception {
		Objects.requireNonNull(foreignKey);
		Objects.requireNonNull(list);

		// created it again to allow adding and removing elements in Iterator
		CopyOnWriteArrayList<EntityType> entityList = new CopyOnWriteArrayList<EntityType>(list);
		Map<KeyType, Collection<?>> oldKey2foreignKeysMap = MapHelper.createHashMap(entityList.size());

		// entities that have to be handled by the refresh method
		Set<EntityType> refreshEntities = new HashSet<EntityType>();

		// iterate through the created entityList. There are two possibilities: Existing or non-existing 
		// entities (with the same key).
		ListIterator<EntityType> li = entityList.listIterator();

		// li walks a snapshot of the CopyOnWriteArrayList, so entityList.set below changes the
		// list without disturbing the iteration.
		while (li.hasNext()) {
			EntityType entity = li.next();
			KeyType key = getKey(entity);

			EntityType existingEntity = getEntityIfAvailable(key);

			if (existingEntity != null) {
				// copy the extended values to the new instance (because the current instance might not hold these values at the moment)
				if (isExtended(existingEntity)) {
					copyExtendedValues(existingEntity, entity);
				}

				// A changed entity, or one whose version cannot be compared, replaces the old
				// instance wherever it is stored. entityMap and entityCache are updated only when
				// they already hold the key, so nothing moves between map and cache here. The old
				// foreign keys are kept so that listeners of a foreign key the entity left are
				// told too.
				if (!checkSameVersion(entity, existingEntity)) {
					Collection<?> oldForeignKeyList = getForeignKeyList(existingEntity);

					if ((oldForeignKeyList != null) && (oldForeignKeyList != UNKNOWN_FOREIGN_KEY)) {
						oldKey2foreignKeysMap.put(key, oldForeignKeyList);
					}

					// new entity contains new data -> register it as refreshed
					refreshEntities.add(entity);

					if (this.entityMap.containsKey(key)) {
						putInEntityMap(entity);
					}

					if (this.entityCache.containsKey(key)) {
						putInEntityCache(entity);
					}

					putInAllEntitiesMap(entity); // also refreshes the cached value in allEntitiesMap
					putInForeignKeyMap(entity);
					putInForeignKeyCache(entity);
				}
				else {
					// set the existing entity into the list
					int index = entityList.indexOf(entity);
					// Unchanged entity: the list gets the instance already held by the model, so
					// each key keeps a single instance. indexOf uses equals and finds the first
					// equal element.
					entityList.set(index, existingEntity);
				}
			}
			else {
				// Unknown entity: added to allEntitiesMap only when all entities are loaded.
				// Otherwise the foreign key list stored below is its only holder in the model, if
				// that list is kept.
				putInAllEntitiesMap(entity);

				refreshEntities.add(entity);
			}
		}

		// store a copy of the list
		entityList = new CopyOnWriteArrayList<EntityType>(entityList);

		// if and only if there are listeners, the new foreignKeyList is added to the Map.
		if (this.foreignKeyListeners.containsKey(foreignKey)) {
			getForeignKeyMap().put(foreignKey, entityList);
		}
		// otherwise put it in cache if it is available
		else if (this.foreignKeyCache != null) {
			// With a foreign key cache size of 0 and no listener, neither branch applies. The list
			// is returned to the caller but not kept, and the next request loads it from the
			// server again.
			this.foreignKeyCache.put(foreignKey, entityList);
		}

		// Only new or changed entities are reported. If every entity is unchanged, no event is
		// fired.
		if (!refreshEntities.isEmpty()) {
			List<KeyType> refreshKeys = getKeyList(refreshEntities);

			// foreign key listeners between CacheModel and ViewModel
			fireDataChange(CacheModelOperation.REFRESH, refreshKeys, oldKey2foreignKeysMap);

			// data change listeners between CacheModel and CoModel
			fireDataChange(CoModelEvent.refreshInstance(this, refreshEntities));
		}

		return entityList;
	}

	/**
	 * Possible only when all entities are loaded and foreign keys are part of the entity;
	 * otherwise null. A non-null result is a new list, empty when no entity has that foreign key.
	 */
	private CopyOnWriteArrayList<EntityType> getEntitiyListByForeignKeyFromAllEntitesMap(Object foreignKey) {
		CopyOnWriteArrayList<EntityType> entityList = null;

		if ((this.allEntitiesMap != null) && isForeignKeyPartOfEntity()) {
			entityList = new CopyOnWriteArrayList<EntityType>();

			for (EntityType entity : this.allEntitiesMap.values()) {
			    List<?> currentFKs = getForeignKeyList(entity);

			    // getForeignKeyList must not return null here, unlike the null checks in the other
			    // callers.
			    if (currentFKs.contains(foreignKey)) {
			        entityList.add(entity);
			    }
			}
		}

		return entityList;
	}

	/**
	 * only loads all data, has to be used with care.<br>
	 * loads all data if it has not been loaded yet.<br>
	 * calls the method 'getAllEntitiesFromServer()'.<br>
	 * 
	 * @throws Exception
	 */
	protected void loadAll() throws Exception {
	    if (this.allEntitiesMap == null) {
	        getAllEntities();
	    }
	}

	/**
	 * returns all entities. the call of this method is only recommended if all
	 * data is needed.
	 * 
	 * @return can not be null.
	 * @throws Exception
	 */
	protected List<EntityType> getAllEntities() throws Exception {
		List<EntityType> allEntityList = null;

		// uses cached map as the main source
		if (this.allEntitiesMap == null) {
			// getAllEntitiesFromServer must not return null; its size is read right away.
			allEntityList = getAllEntitiesFromServer();

			List<KeyType> allEntityKeys = CollectionsHelper.createArrayList(allEntityList.size());
			this.allEntitiesMap = MapHelper.createHashMap(allEntityList.size());

			for (EntityType entity : allEntityList) {
				KeyType key = getKey(entity);
				allEntityKeys.add(key);

				putInAllEntitiesMap(entity);

				// Observed entities get the fresh instance, so entityMap and allEntitiesMap hold
				// the same one.
				if (this.entityMap.containsKey(key)) {
					putInEntityMap(entity);
				}

				// allEntitiesMap now answers lookups first, so the entity cache is emptied. The
				// call repeats for each entity but ends with an empty cache.
				clearEntityCache();
						
				putInForeignKeyMap(entity);
				putInForeignKeyCache(entity);
			}

			// No event when the server returned no entities.
			if (!allEntityKeys.isEmpty()) {
				fireRefresh(allEntityKeys);
			}
		}
		else {
			// Later calls build a new list from the map without calling the server.
			allEntityList = new ArrayList<EntityType>(this.allEntitiesMap.values());
		}

		return allEntityList;
	}

	/**
	 * @param key a business key.
	 * @return true, if a related entity exists.
	 */
	public boolean isLoaded(KeyType key) {
	    Objects.requireNonNull(key);

        EntityType entity = getEntityIfAvailable(key);

        if (entity != null) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isExtendedLoaded(KeyType key) {
        Objects.requireNonNull(key);

	    EntityType entity = getEntityIfAvailable(key);

	    if ((entity != null) && isExtended(entity)) {
	        return true;
	    }
	    else {
	        return false;
	    }
	}

	/**
	 * @param keys
	 * @return the loaded entities related to the given keys.
	 */
	protected List<EntityType> getEntitiesIfAvailable(Collection<KeyType> keys) {
    	List<EntityType> entityList = null;

    	if (keys != null) {
    	    entityList = new ArrayList<EntityType>(keys.size());

	        for (KeyType key : keys) {
	        	EntityType entity = getEntityIfAvailable(key);
	        	
	        	if (entity != null) {
	        		entityList.add(entity);
	        	}
	        }
    	}

        return entityList;
    }

    /**
     * Uses the different maps to find an Entity.
     * @param key
     * @return can be null
     */
    protected EntityType getEntityIfAvailable(KeyType key) {
    	// Lookup order: allEntitiesMap, the foreign key lists (map, then cache), entityMap,
    	// entityCache; the first hit wins. The foreign key stores are scanned linearly, so the
    	// cost grows with the number of entities in all loaded lists. Every entity held there must
    	// have a non-null key.
    	EntityType entity = null;

    	if (this.allEntitiesMap != null) {
    		entity = this.allEntitiesMap.get(key);
    	}

    	// Also reached when all entities are loaded but the key is absent from allEntitiesMap.
    	if ((entity == null) && (this.foreignKeyMap != null)) {
    		for (List<EntityType> entityList : this.foreignKeyMap.values()) {
    			for (EntityType currentEntity : entityList) {
    				KeyType currentKey = getKey(currentEntity);

    				if (currentKey.equals(key)) {
    					entity = currentEntity;
    					break;
    				}
    			}

    			if (entity != null) {
    				break;
    			}
    		}
    	}

    	if ((entity == null) && (this.foreignKeyCache != null)) {
    		for (List<EntityType> entityList : this.foreignKeyCache.getElements()) {
    			for (EntityType currentEntity : entityList) {
    				KeyType currentKey = getKey(currentEntity);

    				if (currentKey.equals(key)) {
    					entity = currentEntity;
    					break;
    				}
    			}

    			if (entity != null) {
    				break;
    			}
    		}
    	}

    	if (entity == null) {
			entity = this.entityMap.get(key);
		}

		if (entity == null) {
			entity =  this.entityCache.get(key);
		}

    	return entity;
    }

    /**
     * Returns all entities that have been loaded and are currently managed by this model, including the cached ones.
     * 
     * @return can not be null.
     */
    protected Collection<EntityType> getLoadedAndCachedEntities() {
        // With all entities loaded, this is a live unmodifiable view of allEntitiesMap. Otherwise
        // it is a snapshot set, deduplicated by the entities' equals and hashCode.
        Collection<EntityType> entities = null;
        
        if (this.allEntitiesMap != null) {
            entities = this.allEntitiesMap.values();
        }
        else {
            entities = new HashSet<EntityType>();
            entities.addAll(this.entityMap.values());
            entities.addAll(this.entityCache.getElements());
            
            if (this.foreignKeyMap != null) {
                for (List<EntityType> entityList : this.foreignKeyMap.values()) {
                    entities.addAll(entityList);
                }
            }

            if (this.foreignKeyCache != null) {
                for (List<EntityType> entityList : this.foreignKeyCache.getElements()) {
                    entities.addAll(entityList);
                }
            }
        }

        return Collections.unmodifiableCollection(entities);
    }    
    
    /**
     * Returns all entities that have been loaded to the client and are currently managed by this model, ignoring all cached entities.
     * 
     * @return can not be null.
     */
    protected Collection<EntityType> getLoadedEntities() {
        Collection<EntityType> entities = null;
        
        if (this.allEntitiesMap != null) {
            entities = this.allEntitiesMap.values();
        }
        else {
            entities = new HashSet<EntityType>();
            entities.addAll(this.entityMap.values());
            
            if (this.foreignKeyMap != null) {
                for (List<EntityType> entityList : this.foreignKeyMap.values()) {
                    entities.addAll(entityList);
                }
            }
        }

        return Collections.unmodifiableCollection(entities);
    }   
    
    /**
     * Returns all entities that have been cached by this model, ignoring all loaded entities.
     * 
     * @return can not be null.
     */
    protected Collection<EntityType> getCachedEntities() {
        Collection<EntityType> entities = null;

        entities = new HashSet<EntityType>();
        entities.addAll(this.entityCache.getElements());

        if (this.foreignKeyCache != null) {
            for (List<EntityType> entityList : this.foreignKeyCache.getElements()) {
                entities.addAll(entityList);
            }
        }

        return Collections.unmodifiableCollection(entities);
    }
    
    /**
     * Uses the different maps to store an Entity.<br>
     * If there are no listeners yet, the entity is stored in cache.<br>
     * If a non-extended entity is put while an extended entity with the same key exists,
     * the extended values of the old entity are copied to the new one.
     * @param entity
     */
    protected void put(EntityType entity) {
    	// A null entity is ignored. An entity without a key throws.
    	if (entity != null) {
    		KeyType key = getKey(entity);
    		if (key == null) {
    			throw new RuntimeException("Parameter 'entity' must have a key (getKey(entity) == null).");
    		}

    		// A plain entity must not lose the extended values of the instance it replaces. An
    		// extended entity replaces as it is.
    		if (!isExtended(entity)) {
    			EntityType oldEntity = getEntityIfAvailable(key);

    			if ((oldEntity != null) && isExtended(oldEntity)) {
    				copyExtendedValues(oldEntity, entity);
    			}
    		}

    		// Order: entityMap or entityCache depending on listeners, then allEntitiesMap (only if
    		// loaded), then the foreign key lists. put never creates a foreign key list and never
    		// fires an event.
    		putInEntityMapOrCache(entity);
    		putInAllEntitiesMap(entity);
    		putInForeignKeyMap(entity);
    		putInForeignKeyCache(entity);
    	}
    }

	/**
	 * adds the entities.<br>
	 * does not call any listener. 
	 * 
	 * @param entityList can be null. Multiple entries of the same entity
	 * is not allowed. This could lead to the situation that the older instance
	 * in this entityList replaces the newer instance in the Map.
	 */
    protected void put(Collection<EntityType> entityList) {
    	if (entityList != null) {
    	    for (EntityType entity : entityList) {
    	    	if (entity != null) {
    	    		put(entity);
    	    	}
    	    }
    	}
    }

    private void putInEntityMapOrCache(EntityType entity) {
        Objects.requireNonNull(entity, "Parameter 'entity' must not be null.");

        KeyType key = getKey(entity);
        Objects.requireNonNull(key, "'getKey(entity)' must not be null.");

    	// With a key listener the entity goes to entityMap, where it cannot be evicted. Otherwise
    	// it goes to the bounded entityCache.
    	if (existEntityListener(key)) {
    		putInEntityMap(entity);
    	}
    	else {
    		putInEntityCache(entity);
    	}
    }

    private void putInEntityMap(EntityType entity) {
        Objects.requireNonNull(entity, "Parameter 'entity' must not be null.");

        KeyType key = getKey(entity);
        Objects.requireNonNull(key, "'getKey(entity)' must not be null.");

        this.entityMap.put(key, entity);
    }

    private void putInEntityCache(EntityType entity) {
        Objects.requireNonNull(entity, "Parameter 'entity' must not be null.");

        KeyType key = getKey(entity);
        Objects.requireNonNull(key, "'getKey(entity)' must not be null.");

        this.entityCache.put(key, entity);
    }

    private void putInAllEntitiesMap(EntityType entity) {
        Objects.requireNonNull(entity, "Parameter 'entity' must not be null.");

        KeyType key = getKey(entity);
        Objects.requireNonNull(key, "'getKey(entity)' must not be null.");

        if (this.allEntitiesMap != null) {
            this.allEntitiesMap.put(key, entity);
        }
    }

    /**
     * If the foreign keys of the entity are unknown, the first other instance with the same key
     * is replaced in each foreignKeyList. Otherwise the entity is moved into the lists of its foreign keys.
     * @param entity
     */
    private void putInForeignKeyMap(EntityType entity) {
        Objects.requireNonNull(entity, "Parameter 'entity' must not be null.");

        KeyType key = getKey(entity);
        Objects.requireNonNull(key, "'getKey(entity)' must not be null.");

        if (this.foreignKeyMap != null) {
            List<?> foreignKeyList = getForeignKeyList(entity);

            // Unknown foreign keys: the entity can only replace an older instance with the same
            // key. It is never added to a list that does not already hold its key.
            if (foreignKeyList == UNKNOWN_FOREIGN_KEY) {
                // replace entity in each foreignKeyList
                for (List<EntityType> entityList : this.foreignKeyMap.values()) {
                	// The iterator walks a snapshot, so set on the list is allowed. The break
                	// stops after the first match in each list.
                	for (ListIterator<EntityType> it = entityList.listIterator(); it.hasNext();) {
                		EntityType currentEntity = it.next();

                        // The identity check skips lists that already hold this very instance.
                        // indexOf, based on equals, then locates the position.
                        if (getKey(currentEntity).equals(key) && (currentEntity != entity)) {
                        	int index = entityList.indexOf(currentEntity);
                        	entityList.set(index, entity);
                        	break;
                        }
                	}
                }
            }
            else {
                // Known foreign keys: the entity is first removed from every list, so one that
                // changed its foreign key leaves the old list. It is then appended, at the end,
                // only to lists already loaded for its foreign keys. Lists not loaded stay
                // unloaded.
                removeFromForeignKeyMap(key);

                if (foreignKeyList != null) {
                    for (Object foreignKey : foreignKeyList) {
                        List<EntityType> entityList = this.foreignKeyMap.get(foreignKey);

                        if (entityList != null) {
                            entityList.add(entity);
                        }
                    }
                }
            }
        }
    }

    private void putInForeignKeyCache(EntityType entity) {
        Objects.requireNonNull(entity, "Parameter 'entity' must not be null.");

        KeyType key = getKey(entity);
        Objects.requireNonNull(key, "'getKey(entity)' must not be null.");

        if (this.foreignKeyCache != null) {
            List<?> foreignKeyList = getForeignKeyList(entity);

            if (foreignKeyList == UNKNOWN_FOREIGN_KEY) {
                // replace entity in each foreignKeyList
                for (List<EntityType> entityList : this.foreignKeyCache.getElements()) {
                    for (ListIterator<EntityType> it = entityList.listIterator(); it.hasNext();) {
                        EntityType currentEntity = it.next();

                        if (getKey(currentEntity).equals(key) && (currentEntity != entity)) {
                            int index = entityList.indexOf(currentEntity);
                            entityList.set(index, entity);
                            break;
                        }
                    }
                }
            }
            else {
                // Same rules as putInForeignKeyMap, applied to the cached lists.
                removeFromForeignKeyCache(key);

                if (foreignKeyList != null) {
                    for (Object foreignKey : foreignKeyList) {
                        List<EntityType> entityList = this.foreignKeyCache.get(foreignKey);

                        if (entityList != null) {
                            entityList.add(entity);
                        }
                    }
                }
            }
        }
    }

    protected void removeEntity(KeyType key) {
    	removeFromAllEntitiesMap(key);
    	removeFromEntityMap(key);
    	removeFromEntityCache(key);
    	removeFromForeignKeyMap(key);
    	removeFromForeignKeyCache(key);
    }

    /**
     * Removes all mapping of the given keys and all managed entities.
     * 
     * @param keys
     */
    protected void removeEntities(Collection<KeyType> keys) {
        for (KeyType key : keys) {
        	removeEntity(key);
        }
    }

    private void removeFromAllEntitiesMap(KeyType key) {
        if (this.allEntitiesMap != null) {
            this.allEntitiesMap.remove(key);
        }
    }

    private void removeFromEntityMap(KeyType key) {
        this.entityMap.remove(key);
    }

    private void removeFromEntityCache(KeyType key) {
        this.entityCache.remove(key);
    }

    private void removeFromForeignKeyMap(KeyType key) {
        if (this.foreignKeyMap != null) {
            // remove from all FK-lists
            for (CopyOnWriteArrayList<EntityType> entityList : this.foreignKeyMap.values()) {
                for (EntityType currentEntity : entityList) {
                	KeyType currentKey = getKey(currentEntity);

                	// A null key would make the equals below fail; it is reported on System.err
                	// and thrown.
                	if (currentKey == null) {
                		String msg = "CacheModel.removeFromForeignKeyListMap: Found entity in foreignKeyListMap.values() with a null key.";
                		System.err.println(msg);
                		throw new RuntimeException(msg);
                	}

                	if (currentKey.equals(key)) {
                		// Iteration is over a snapshot of the CopyOnWriteArrayList, so removing
                		// from the list here is allowed. Only the first element with the key is
                		// removed from each list.
                		entityList.remove(currentEntity);
                		break;
                	}
                }
            }
        }
    }

    private void removeFromForeignKeyCache(KeyType key) {
        if (this.foreignKeyCache != null) {
            // remove from all FK-lists
            for (List<EntityType> entityList : this.foreignKeyCache.getElements()) {
                for (EntityType currentEntity : entityList) {
                    KeyType currentKey = getKey(currentEntity);

                    if (currentKey == null) {
                        String msg = "CacheModel.removeFromForeignKeyListMap: Found entity in foreignKeyListMap.values() with a null key.";
                        System.err.println(msg);
                        throw new RuntimeException(msg);
                    }

                    if (currentKey.equals(key)) {
                        entityList.remove(currentEntity);
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Removes the given foreignKey list from the model.
     * 
     * @param foreignKey
     */
    protected void removeForeignKeyData(Object foreignKey) {
        if (this.foreignKeyMap != null) {
            // remove all entity values from the being removed foreignKey list
        	Collection<EntityType> removedEntities = this.foreignKeyMap.remove(foreignKey);

        	// put those entities in the cache, if there is no other instance
        	if (removedEntities != null) {
        		// Entities of the removed list go to the entity cache only if no other store still
        		// yields the key, so no second instance appears.
        		for (EntityType entity : removedEntities) {
        			KeyType key = getKey(entity);

        			EntityType availableEntity = getEntityIfAvailable(key);
            		if (availableEntity == null) {
	        			putInEntityCache(entity);            			
            		}
        		}
        	}
        }
        if (this.foreignKeyCache != null) {
            this.foreignKeyCache.remove(foreignKey);
        }
    }

	/**
	 * Clears the caches and reloads all observed entities (or all entities, if all entities
	 * have been loaded) and the observed foreign key lists from the server.
	 * Afterwards the listeners are informed about deleted and refreshed entities.
	 * 
	 * @throws Exception
	 */
	public void refresh() throws Exception {
		// clears the cache and related foreign key cache, so that the elements has to be reloaded if there are not in 'loadedAndCachedEntities'
		clearEntityCache();
		if (this.foreignKeyCache != null) {
		    this.foreignKeyCache.clear();
		}

		// Taken after the caches were cleared, so entities held only by a cache are neither
		// reloaded nor reported.
		Collection<EntityType> loadedEntities = getLoadedAndCachedEntities();

        // old values are only used to use them as data change event values.
		Map<KeyType, Collection<?>> oldKey2foreignKeysMap_refresh = MapHelper.createHashMap(loadedEntities.size());
		Map<KeyType, Collection<?>> oldKey2foreignKeysMap_delete = MapHelper.createHashMap(loadedEntities.size());
		// the old entities by key, kept for the version checks and the delete events below
		Map<KeyType, EntityType> oldEntities = MapHelper.createHashMap(loadedEntities.size());
		
		for (EntityType entity : loadedEntities) {
		    KeyType key = getKey(entity);
		    oldEntities.put(key, entity);

            Collection<?> oldForeignKeyList = getForeignKeyList(entity);

		    if ((oldForeignKeyList != null) && (oldForeignKeyList != UNKNOWN_FOREIGN_KEY)) {
		        oldKey2foreignKeysMap_refresh.put(key, oldForeignKeyList);
		    }
        }

		// Snapshot of the observed keys before entityMap is cleared. Keys found deleted are later
		// removed from it.
		List<KeyType> observedKeys = CollectionsHelper.createArrayList(this.entityListeners.getKeys());

		List<EntityType> refreshedEntities = null;
		List<KeyType> deletedKeys = null;

		// clears all entity data of the available client side
		List<KeyType> keysOfLoadedEntities = CollectionsHelper.createArrayList(this.entityMap.keySet());
		// From here on entityMap is empty. Entities are put back only for observed keys.
		clearEntityMap();

		// refreshes all data if all data are loaded
		if (this.allEntitiesMap != null) {
			// Cleared after the server call. If getAllEntitiesFromServer throws, the map keeps the
			// old entities, and the model still counts as fully loaded.
			List<EntityType> freshAllEntities = getAllEntitiesFromServer();

			this.allEntitiesMap.clear();

			refreshedEntities = new ArrayList<EntityType>(freshAllEntities.size());

			for (EntityType entity : freshAllEntities) {
				KeyType key = getKey(entity);

				boolean sameVersion = false;

				if (this.sameVersionSupported) {
					EntityType oldEntity = oldEntities.get(key);

					if (oldEntity != null) {
						sameVersion = checkSameVersion(entity, oldEntity);
					}
				}

				if (!sameVersion) {
					refreshedEntities.add(entity);
				}

				this.allEntitiesMap.put(key, entity);
			}

			// observed entities that are not delivered by the server anymore are deleted
			for (KeyType observedKey : observedKeys) {
				// An observed key the server no longer delivers counts as deleted. Its old foreign
				// keys move from the refresh map to the delete map, so each key is reported only
				// once.
				EntityType observedEntity = this.allEntitiesMap.get(observedKey);

				if (observedEntity != null) {
					putInEntityMap(observedEntity);
				}
				else {
					if (deletedKeys == null) {
						deletedKeys = CollectionsHelper.createArrayList();
					}

					deletedKeys.add(observedKey);

					Collection<?> col = oldKey2foreignKeysMap_refresh.remove(observedKey);
					oldKey2foreignKeysMap_delete.put(observedKey, col);
				}
			}
		}
		else if (!observedKeys.isEmpty()) {
			// Only keys that were in entityMap and are still observed are reloaded; unobserved
			// entities just drop out. Example: entityMap {a, b, c}, observed {b, c, d}: b and c
			// are requested.
			List<KeyType> keysToRefresh = CollectionsHelper.createArrayList(keysOfLoadedEntities);
			keysToRefresh.retainAll(observedKeys);
			
			List<EntityType> freshEntities = getEntitiesFromServer(keysToRefresh);

			if (freshEntities == null) {
				freshEntities = Collections.emptyList();
			}

			refreshedEntities = CollectionsHelper.createArrayList(freshEntities.size());

			for (EntityType entity : freshEntities) {
				KeyType key = getKey(entity);

				boolean sameVersion = false;

				if (this.sameVersionSupported) {
					EntityType oldEntity = oldEntities.get(key);

					if (oldEntity != null) {
						sameVersion = checkSameVersion(entity, oldEntity);
					}
				}

				if (!sameVersion) {
					refreshedEntities.add(entity);
				}

				putInEntityMap(entity);
			}

			// the listeners are called later!
			if (keysToRefresh.size() > freshEntities.size()) {
				deletedKeys = CollectionsHelper.createArrayList(keysToRefresh.size() - freshEntities.size());

				for (KeyType keyToRefresh : keysToRefresh) {
					boolean exist = false;

					for (EntityType freshEntity : freshEntities) {
						KeyType entityKey = getKey(freshEntity);

						if (entityKey.equals(keyToRefresh)) {
							exist = true;
							break;
						}
					}

					if (!exist) {
						deletedKeys.add(keyToRefresh);

						Collection<?> col = oldKey2foreignKeysMap_refresh.remove(keyToRefresh);
						oldKey2foreignKeysMap_delete.put(keyToRefresh, col);
					}
				}
			}
		}

		if (this.foreignKeyMap != null) {
		    List<Object> loadedForeignKeys = CollectionsHelper.createArrayList(this.foreignKeyMap.keySet());
		    clearForeignKeyMap();

	        if (this.foreignKeyListeners != null) {
	            Collection<Object> observedForeignKeys = this.foreignKeyListeners.getKeys();

	            List<Object> foreignKeysToRefresh = CollectionsHelper.createArrayList(observedForeignKeys);

	            // With all entities loaded, the observed foreign key lists are rebuilt locally. As
	            // soon as one cannot be derived, everything built so far is dropped and the server
	            // branch below takes over.
	            if (this.allEntitiesMap != null) {
	                // iterate all foreignKeys of the Observer list  
	                for (Object observedForeignKey : observedForeignKeys) {
	                    if (observedForeignKey == null) {
	                        System.err.println("Found foreign key with null value in foreignKeyEntityListener.getKeys().");
	                    } 
	                    else {
	                        // add the fresh foreign key entities to the map
	                        CopyOnWriteArrayList<EntityType> freshEntityList = getEntitiyListByForeignKeyFromAllEntitesMap(observedForeignKey);

	                        if (freshEntityList != null) {
	                            this.foreignKeyMap.put(observedForeignKey, freshEntityList);
	                        }
	                        // case: if one foreignKeyList could not be created, all FK lists are loaded from the server
	                        else {
	                            clearForeignKeyMap();
	                            break;
	                        }
	                    }
	                }
	            }

	            // Also true when no foreign key is observed; the loop below then does nothing.
	            if (this.foreignKeyMap.isEmpty()) {
	            	// Only observed foreign keys whose lists were loaded before the refresh are
	            	// reloaded.
	            	foreignKeysToRefresh.retainAll(loadedForeignKeys);

	            	for (Object foreignKeyToRefresh : foreignKeysToRefresh) {
	            		if (foreignKeyToRefresh == null) {
	            			System.err.println("Found foreign key with null value in foreignKeyEntityListener.getKeys().");
	            		} 
	            		else {
	            			List<EntityType> freshEntityList = getEntitiesByForeignKeyFromServer(foreignKeyToRefresh);

	            			if (freshEntityList == null) {
	            			    freshEntityList = Collections.emptyList();
	            			}
	            			else {
	            			    if (refreshedEntities == null) {
	            			        refreshedEntities = CollectionsHelper.createArrayList();
	            			    }
	            			}

	            			// The list comes from getEntitiesByForeignKeyFromServer. Its iterator
	            			// must support set whenever it contains an entity already held in the
	            			// maps.
	            			ListIterator<EntityType> it = freshEntityList.listIterator();
	            			while (it.hasNext()) {
	            				EntityType entity = it.next();
	            				KeyType key = getKey(entity);

	            				EntityType entityReplacement = null;

	            				if (this.allEntitiesMap != null) {
	            					entityReplacement = this.allEntitiesMap.get(key);
	            				} 
	            				else {
	            					entityReplacement = this.entityMap.get(key);
	            				}

	            				// The stored instance is used so each key keeps a single instance.
	            				// Only keys not stored before are reported as refreshed.
	            				if (entityReplacement != null) {
	            					it.set(entityReplacement);
	            				} 
	            				else {
	            				    // an entity with the same key was not in the map before
	            					refreshedEntities.add(entity);
	            				}
	            			}

	            			this.foreignKeyMap.put(foreignKeyToRefresh, new CopyOnWriteArrayList<EntityType>(freshEntityList));
	            		}
	            	}
	            }

	            // Without allEntitiesMap, an entity that belonged to a reloaded foreign key and
	            // can no longer be found anywhere is treated as deleted.
	            if (this.allEntitiesMap == null) {
	            	List<KeyType> keys = CollectionsHelper.createArrayList(oldKey2foreignKeysMap_refresh.keySet());

	            	for (KeyType key : keys) {
	            		Collection<?> oldForeignKeys = oldKey2foreignKeysMap_refresh.get(key);

	            		if (CollectionsHelper.containsAny(foreignKeysToRefresh, oldForeignKeys)) {
	            			EntityType entitiy = getEntityIfAvailable(key);

	            			if (entitiy == null) {
	            				if (deletedKeys == null) {
	            					deletedKeys = CollectionsHelper.createArrayList();
	            				}

	            				deletedKeys.add(key);

	            				Collection<?> col = oldKey2foreignKeysMap_refresh.remove(key);
	            				oldKey2foreignKeysMap_delete.put(key, col);
	            			}
	            		}
	            	}
	            }
	        }
		}

		// handles entities that do not exist anymore
		if (deletedKeys != null) {
			observedKeys.removeAll(deletedKeys);

			// Same pattern as handleDelete: the deleted instances are parked in the enlarged
			// entity cache during the notifications and removed afterwards.
			int formerCacheSize = assureCacheSize(deletedKeys.size());

			for (KeyType deletedKey : deletedKeys) {
				EntityType deletedEntity = oldEntities.get(deletedKey);

				if (deletedEntity != null) {
					putInEntityCache(deletedEntity);
				}
				else {
					System.err.println("Deleted entity not found.");
				}
			}

			// first model data cache and next Co-data
			fireDataChange(CacheModelOperation.DELETE, deletedKeys, oldKey2foreignKeysMap_delete);
			fireDataChange(CoModelEvent.deleteInstance(this, deletedKeys));

			for (KeyType key : deletedKeys) {
				removeFromEntityCache(key);
				removeListeners(key);
			}

			setCacheSize(formerCacheSize);
		}

		// Without any changed entity, a keyless REFRESH is still fired. It reaches every key
		// listener and every foreign key listener.
		if (CollectionsHelper.notEmpty(refreshedEntities)) {
			List<KeyType> refreshedKeys = getKeyList(refreshedEntities);

			// first model data cache and next Co-data
		    fireDataChange(CacheModelOperation.REFRESH, refreshedKeys, oldKey2foreignKeysMap_refresh);
		    fireDataChange(CoModelEvent.refreshInstance(this, refreshedEntities));
		}
		else {
            // because the keys that had to be refreshed might be different
            fireDataChange(CacheModelOperation.REFRESH);
		}
	}

	/**
	 * Refreshes the entity with the given key. If the entity does not exist on the server
	 * anymore, a delete is fired and the entity is removed.
	 * 
	 * @param key
	 * @throws Exception
	 */
	public void refresh(KeyType key) throws Exception {
	    Objects.requireNonNull(key);

	    // clears the cache if it is there (if something still listens then it stays in the entityMap)
	    removeFromEntityCache(key);
	    removeFromForeignKeyCache(key);

	    // Looked up after the caches were purged, so only entityMap, allEntitiesMap and
	    // foreignKeyMap can still supply the old instance.
	    EntityType oldEntity = getEntityIfAvailable(key);
	    List<?> oldForeignKeyList = null;

	    if (oldEntity != null) {
	        oldForeignKeyList = getForeignKeyList(oldEntity);

	        if (oldForeignKeyList == UNKNOWN_FOREIGN_KEY) {
	            oldForeignKeyList = null;
	        }
	    }

	    EntityType freshEntity = null;

	    // An extended entity is reloaded as extended, so its extended values are kept.
	    if ((oldEntity != null) && isExtended(oldEntity)) {
	        freshEntity = getExtendedEntityFromServer(key);
	    }
	    else {
	        freshEntity = getEntityFromServer(key);
	    }

	    if (freshEntity != null) {
	        // refreshing models by putting the entity into the maps (and not firing data changes)
	        put(freshEntity);

	        // on the other hand the registered listeners will be informed
	        boolean sameVersion = false;

	        if (this.sameVersionSupported && (oldEntity != null)) {
	            sameVersion = checkSameVersion(freshEntity, oldEntity);
	        }

	        // No event when the version is unchanged. Without comparison support, every refresh
	        // fires.
	        if (!sameVersion) {
	            fireDataChange(CacheModelOperation.REFRESH, key, oldForeignKeyList);
	            fireDataChange(CoModelEvent.refreshInstance(this, freshEntity));
	        }
	    }
	    else {
	        // keep the old entity available in the cache while the listeners are informed
	        if (oldEntity != null) {
	            putInEntityCache(oldEntity);
	        }

	        // just remove all mapping and listeners for the entity
	        fireDataChange(CacheModelOperation.DELETE, key, oldForeignKeyList);
	        fireDataChange(CoModelEvent.deleteInstance(this, key));
	        // removeEntity also clears entityMap and the parked cache entry for the key, so
	        // removeListeners finds no entity left to move into the cache.
	        removeEntity(key);
	        removeListeners(key);
	    }
	}

	/**
	 * Refreshes the entities of the given keys.<br>
	 * Fires a refresh for changed entities and a delete for entities that do not exist anymore.<br> 
	 * 
	 * @param keys Multiple entries of the same entity is not allowed. This 
	 * could lead to the situation that the older instance in this existingElementList 
	 * replaces the newer instance in the Map.
	 * @throws Exception
	 */
	public void refresh(Collection<KeyType> keys) throws Exception {
		if (CollectionsHelper.notEmpty(keys)) {
			List<KeyType> entitiesToLoad = new ArrayList<KeyType>(keys.size());
			List<KeyType> extendedEntitiesToLoad = new ArrayList<KeyType>(keys.size());

			// holds the older version in an Map to compare it to the newer one
			Map<KeyType, EntityType> oldEntitiesMap = null;

			// oldEntitiesMap exists only while version comparison is supported; every later use is
			// guarded by the same flag.
			if (this.sameVersionSupported) {
				oldEntitiesMap = MapHelper.createHashMap(keys.size());
			}

			// the currently refreshed data are used for the listener information
			Map<KeyType, Collection<?>>  oldKey2foreignKeysMap_refresh = MapHelper.createHashMap(keys.size());
			Map<KeyType, Collection<?>>  oldKey2foreignKeysMap_delete = new HashMap<KeyType, Collection<?>>(oldKey2foreignKeysMap_refresh.size());

			for (KeyType key : keys) {
				// clears the cache if it is there
				removeFromEntityCache(key);
				removeFromForeignKeyCache(key);

				// loop that adds the entities to entitiesToLoad or extendedEntitiesToLoad 
				EntityType entity = getEntityIfAvailable(key);

				if (entity != null) {
					Collection<?> oldForeignKeyList = getForeignKeyList(entity);

					if ((oldForeignKeyList != null) && (oldForeignKeyList != UNKNOWN_FOREIGN_KEY)) {
						oldKey2foreignKeysMap_refresh.put(key, oldForeignKeyList);
					}

					if (this.sameVersionSupported) {
						oldEntitiesMap.put(getKey(entity), entity);
					}
				}

				if ((entity != null) && isExtended(entity)) {
					extendedEntitiesToLoad.add(key);
				} 
				else {
					entitiesToLoad.add(key);
				}
			}

			// Keys missing from the server answer are treated as deleted below. Keys are walked as
			// given, so a duplicate key is processed twice.
			Map<KeyType, EntityType> freshEntityMap = new HashMap<KeyType, EntityType>(MapHelper.calcCapacity(keys.size()));

			if (!entitiesToLoad.isEmpty()) {
				List<EntityType> entitiesFromServer = getEntitiesFromServer(entitiesToLoad);

				for (EntityType entity : entitiesFromServer) {
					freshEntityMap.put(getKey(entity), entity);
				}
			}

			if (!extendedEntitiesToLoad.isEmpty()) {
				List<EntityType> entitiesFromServer = getExtendedEntitiesFromServer(extendedEntitiesToLoad);

				for (EntityType entity : entitiesFromServer) {
					freshEntityMap.put(getKey(entity), entity);
				}
			}

			List<EntityType> refreshedEntities = null;
			List<KeyType> deletedKeys = null;

			for (KeyType key : keys) {
				EntityType entity = freshEntityMap.get(key);

				if (entity != null) {
					// refreshing models by putting the entity into the maps (and not firing data changes)
					put(entity);

					boolean sameVersion = false;

					if (this.sameVersionSupported) {
						EntityType oldEntity = oldEntitiesMap.get(key);

						if (oldEntity != null) {
							sameVersion = checkSameVersion(entity, oldEntity);
						}
					}

					if (!sameVersion) {
						if (refreshedEntities == null) {
							refreshedEntities = new ArrayList<EntityType>(keys.size());
						}

						refreshedEntities.add(entity);
					}
				} 
				else {
					// the entity does not exist on the server anymore
					if (deletedKeys == null) {
						deletedKeys = new ArrayList<KeyType>(keys.size());
					}

					deletedKeys.add(key);

					Collection<?> col = oldKey2foreignKeysMap_refresh.remove(key);
					oldKey2foreignKeysMap_delete.put(key, col);
				}
			}

			if (refreshedEntities != null) {
			    List<KeyType> refreshedKeys = getKeyList(refreshedEntities);

			    fireDataChange(CacheModelOperation.REFRESH, refreshedKeys, oldKey2foreignKeysMap_refresh);
			    fireDataChange(CoModelEvent.refreshInstance(this, refreshedEntities));
			}

			if (deletedKeys != null) {
				int formerCacheSize = assureCacheSize(deletedKeys.size());

				for (KeyType deletedKey : deletedKeys) {
					EntityType deletedEntity = getEntityIfAvailable(deletedKey);

					if (deletedEntity != null) {
						putInEntityCache(deletedEntity);
					}
					else {
						System.err.println("Deleted entity not found.");
					}
				}

				// first model data cache and next Co-data
				fireDataChange(CacheModelOperation.DELETE, deletedKeys, oldKey2foreignKeysMap_delete);
				fireDataChange(CoModelEvent.deleteInstance(this, deletedKeys));

				// removeEntities clears every store, including the parked cache entries, so
				// removeListeners afterwards has no entity left to move into the cache.
				removeEntities(deletedKeys);
				removeListeners(deletedKeys);

				setCacheSize(formerCacheSize);
			}
		}
	}

	/**
	 * Refreshes all loaded entities of the given foreign key.
	 * 
     * @param foreignKey can not be null.
	 * @throws Exception
	 */
	public void refreshEntitiesOfForeignKey(Object foreignKey) throws Exception {
	    Objects.requireNonNull(foreignKey);

	    List<KeyType> keyList = null;
	    boolean checkAllEntities = true;

	    if (this.foreignKeyMap != null) {
	        List<EntityType> entityList = this.foreignKeyMap.get(foreignKey);

	        // A loaded list for the foreign key is taken as complete: its keys are refreshed and
	        // nothing else is searched.
	        if (entityList != null) {
	            keyList = getKeyList(entityList);
	            checkAllEntities = false;
	        }
	    }

	    // if the FK has not been set yet or it was not allowed to be set, we
	    // have to check all entities
	    if (checkAllEntities) {
	        Collection<EntityType> loadedEntities = getLoadedEntities();

	        keyList = CollectionsHelper.createArrayList(loadedEntities.size());

	        for (EntityType entity : loadedEntities) {
	            List<?> fks = getForeignKeyList(entity);

	            // With the default getForeignKey every entity yields UNKNOWN_FOREIGN_KEY, an empty
	            // list, so this matches only when a subclass overrides getForeignKey or
	            // getForeignKeyList.
	            if (fks.contains(foreignKey)) {
	                KeyType key = getKey(entity);
	                keyList.add(key);
	            }
	        }

	        // check also all cached entities
            Collection<EntityType> cachedEntities = getCachedEntities();

            for (EntityType entity : cachedEntities) {
                List<?> fks = getForeignKeyList(entity);

                // Cached matches are only evicted, not reloaded; the next access loads them from
                // the server.
                if (fks.contains(foreignKey)) {
                    KeyType key = getKey(entity);

                    // if they are in the cache, just remove them to force reloading
                    removeFromEntityCache(key);
                }
            }
	    }

	    // refresh those entities from the server
	    if (CollectionsHelper.notEmpty(keyList)) {
	        refresh(keyList);
	    }
	}

	/**
	 * Calls refreshEntitiesOfForeignKey for each foreign key.
	 * Does nothing if foreignKeys is null.<br>
	 * 
	 * @param foreignKeys
	 * @throws Exception
	 */
	public void refreshEntitiesOfForeignKeys(Collection<?> foreignKeys) throws Exception {
		if (foreignKeys != null) {
		    for (Object foreignKey : foreignKeys) {
		        refreshEntitiesOfForeignKey(foreignKey);
		    }
		}
	}

    /**
	 * Removes all entities of the given foreign key from the model and reloads the foreign key list from the server.<br>
	 * Entities that are not loaded afterwards are handled as deleted.
	 * 
	 * @param foreignKey can not be null
	 * @throws Exception
	 */
	public void refreshForeignKey(Object foreignKey) throws Exception {
		Objects.requireNonNull(foreignKey);

		// Collects every instance with this foreign key from all stores. The set uses equals, so
		// an entity held by several stores appears once.
		Set<EntityType> deletedEntities = CollectionsHelper.createHashSet(100);

		// we have to check which entities of the cache have to be removed
		if (this.allEntitiesMap != null) {
			List<EntityType> mapValues = CollectionsHelper.createArrayList(this.allEntitiesMap.values());

			for (EntityType entity : mapValues) {
				List<?> fks = getForeignKeyList(entity);

				if (fks.contains(foreignKey)) {
					KeyType key = getKey(entity);

					this.allEntitiesMap.remove(key);
					deletedEntities.add(entity);
				}
			}
		}

		if (this.entityMap != null) {
			List<EntityType> mapValues = CollectionsHelper.createArrayList(this.entityMap.values());

			for (EntityType entity : mapValues) {
				List<?> fks = getForeignKeyList(entity);

				if (fks.contains(foreignKey)) {
					KeyType key = getKey(entity);

					this.entityMap.remove(key);
					deletedEntities.add(entity);
				}
			}
		}

		if (this.entityCache != null) {
			Collection<EntityType> cacheElements = CollectionsHelper.createArrayList(this.entityCache.getElements());

			for (EntityType entity : cacheElements) {
				List<?> fks = getForeignKeyList(entity);

				if (fks.contains(foreignKey)) {
					KeyType key = getKey(entity);

					this.entityCache.remove(key);
					deletedEntities.add(entity);
				}
			}
		}

		if (this.foreignKeyMap != null) {
			List<EntityType> entityList = this.foreignKeyMap.remove(foreignKey);

			if (entityList != null) {
				deletedEntities.addAll(entityList);
			}
		}

		if (this.foreignKeyCache != null) {
			List<EntityType> entityList = this.foreignKeyCache.remove(foreignKey);

			if (entityList != null) {
				deletedEntities.addAll(entityList);
			}
		}

		// now the entities have been cleared -> use the "getEntityListByForeignKey" method to reload the foreign key list
		getEntityListByForeignKey(foreignKey, false, true);

		// entities that have been loaded again are not deleted
		for (Iterator<EntityType> it = deletedEntities.iterator(); it.hasNext();) {
			EntityType entity = it.next();

			// Because the entities were removed first, putForeignKeyData treats every reloaded one
			// as new and reports it as refreshed. Entities loaded again are dropped from the
			// delete set; the rest are reported as DELETE.
			boolean loaded = isLoaded(getKey(entity));

			if (loaded) {
				it.remove();
			}
		}

		if (!deletedEntities.isEmpty()) {
			int formerCacheSize = assureCacheSize(deletedEntities.size());

			// keep the deleted entities available while the listeners are informed
			for (EntityType entity : deletedEntities) {
				putInEntityCache(entity);
			}

			List<KeyType> deletedKeys = getKeyList(deletedEntities);

			Map<KeyType, Collection<?>> oldKey2foreignKeysMap = MapHelper.createHashMap(deletedEntities.size());

			// One list with this foreign key, shared by all deleted keys, so the DELETE is routed
			// to the listeners of this foreign key.
			Collection<Object> foreignKeys = CollectionsHelper.createArrayList(new Object[]{foreignKey});

			for (KeyType key : deletedKeys) {
				oldKey2foreignKeysMap.put(key, foreignKeys);
			}

			fireDataChange(CacheModelOperation.DELETE, deletedKeys, oldKey2foreignKeysMap);
			fireDataChange(CoModelEvent.deleteInstance(this, deletedKeys));

			removeEntities(deletedKeys);
			removeListeners(deletedKeys);

			setCacheSize(formerCacheSize);
		}
	}

	/**
	 * Does nothing if foreignKeys is null.<br>
	 * Calls refreshForeignKey for each foreign key.<br>
	 * 
     * @param foreignKeys can be null.
	 * @throws Exception
	 */
	public void refreshForeignKeys(Collection<?> foreignKeys) throws Exception {
		if (foreignKeys != null) {
		    for (Object foreignKey : foreignKeys) {
		    	refreshForeignKey(foreignKey);
		    }
		}
	}

	/**
     * Creates the entity on the server. In case of an
     * exception the entity is not added to the cache-based entity maps
     * and no data is fired.
     * 
     * @param entity can not be null
     * @return can not be null.
     * @throws Exception
     */
	protected EntityType create(EntityType entity) throws Exception {
		// A server exception propagates before handleCreate, so nothing is stored or fired.
		EntityType newEntity = createEntityOnServer(entity);
		handleCreate(newEntity);
		return newEntity;
	}

	/**
     * This method can be used, if a new entity has been created on the
     * server-side without UseCases (eg. as part of another operation). It can
     * also be used, if an exception occurred and the model has to be correctly
     * validated.<br>
     * It does not call the server. In case of an exception no data is fired.
     * 
	 * @param entity
	 * @throws Exception
	 */
	protected void handleCreate(EntityType entity) throws Exception {
		KeyType key = getKey(entity);
		Objects.requireNonNull(key, "The key of created entities must not be null.");

		// Stored before firing so listeners can already read the new entity.
		put(entity);

		fireDataChange(CacheModelOperation.CREATE, key);

        // data change propagation between two models (ViewModel - CacheModel)
        fireDataChange(CoModelEvent.createInstance(this, entity));
	}

	/**
     * Updates the entity on the server. In case of an
     * exception the entity is not added to the cache-based entity maps
     * and no data is fired.
     * 
     * @param entity can not be null. If foreign key listeners exist, it must not be the
     *         same instance as stored in the model.
     * @return can not be null.
     * @throws Exception
     */
    protected EntityType update(EntityType entity) throws Exception {
        KeyType key = getKey(entity);
        Objects.requireNonNull(key, "The key of entities to be updated must not be null.");

        List oldForeignKeyList = null;

        EntityType oldEntity = getEntityIfAvailable(key);

        if (oldEntity != null) {
            oldForeignKeyList = getForeignKeyList(oldEntity);

            // the old Foreign Keys including the related values do not have to be added to the map
            if (oldForeignKeyList == UNKNOWN_FOREIGN_KEY) {
                oldForeignKeyList = null;
            }
            // if the stored instance itself has been changed, the old foreign keys can not be determined
            else if ((oldEntity == entity) && !this.foreignKeyListeners.isEmpty()) {
                // If the caller changed the instance held by the model, getForeignKeyList above
                // already reads the new foreign keys, so listeners of the old foreign keys could
                // not be told. This is refused only while foreign key listeners exist. Without
                // them, the same instance is accepted.
                throw new Exception("Illegal update operation. Models that support foreign keys do not "
                        + "support update on the same instances as stored in the model. Entities that "
                        + "shall be updated have to be cloned before they are changed.");
            }
        }

        EntityType updatedEntity = updateEntityOnServer(entity);

        // Looked up after the server call and may be null, so isExtended overrides must accept
        // null.
        EntityType oldEntityFromCache = getEntityIfAvailable(key);

        // copy the extended values to the new instance in order to avoid data loss
        if (isExtended(oldEntityFromCache)) {
            copyExtendedValues(oldEntityFromCache, updatedEntity);
        }

        // replace the stored instance by the updated one
        put(updatedEntity);

        // The hook runs after put, so it already sees the updated entity stored, and before any
        // listener is informed.
        beforeFireDataChange(entity, updatedEntity);

        // inform the listeners of the entity managed by this CacheModel
        fireDataChange(CacheModelOperation.UPDATE, key, oldForeignKeyList);

        // data change propagation between two models (ViewModel - CacheModel)
        fireDataChange(CoModelEvent.updateInstance(this, updatedEntity));

        return updatedEntity;
    }
	
	/**
	 * Called in update after the updated entity has been stored and before the listeners are informed.
	 * 
	 * @param originalEntity
	 * @param updatedEntity
	 */
	protected void beforeFireDataChange(EntityType originalEntity, EntityType updatedEntity) {
	    // By default, this method does nothing. Subclasses might override the behaviour here.
	}

    /**
     * Loads the entity from the server and informs the listeners, if the values
     * really have been changed.<br>
     * In case of an exception no data is fired.
     * 
	 * @param key
	 * @throws Exception
	 */
	protected void handleUpdate(KeyType key) throws Exception {
	    handleUpdate(key, true);
	}

	/**
     * This method can be used, if an entity has been updated on the
     * server-side without UseCases (eg. as part of another operation). It can
     * also be used, if an exception occurred and the model has to be correctly
     * validated.<br>
	 * This method calls the server and gets the updated version.
     * 
	 * @param key
	 * @param fireCoModelEvent
	 * @throws Exception
	 */
	protected void handleUpdate(KeyType key, boolean fireCoModelEvent) throws Exception {
	    handleUpdate(key, null, fireCoModelEvent);
	}

	/**
	 * Loads the entity from the server and informs the listeners listening on the entity
	 * or Foreign key, if the values really have been changed.
	 * In case of an exception no data is fired.
	 * 
	 * @param key
	 * @param oldForeignKeys
	 * @param fireCoModelEvent
	 * @throws Exception
	 */
	protected void handleUpdate(KeyType key, List<?> oldForeignKeys, boolean fireCoModelEvent) throws Exception {
		Map<KeyType, Collection<?>>  oldKey2foreignKeysMap = null;

		if ((oldForeignKeys != null) && (oldForeignKeys != UNKNOWN_FOREIGN_KEY)) {
		    oldKey2foreignKeysMap = new HashMap<KeyType, Collection<?>>(2);
		    oldKey2foreignKeysMap.put(key, oldForeignKeys);
		}

		handleUpdate(Collections.singletonList(key), oldKey2foreignKeysMap, fireCoModelEvent);
	}

	/**
     * This method can be used, if entities have been updated on the
     * server-side without UseCases (eg. as part of another operation). It can
     * also be used, if an exception occurred and the model has values.
     * 
	 * @param keyList If the entities are already part of the entity model,
	 * the old instances will be replaced.<br>
	 * The entities are loaded from the server.
	 * @throws Exception
	 */
	protected void handleUpdate(Collection<KeyType> keyList) throws Exception {
	    handleUpdate(keyList, null, true);
	}

	/**
     * This method can be used, if entities have been updated on the
     * server-side without UseCases (eg. as part of another operation). It can
     * also be used, if an exception occurred and the model has values.
	 * 
	 * @param keyList If the entities are already part of the entity model,
	 * the old instances will be replaced.<br>
	 * The entities are loaded from the server.
	 * @throws Exception
	 */
	protected void handleUpdate(Collection<KeyType> keyList, boolean fireCoModelEvent) throws Exception {
	    handleUpdate(keyList, null, fireCoModelEvent);
	}

	/**
     * This method can be used, if entities have been updated on the
     * server-side without UseCases (eg. as part of another operation). It can
     * also be used, if an exception occurred and the model has values.
	 * @param keyList If the entities are already part of the entity model, the old
	 * instances will be replaced.<br>
	 * The entities are loaded from the server.
	 * @throws Exception
	 */
	protected void handleUpdate(Collection<KeyType> keyList, Map<KeyType, Collection<?>> oldKey2foreignKeysMap, boolean fireCoModelEvent) throws Exception {
		if (CollectionsHelper.notEmpty(keyList)) {
			List<KeyType> simpleEntityKeys = new ArrayList<KeyType>(keyList.size());
			List<KeyType> extendedEntityKeys = new ArrayList<KeyType>(keyList.size());

			// A map passed by the caller is filled in place with the current foreign keys of the
			// available entities.
			if (oldKey2foreignKeysMap == null) {
			    oldKey2foreignKeysMap = MapHelper.createHashMap(keyList.size());
			}

			for (KeyType key : keyList) {
				EntityType entity = getEntityIfAvailable(key);

				// does the splitting into two different entity start lists
				if ((entity != null) && isExtended(entity)) {
					extendedEntityKeys.add(key);
				}
				else {
					simpleEntityKeys.add(key);
				}

				if (entity != null) {
				    Collection<?> oldForeignKeyList = getForeignKeyList(entity);

					if ((oldForeignKeyList != null) && (oldForeignKeyList != UNKNOWN_FOREIGN_KEY)) {
					    oldKey2foreignKeysMap.put(key, oldForeignKeyList);
					}
				}
			}

			List<EntityType> simpleEntities = null;
			if (!simpleEntityKeys.isEmpty()) {
				simpleEntities = getEntitiesFromServer(simpleEntityKeys);
			}

			List<EntityType> extendedEntities = null;
			if (!extendedEntityKeys.isEmpty()) {
				extendedEntities = getExtendedEntitiesFromServer(extendedEntityKeys);
			}

			List<EntityType> allEntities = null;
			// A null result from either server call counts as no entities.
			if ((simpleEntities != null) && (extendedEntities != null)) {
				allEntities = new ArrayList<EntityType>(simpleEntityKeys.size() + extendedEntityKeys.size());
			    allEntities.addAll(simpleEntities);
			    allEntities.addAll(extendedEntities);
			}
			else if (simpleEntities != null) {
				allEntities = simpleEntities;
			}
			else if (extendedEntities != null) {
				allEntities = extendedEntities;
			}

			if (CollectionsHelper.notEmpty(allEntities)) {
	            List<EntityType> updatedEntities = null;

	            // Unchanged entities are neither stored nor reported. Without version support, all
	            // of them are.
	            if (this.sameVersionSupported) {
	                updatedEntities = CollectionsHelper.createArrayList(allEntities.size());

	                for (EntityType entity : allEntities) {
	                    // Compared with the stored instance before put replaces it.
	                    EntityType oldEntity = getEntityIfAvailable(getKey(entity));

	                    if (!checkSameVersion(entity, oldEntity)) {
	                        updatedEntities.add(entity);
	                    }
	                }
	            }
	            else {
	                updatedEntities = allEntities;
	            }
	            
	            if (CollectionsHelper.notEmpty(updatedEntities)) { 
			        put(updatedEntities);
			        List<KeyType> updateKeyList = getKeyList(updatedEntities);

			        fireDataChange(CacheModelOperation.UPDATE, updateKeyList, oldKey2foreignKeysMap);

			        // false when the update came from a co-model, so it is not sent back as a
			        // CoModel event.
			        if (fireCoModelEvent) {
			            fireDataChange(CoModelEvent.updateInstance(this, updatedEntities));
	                }
				}
			}
		}
	}

	/**
	 * Method called for the case that getKey() allows you to get the keys of 
	 * entities. In case of an exception the related entity is not removed from
	 * the cache-based maps.<br>
	 * In case of an exception no data is fired.
	 * 
	 * @param entity
	 * @throws Exception
	 */
	protected void delete(EntityType entity) throws Exception {
		KeyType key = getKey(entity);
		Objects.requireNonNull(key, "The key of entities to be deleted must not be null.");

		if (entity != null) {
			List<?> oldForeignKeyList = null;

			EntityType oldEntity = getEntityIfAvailable(key);

			// it does not make sense to inform listeners about 
			// not loaded and modified entities at this point.
			if (oldEntity != null) {
				oldForeignKeyList = getForeignKeyList(oldEntity);

				if (oldForeignKeyList == UNKNOWN_FOREIGN_KEY) {
					oldForeignKeyList = null;
				}
			}

			// Old foreign keys are read before the server call, since handleDelete removes the
			// entity from the model.
			deleteEntityOnServer(entity);

			handleDelete(entity, oldForeignKeyList, true);
		}
	}

	/**
	 * Method called for the case that getKey() allows you to get the keys of 
	 * entities. In case of an exception the related entity is not removed from
	 * the cache-based maps.<br>
	 * In case of an exception no data is fired.
	 * 
	 * @param entities
	 * @throws Exception
	 */
	protected void delete(Collection<EntityType> entities) throws Exception {
		if (CollectionsHelper.notEmpty(entities)) {
		    Map<KeyType, Collection<?>> oldKey2foreignKeysMap = MapHelper.createHashMap(entities.size());

			for (EntityType entity : entities) {
				KeyType key = getKey(entity);
				Objects.requireNonNull(key, "The key of entities to be deleted must not be null.");

				EntityType oldEntity = getEntityIfAvailable(key);

				// it does not make sense to inform listeners about 
				// not loaded and modified entities at this point.
				if (oldEntity != null) {
				    List<?> oldForeignKeyList = getForeignKeyList(oldEntity);

					// This may store UNKNOWN_FOREIGN_KEY; being the empty sentinel, it routes to
					// no foreign key.
					if (oldForeignKeyList != null) {
					    oldKey2foreignKeysMap.put(key, oldForeignKeyList);
					}
				}
			}

			deleteEntitiesOnServer(entities);

            handleDelete(entities, oldKey2foreignKeysMap, true);
		}
	}

	/**
     * This method can be used, if entities have been deleted on the
     * server-side without UseCases (eg. as part of another operation). It can
     * also be used, if an exception occurred and the model has values.
     * 
     * @param entity
     * @throws Exception
     */
    protected void handleDelete(EntityType entity, boolean fireCoModelEvent) throws Exception {
        handleDelete(entity, null, fireCoModelEvent);
    }

    /**
     * This method can be used, if entities have been deleted on the
     * server-side without UseCases (eg. as part of another operation). It can
     * also be used, if an exception occurred and the model has values.<br>
     * In case of an exception *no* data is fired. 
     * 
     * @param entity
     * @throws Exception
     */
    protected void handleDelete(EntityType entity, List<?> oldForeignKeys, boolean fireCoModelEvent) throws Exception {
    	Map<KeyType, Collection<?>>  oldKey2foreignKeysMap = null;

    	if ((oldForeignKeys != null) && (oldForeignKeys != UNKNOWN_FOREIGN_KEY)) {
    		oldKey2foreignKeysMap = new HashMap<KeyType, Collection<?>>(2);
    		KeyType key = getKey(entity);
    		oldKey2foreignKeysMap.put(key, oldForeignKeys);
    	}

    	handleDelete(Collections.singletonList(entity), oldKey2foreignKeysMap, fireCoModelEvent);
    }

    /**
     * This method can be used, if entities have been deleted on the
     * server-side without UseCases (eg. as part of another operation). It can
     * also be used, if an exception occurred and the model has values.
     * @param entities
     * @throws Exception
     */
    protected void handleDelete(Collection<EntityType> entities, boolean fireCoModelEvent) throws Exception {
        handleDelete(entities, null, fireCoModelEvent);
    }

    /**
     * This method can be used, if entities have been deleted on the
     * server-side without UseCases (eg. as part of another operation). It can
     * also be used, if an exception occurred and the model has values.
     * @param deletedEntities
     * @throws Exception
     */
    protected void handleDelete(Collection<EntityType> deletedEntities, Map<KeyType, Collection<?>> oldKey2foreignKeysMap, boolean fireCoModelEvent) throws Exception {
        if (CollectionsHelper.notEmpty(deletedEntities)) {
            // Deleted entities are parked in the entity cache while listeners run, so listeners
            // can still look them up by key. The cache is first enlarged to hold them all.
            // Example: cache size 2 and 5 deleted entities: the size is set to 5, and 2 is
            // returned and restored at the end. With 10000 nothing changes.
            int formerCacheSize = assureCacheSize(deletedEntities.size());

            for (EntityType deletedEntity : deletedEntities) {
                KeyType deletedKey = getKey(deletedEntity);

                removeFromAllEntitiesMap(deletedKey);
                removeFromEntityMap(deletedKey);
                removeFromForeignKeyMap(deletedKey);
                removeFromForeignKeyCache(deletedKey);

                // Put after removal from every other store, so during the notification the cache
                // holds the only copy.
                putInEntityCache(deletedEntity);
            }

            List<KeyType> deletedKeys = getKeyList(deletedEntities);

            // first model data cache and next Co-data
            fireDataChange(CacheModelOperation.DELETE, deletedKeys, oldKey2foreignKeysMap); 
            
            if (fireCoModelEvent) {
                fireDataChange(CoModelEvent.deleteInstance(this, deletedKeys));
            }

            // Removed only after both notifications, so CacheModel and CoModel listeners can still
            // read the entity.
            for (KeyType deletedKey : deletedKeys) {
                removeFromEntityCache(deletedKey);
                removeListeners(deletedKey);
            }

            // If a listener throws, fireDataChange throws first. The cache removals, listener
            // removals and this restore are then skipped.
            setCacheSize(formerCacheSize);
        }
    }

	/**
	 * This method can be used, if entities have been deleted on the server-side without UseCases (eg. as part of another operation).
	 * It can also be used, if an exception occurred and the model has values.<br>
	 * In case of an exception the related entity is not removed from the cache-based maps.<br>
	 * In case of an exception no data is fired.
	 * 
	 * @param key
	 * @throws Exception
	 */
	protected void handleDeleteByKey(KeyType key, boolean fireCoModelEvent) throws Exception {
	    handleDeleteByKey(key, null, fireCoModelEvent);
	}

	/**
     * This method can be used, if entities have been deleted on the
     * server-side without UseCases (eg. as part of another operation). It can
     * also be used, if an exception occurred and the model has values.
	 * 
	 * @param key
	 * @param oldForeignKeys
	 * @throws Exception
	 */
	protected void handleDeleteByKey(KeyType key, List<?> oldForeignKeys, boolean fireCoModelEvent) throws Exception {
		Map<KeyType, Collection<?>> oldKey2foreignKeysMap = null;

		if ((oldForeignKeys != null) && (oldForeignKeys != UNKNOWN_FOREIGN_KEY)) {
		    oldKey2foreignKeysMap = new HashMap<KeyType, Collection<?>>(2);
		    oldKey2foreignKeysMap.put(key, oldForeignKeys);
		}

		handleDeleteByKeyList(Collections.singletonList(key), oldKey2foreignKeysMap, fireCoModelEvent);
	}

    /**
	 * This method can be used, if entities have been deleted on the server-side without UseCases (eg. as part of another operation).
	 * It can also be used, if an exception occurred and the model has values.
	 * In case of an exception no data is fired.
	 * 
     * @param keyList Multiple entries of the same entity is not allowed. This
     *     could lead to the situation that the older instance in this entityList replaces the newer instance in the Map.
	 * @throws Exception
     */
    protected void handleDeleteByKeyList(Collection<KeyType> keyList, boolean fireCoModelEvent) throws Exception {
        handleDeleteByKeyList(keyList, null, fireCoModelEvent);
    }

    /**
     * This method can be used, if entities have been deleted on the
     * server-side without UseCases (eg. as part of another operation). It can
     * also be used, if an exception occurred and the model has values.
     * In case of an exception no data is fired.
     * 
     * @param deletedKeys Multiple entries of the same entity is not allowed.
     *     This could lead to the situation that the older instance in this entityList
     *     replaces the newer instance in the Map.
     * @throws Exception
     */
	protected void handleDeleteByKeyList(Collection<KeyType> deletedKeys, Map<KeyType, Collection<?>> oldKey2foreignKeysMap, boolean fireCoModelEvent) throws Exception {
		if ((deletedKeys != null) && !deletedKeys.isEmpty()) {
			int formerCacheSize = assureCacheSize(deletedKeys.size());

			for (KeyType deletedKey : deletedKeys) {
				EntityType deletedEntity = getEntityIfAvailable(deletedKey);

				removeFromAllEntitiesMap(deletedKey);
				removeFromEntityMap(deletedKey);
				removeFromForeignKeyMap(deletedKey);
				removeFromForeignKeyCache(deletedKey);

				if (deletedEntity != null) {
					putInEntityCache(deletedEntity);
				}
				else {
					System.err.println("Deleted entity not found.");
				}
			}

            // first model data cache and next Co-data
			fireDataChange(CacheModelOperation.DELETE, deletedKeys, oldKey2foreignKeysMap);
			
			if (fireCoModelEvent) {
			    fireDataChange(CoModelEvent.deleteInstance(this, deletedKeys));
			}

			for (KeyType key : deletedKeys) {
				removeFromEntityCache(key);
				removeListeners(key);
			}

			setCacheSize(formerCacheSize); 
		}
	}

	public int getCacheHitCount() {
		return this.cacheHitCounter;
	}

	public int getCacheMissCount() {
		return this.cacheMissCounter;
	}

	public int getCacheSize() {
	    return this.entityCache.getSize();
	}

	/**
	 * @param size
	 * @return old cache size.
	 */
	public int setCacheSize(int size) {
	    int cacheSize = this.entityCache.getSize();

		if (size != cacheSize) {
		    this.entityCache.setSize(size);
		}

		return cacheSize;
	}

    /**
     * @param size new value of the cache size.
     * @return the old value (before assuring).
     */
    public int assureCacheSize(int size) {
        // Only grows. The current size is returned in every case so the caller can restore it with
        // setCacheSize. Example: size 10000, request 3: unchanged, returns 10000. Size 2, request
        // 5: set to 5, returns 2.
        int cacheSize = getCacheSize();

        if (size > cacheSize) {
            setCacheSize(size);
        }

        return cacheSize;
    }

    // extended entity methods

    /**
     * Overwrite this method when there are models which extend entity values
     * which are out of the normal entity field structure.
     * 
     * @param entity
     * @return
     */
    protected boolean isExtended(EntityType entity) {
        return false;
    }

    /**
     * Overwrite this method in a model which uses the 'isExtended' method, to copy
     * its extended values to the new instance that is about to replace the old one in the model.
     * 
     * @param fromEntity
     * @param toEntity
     */
    protected void copyExtendedValues(EntityType fromEntity, EntityType toEntity) {
        // has to be implemented in models which use the 'isExtended' method.
    }

    /**
     * Overwrite this method and use it for loading extended entities from the server.
     * The default implementation calls 'getEntityFromServer(KeyType)'.
     * 
     * @param key can not be null.
     * @return can not be null.
     * @throws Exception
     */
    protected EntityType getExtendedEntityFromServer(KeyType key) throws Exception {
        Objects.requireNonNull(key, "Parameter 'key' must not be null.");

        EntityType entity = getEntityFromServer(key);

        // Throws instead of returning null, so callers never receive null from this default.
        if (entity == null) {
            throw new EntityNotFoundException(getEntityTypeName(), key);
        }

        return entity;
    }

    /**
     * Overwrite this method and use it for loading multiple extended entities from the server.<br>
     * The default implementation calls 'getExtendedEntityFromServer(KeyType)' for each key.
     * 
     * @param keyList
     * @return
     * @throws Exception
     */
    @Deprecated
    protected List<EntityType> getExtendedEntitiesFromServer(List<KeyType> keyList) throws Exception {
		log.warn( getClass().getName() + " should overwrite method getExtendedEntitiesFromServer(List<KeyType>).");

        List<EntityType> entityList = null;

        if (keyList != null) {
            entityList = new ArrayList<EntityType>(keyList.size());

            for (KeyType key : keyList) {
                EntityType entity = getExtendedEntityFromServer(key);
                if (entity != null) {
                    entityList.add(entity);
                }
            }
        }

        return entityList;
    }

    /**
     * Returns the extended entity. If the entity is not available or not extended,
     * it is loaded from the server.
     * 
     * @param key
     * @return
     * @throws Exception
     * @throws EntityNotFoundException
     */
    protected EntityType getExtendedEntity(KeyType key) throws Exception, EntityNotFoundException {
        Objects.requireNonNull(key, "Parameter 'key' must not be null.");

        EntityType entity = getEntityIfAvailable(key);

        if (entity == null) {
            // Counts a hit even when the entity found is not extended and is reloaded below.
            this.cacheMissCounter++;
        }
        else {
            this.cacheHitCounter++;
        }

        if ((entity == null) || !isExtended(entity)) {
            entity = getExtendedEntityFromServer(key);

            if (entity == null) {
                throw new EntityNotFoundException(getEntityTypeName(), key);
            }

            // Both CacheModel and CoModel listeners get a REFRESH.
            put(entity);
            fireDataChange(CacheModelOperation.REFRESH, key);
            fireDataChange(CoModelEvent.refreshInstance(this, entity));
        }

        return entity;
    }

    /**
     * Returns the extended entities. Entities that are not available or not extended
     * are loaded from the server.
     * 
     * @param keyList can not be null.
     * @return can not be null. Keys without available entities are 
     *         ignored.
     * @throws Exception
     */
    protected List<EntityType> getExtendedEntities(List<KeyType> keyList) throws Exception {
        Objects.requireNonNull(keyList, "Parameter 'keyList' must not be null.");

        List<EntityType> resultList = CollectionsHelper.createArrayList(keyList.size());
        List<KeyType> missingKeyList = null;

        for (KeyType key : keyList) {
            EntityType entity = getEntityIfAvailable(key);

            if ((entity != null) && isExtended(entity)) {
                resultList.add(entity);
            }
            else {
                if (missingKeyList == null) {
                    missingKeyList = CollectionsHelper.createArrayList(keyList.size());
                }

                missingKeyList.add(key);
            }
        }

        if (missingKeyList != null) {
            this.cacheMissCounter += missingKeyList.size();
        }

        this.cacheHitCounter += resultList.size();

        if (missingKeyList != null) {
            List<EntityType> missingEntityList = getExtendedEntitiesFromServer(missingKeyList);

            if (missingEntityList != null) {
                for (EntityType entity : missingEntityList) {
                    put(entity);
                }

                resultList.addAll(missingEntityList);

                fireRefresh(missingKeyList);
            }
        }

        return resultList;
    }

	// coModelListener

	public void addCoModelListener(CoModelListener<EntityType> listener) {
		Objects.requireNonNull(listener);

		if (this.coModelListeners == null) {
			this.coModelListeners = new ArrayList<CoModelListener<EntityType>>();
		}

		this.coModelListeners.add(listener);
	}

	public void removeCoModelListener(CoModelListener<EntityType> listener) {
		if ((listener != null) && (this.coModelListeners != null)) {
			this.coModelListeners.remove(listener);
		}
	}

	public int getCoModelListenerCount() {
		int count = 0;

		if (this.coModelListeners != null) {
			count = this.coModelListeners.size();
		}

		return count;
	}

	/**
	 * fires a data change event to all registered coModelListeners.<br>
	 * 
	 * @param event
	 * @throws Exception MultiException
	 */
	protected void fireDataChange(CoModelEvent<EntityType> event) throws Exception {
	    // Every listener is called. A failing one is unregistered, and all throwables are thrown
	    // together afterwards. Unlike the CacheModel events, there is no re-entrancy guard here.
	    if (this.coModelListeners != null) {
	        ArrayList<Throwable> throwableList = null;
	        List<CoModelListener<EntityType>> evilListeners = null;

	        for (CoModelListener<EntityType> listener : this.coModelListeners) {
				try {
					listener.dataChange(event);
				}
	            catch (Throwable e) {
	                // make sure an exception does not prevent other listeners from working as well
                    e.printStackTrace();

	                if (throwableList == null) {
	                    throwableList = new ArrayList<Throwable>();
	                }

	                throwableList.add(e);

	                if (evilListeners == null) {
	                    evilListeners = new ArrayList<CoModelListener<EntityType>>();
	                }

	                evilListeners.add(listener);
	            }
			}

	        if (evilListeners != null) {
	            this.coModelListeners.removeAll(evilListeners);
	        }
	        
	        if (throwableList != null) {
	            MultiException me = new MultiException();

	            for (Throwable throwable : throwableList) {
	                me.add(throwable);
	            }

	            throw me;
	        }
		}
	}

	/**
	 * Handles data changes of a correlating model.
	 * 
	 * @param event
	 * @throws Exception
	 */
	@Override
	@SuppressWarnings("unchecked")
    public void dataChange(CoModelEvent<EntityType> event) throws Exception {
	    Objects.requireNonNull(event);
		// DELETE is handled by the keys of the event, all other operations by its entities. An
		// unknown operation is ignored.
		Collection<KeyType> keys = (Collection<KeyType>) event.getKeys();
		Collection<EntityType> entities = event.getEntities();
	
		CoModelOperation operation = event.getOperation();
	
	    switch (operation) {
	    case CREATE:
	        handleCoModelCreate(entities);
	        break;
	    case UPDATE:
	        handleCoModelUpdate(entities);
	        break;
	    case DELETE:
	        handleCoModelDelete(keys);
	        break;
	    case REFRESH:
	        handleCoModelRefresh(entities);
	        break;
	     default:
	        break;
	    }
	}

	/**
	 * Replaces the stored entities by the given ones and fires a refresh.
	 * 
	 * @param entityCol
	 * @throws Exception
	 */
	protected void handleCoModelRefresh(Collection<EntityType> entityCol) throws Exception {
	    // The given instances replace the stored ones as they are. Only a CacheModel REFRESH is
	    // fired, no CoModel event.
	    if (CollectionsHelper.notEmpty(entityCol)) {
	        Map<KeyType, Collection<?>> oldKey2foreignKeysMap_refresh = MapHelper.createHashMap(entityCol.size());

	        for (EntityType newEntity : entityCol) {

	            KeyType key = getKey(newEntity);

	            // Purged first, so an old instance held only by a cache is neither compared nor
	            // has its foreign keys reported.
	            removeFromEntityCache(key);
	            removeFromForeignKeyCache(key);

	            EntityType oldEntity = getEntityIfAvailable(key);

	            if (oldEntity != null) {
	                Collection<?> oldForeignKeyList = getForeignKeyList(oldEntity);

	                if ((oldForeignKeyList != null) && (oldForeignKeyList != UNKNOWN_FOREIGN_KEY)) {
	                    oldKey2foreignKeysMap_refresh.put(key, oldForeignKeyList);
	                }
	            }

	            // copy the extended values to the new instance, so that they do not get lost.
	            // This is not necessary if the new entity is an extended version itself.
	            if ((oldEntity != null) && isExtended(oldEntity) && !isExtended(newEntity)) {
	                copyExtendedValues(oldEntity, newEntity);
	            }

	            // replaces the old instance
	            put(newEntity);
	        }

            List<KeyType> keys = getKeyList(entityCol);

	        fireDataChange(CacheModelOperation.REFRESH, keys, oldKey2foreignKeysMap_refresh);
	    }
	}

	/**
	 * Stores the created entities and fires CREATE to the CacheModel listeners only.
	 */
	protected void handleCoModelCreate(Collection<EntityType> entityCol) throws Exception {
	    put(entityCol);

	    List<KeyType> keyList = getKeyList(entityCol);

	    fireDataChange(CacheModelOperation.CREATE, keyList);
	}

	/**
	 * Only the keys of the co-model's entities are used; the entities are reloaded from the
	 * server. The change is not sent back as a CoModel event.
	 */
	protected void handleCoModelUpdate(Collection<EntityType> entityCol) throws Exception {
	    // the entities are reloaded from the server by their keys
	    List<KeyType> keyList = getKeyList(entityCol);

	    handleUpdate(keyList, false);
	}

	/**
	 * fireCoModelEvent=false: the delete is not sent back as a CoModel event.
	 */
	protected void handleCoModelDelete(Collection<KeyType> keyCol) throws Exception {
	    handleDeleteByKeyList(keyCol, false);
	}
	
	// cacheModelListener
	/**
	 * Adds a simple general listener which will be informed about all data changes of the CacheModel. 
	 * @param listener can not be null
	 */
	public void addListener(CacheModelListener<?> listener) {
		Objects.requireNonNull(listener);

		this.modelListeners.add(listener);
	}

	public void removeListener(CacheModelListener<?> listener) {
		if (listener != null) {
			this.modelListeners.remove(listener);
		}
	}	
	
	public int getListenerCount() {
	    return this.modelListeners.size();
	}

	/**
	 * add the observer with the wanted key.<br>
	 * @param listener can not be null.
	 */
	public void addListener(CacheModelListener<?> listener, KeyType key) {
		Objects.requireNonNull(listener);
		Objects.requireNonNull(key);

		// The entity stays in entityMap while existEntityListener(key) is true. removeListener
		// moves it back to the cache afterwards.
		this.entityListeners.put(listener, key);

		// moves the entity from the entity cache into the entity map.
		EntityType entity = this.entityCache.remove(key);

		if (entity != null) {
			putInEntityMap(entity);
		}
	}

	public void removeListener(CacheModelListener<?> listener, KeyType key) {
	    if ((listener != null) && (key != null)) {
    		this.entityListeners.remove(listener, key);
    
    		// moves not used elements into the cache
    		if (!existEntityListener(key)) {
    			EntityType entity = this.entityMap.remove(key);
    			if (entity != null) {
    				// With all entities loaded, the entity stays reachable through allEntitiesMap,
    				// so it is not put into the cache.
    				if (this.allEntitiesMap == null) {
                		// Entities are put into the cache instead of being removed completely
                		putInEntityCache(entity);
                    }
    			}
    		}
	    }
	}

	protected void removeListeners(KeyType key) {
		this.entityListeners.removeKey(key);

		EntityType entity = this.entityMap.remove(key);

		if (entity != null) {
			// Entities are put into the cache instead of being removed completely
			putInEntityCache(entity);
		}
	}

	protected void removeListeners(Collection<KeyType> keys) {
		for (KeyType key : keys) {
			removeListeners(key);
		}
	}

	protected boolean existEntityListener(KeyType key) {
		return this.entityListeners.containsKey(key);
	}

	public void addForeignKeyListener(CacheModelListener<?> listener, Object foreignKey) {
		Objects.requireNonNull(listener);
	    Objects.requireNonNull(foreignKey);

	    if (!isForeignKeySupported()) {
	        throw new UnsupportedOperationException("This model (" + getClass().getName() + ") does not support foreign keys.");
	    }

		if ((listener != null) && (foreignKey != null)) {
		    this.foreignKeyListeners.put(listener, foreignKey);

	        // move the value into the map to avoid wiping them out of the cache
	        if (this.foreignKeyCache != null) {
	            CopyOnWriteArrayList<EntityType> entityList = this.foreignKeyCache.remove(foreignKey);

	            if (entityList != null) {
	                getForeignKeyMap().put(foreignKey, entityList);
	            }
	        }
		}
	}

	public void removeForeignKeyListener(CacheModelListener<?> listener, Object foreignKey) {
	    if ((listener != null) && (foreignKey != null)) {
    		this.foreignKeyListeners.remove(listener, foreignKey);
    
    		// moves values into the cache if there is no listener
    		if ((this.foreignKeyMap != null) && (this.foreignKeyCache != null)) {
    			// Without a foreign key cache, the list stays in foreignKeyMap after its last
    			// listener is gone.
    			if (!existForeignKeyListener(foreignKey)) {
    				CopyOnWriteArrayList<EntityType> entityList = this.foreignKeyMap.remove(foreignKey);
    
    				if (entityList != null) {
    					this.foreignKeyCache.put(foreignKey, entityList);
    				}	
    			}
    		}
	    }
	}

	protected void removeForeignKeyListeners(Object foreignKey) {
		this.foreignKeyListeners.removeKey(foreignKey);

		if ((this.foreignKeyMap != null) && (this.foreignKeyCache != null)) {
			CopyOnWriteArrayList<EntityType> entityList = this.foreignKeyMap.remove(foreignKey);

			if (entityList != null) {
				this.foreignKeyCache.put(foreignKey, entityList);
			}	
		}
	}

	protected void removeForeignKeyListeners(Collection<Object> foreignKeys) {
		for (Object foreignKey : foreignKeys) {
		    removeForeignKeyListeners(foreignKey);
		}
	}

	protected boolean existForeignKeyListener(Object foreignKey) {
		boolean isListener = false;

		if (this.foreignKeyListeners.containsKey(foreignKey)) {
			isListener = true;
		}

		return isListener;
	}

	public void remove(CacheModelListener<?> listener) {
	    if (listener != null) {
    		removeListener(listener);
    		// per key, so unobserved entities and foreign key lists move into the caches
    		for (KeyType key : this.entityListeners.getKeys(listener)) {
    			removeListener(listener, key);
    		}
    		for (Object foreignKey : this.foreignKeyListeners.getKeys(listener)) {
    			removeForeignKeyListener(listener, foreignKey);
    		}
	    }
	}
	
	// notification
	/**
	 * fires a data change event to all registered general listeners (by using
	 * "addListener"), to the listeners of the affected keys and to the related
	 * foreign key listeners.
	 * 
	 * @param event
	 */
    @SuppressWarnings("unchecked")
    private void fireDataChange(CacheModelEvent<KeyType> event) throws Exception {
	    fireDataChange(event, null);
	}
	
	/**
	 * 
	 * @param event the category and the operation of the event will be kept, only the model listener type is set internally.
	 * @param oldKey2foreignKeysMap
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private void fireDataChange(CacheModelEvent<KeyType> event, Map<KeyType, Collection<?>> oldKey2foreignKeysMap) throws Exception {
	    // Re-entrancy guard: while the listeners of this model run, any further CacheModel event
	    // fired on this model is dropped without notice, not queued. This includes events raised
	    // from inside a listener. fireRefreshForForeignKey uses the same flag, so the two block
	    // each other as well.
	    if (!this.firingDataChange) {
	        this.firingDataChange = true;
	        ArrayList<Throwable> throwableList = null;

	        try { // to lock the firing while dataChange is executed
	            event.setCacheModelListenerType(CacheModelListenerType.GLOBAL);
	            List<CacheModelListener> evilListeners = null;

	            // iterate over a copy, so that listeners can add or remove
	            // listeners in the 'dataChange' method
	            for (CacheModelListener listener : CollectionsHelper.createArrayList(this.modelListeners)) {
	                try {
	                    listener.dataChange(event);
	                }
	                catch (Throwable e) {
	                    // make sure an exception does not prevent other listeners from working as well
	                    e.printStackTrace();

	                    if (throwableList == null) {
	                        throwableList = new ArrayList<Throwable>();
	                    }

	                    throwableList.add(e);

	                    if (evilListeners == null) {
	                        evilListeners = new ArrayList<CacheModelListener>();
	                    }

	                    evilListeners.add(listener);
	                }
	            }

	            // deferred removal method 
	            if (evilListeners != null) {
	                // A global listener that threw once is unregistered for good. Its throwable is
	                // still reported in the MultiException below.
	                this.modelListeners.removeAll(evilListeners);
	            }

	            Collection<KeyType> keyList = event.getKeyList();

	            // in case of an empty event list (which means performing the operation to all elements)
	            // all registered keys are used.
	            if ((keyList == null) || keyList.isEmpty()) {
	                // An empty key list stands for the whole model: every key with a registered
	                // key listener gets its own single-key event.
	                keyList = this.entityListeners.getKeys();
	            }

	            // copy the collection
	            keyList = CollectionsHelper.createArrayList(keyList);

	            for (KeyType key : keyList) {
	                CacheModelEvent<KeyType> singleKeyEvent = null;

	                Collection<CacheModelListener> keyListenerCol = this.entityListeners.getListeners(key);

	                for (CacheModelListener<KeyType> keyListener : keyListenerCol) {
	                    try {
	                        // one event instance for all KEY listeners
	                        if (singleKeyEvent == null) {
	                            // Created lazily, so keys without listeners cost nothing. All
	                            // listeners of one key share the same event instance.
	                            singleKeyEvent = new CacheModelEvent<KeyType>(this, event.getOperation(), key);
	                            singleKeyEvent.setCacheModelListenerType(CacheModelListenerType.KEY);
	                        }

	                        keyListener.dataChange(singleKeyEvent);
	                    }
	                    catch (Throwable e) {
	                        // make sure an exception does not prevent other listeners from working as well
	                        e.printStackTrace();

	                        if (throwableList == null) {
	                            throwableList = new ArrayList<Throwable>();
	                        }

	                        throwableList.add(e);

	                        // Only this key listener is unregistered for this key, through
	                        // remove(listener, key). Failing foreign key listeners below go
	                        // through removeListener(listener).
	                        this.entityListeners.remove(keyListener, key);
	                    }
	                }
	            }

	            // Each affected key goes to the listeners of its old foreign keys (from
	            // oldKey2foreignKeysMap) and of its current ones (from getForeignKeyListByKey).
	            // Keys whose foreign keys cannot be determined go, in one event, to every foreign
	            // key listener. Example: keys [k1, k2], old map {k1: [A]}, k1 now under B, k2
	            // unknown. Listeners of A get {k1}, listeners of B get {k1}, and all foreign key
	            // listeners get [k2].
	            if ((this.foreignKeyListeners != null) && !this.foreignKeyListeners.isEmpty()) {
	                // inform foreign key listeners. either uses the event list to inform the related foreign key listeners or all of them.
	                keyList = event.getKeyList();

	                // empty collection means: inform all FK
	                boolean informAll = (keyList == null) || keyList.isEmpty();

	                // only unhandled elements will be forwarded to all FK listeners
	                List<KeyType> unhandledKeyList = new ArrayList<KeyType>(keyList);

	                // try to use the event keyList to forward the FK events
	                if (!informAll) {
	                    // using oldFk + availFK to get related elements (map= fk + eventKeyList)
	                    Map<Object, Set<KeyType>> fk2EventKeyListMap = new HashMap<Object, Set<KeyType>>();

	                    // collects the elements from the oldFK list
	                    if (oldKey2foreignKeysMap != null) {
	                        for (KeyType key : keyList) {
	                            Collection<?> oldForeignKeys = oldKey2foreignKeysMap.get(key);

	                            // An UNKNOWN_FOREIGN_KEY value passed by a caller is the empty
	                            // sentinel list and contributes no foreign key.
	                            if (oldForeignKeys != null) {
	                                for (Object oldForeignKey : oldForeignKeys) {
	                                    Set<KeyType> eventKeyList = fk2EventKeyListMap.get(oldForeignKey);

	                                    if (eventKeyList == null) {
	                                        eventKeyList = new HashSet<KeyType>();
	                                        fk2EventKeyListMap.put(oldForeignKey, eventKeyList);
	                                    }

	                                    eventKeyList.add(key);
	                                }
	                            }
	                        }
	                    }

	                    // add the keys with known foreign keys into the map and remove them from the unhandledKeyList
	                    for (Iterator<KeyType> it = unhandledKeyList.iterator(); it.hasNext();) {
	                        KeyType key = it.next();
	                        List<Object> fkList = getForeignKeyListByKey(key);

	                        if ((fkList != UNKNOWN_FOREIGN_KEY) && (fkList != null)) {
	                            for (Object fk : fkList) {
	                                Set<KeyType> eventKeyList = fk2EventKeyListMap.get(fk);

	                                if (eventKeyList == null) {
	                                    eventKeyList = new HashSet<KeyType>();
	                                    fk2EventKeyListMap.put(fk, eventKeyList);
	                                }

	                                eventKeyList.add(key);
	                            }

	                            // Removed so that only keys without determinable foreign keys
	                            // reach the broadcast at the end.
	                            it.remove();
	                        }
	                    }

	                    // inform the listeners of the affected foreign keys
	                    for (Map.Entry<Object, Set<KeyType>> mapEntry : fk2EventKeyListMap.entrySet()) {
	                        Object foreignKey = mapEntry.getKey();
	                        Set<KeyType> eventKeyList = mapEntry.getValue();

	                        // One event per foreign key, carrying only the keys under it. A
	                        // listener registered on two affected foreign keys receives two
	                        // events.
	                        CacheModelEvent<KeyType> cacheModelEvent =
	                                new CacheModelEvent<KeyType>(this, event.getOperation(), eventKeyList);
	                        cacheModelEvent.setCacheModelListenerType(CacheModelListenerType.FOREIGN_KEY);

	                        Collection<CacheModelListener> fkListenerCol = this.foreignKeyListeners.getListeners(foreignKey);

	                        for (CacheModelListener listener : fkListenerCol) {
	                            try {
	                                listener.dataChange(cacheModelEvent);	
	                            }
	                            catch (Throwable e) {
	                                // make sure an exception does not prevent other listeners from working as well
	                                e.printStackTrace();

	                                if (throwableList == null) {
	                                    throwableList = new ArrayList<Throwable>();
	                                }
	                                throwableList.add(e);

	                                this.foreignKeyListeners.removeListener(listener);
	                            }
	                        }
	                    }

	                    // The broadcast still runs when any key had no determinable foreign key.
	                    // Listeners already told about their foreign key then hear about those
	                    // keys again.
	                    informAll = !unhandledKeyList.isEmpty();
	                }

	                // When the event key list was empty, unhandledKeyList is empty too. Every
	                // foreign key listener then gets an event with no keys, meaning the whole
	                // model.
	                if (informAll) {
	                    CacheModelEvent<KeyType> cacheModelEvent =
	                            new CacheModelEvent<KeyType>(this, event.getOperation(), unhandledKeyList);
	                    cacheModelEvent.setCacheModelListenerType(CacheModelListenerType.FOREIGN_KEY);

	                    Collection<CacheModelListener> foreignLeyListenerList = this.foreignKeyListeners.getListeners();
	                    for (CacheModelListener listener : foreignLeyListenerList) {
	                        try {
	                            listener.dataChange(cacheModelEvent);	
	                        }
	                        catch (Throwable e) {
	                            // make sure an exception does not prevent other listeners from working as well
	                            e.printStackTrace();

	                            if (throwableList == null) {
	                                throwableList = new ArrayList<Throwable>();
	                            }
	                            throwableList.add(e);

	                            this.foreignKeyListeners.removeListener(listener);
	                        }
	                    }
	                }
	            }

	            // Throwables from global, key and foreign key listeners are thrown together, only
	            // after every listener was called.
	            if (throwableList != null) {
	                MultiException me = new MultiException();

	                for (Throwable throwable : throwableList) {
	                    me.add(throwable);
	                }

	                throw me;
	            }
	        }
	        finally { // unlocks the firing
	            // Reset in finally so that a MultiException or a failing listener does not leave
	            // the model unable to fire again.
	            this.firingDataChange = false;
	        }
	    }
	}

	/**
	 * Fires a refresh with keyList related to the given foreign key.<br>
	 * Only the listeners of the foreign key are notified.<br>
	 * The currently available entities of the foreign key are used; the model does NOT
	 * call the server to get the current values.
	 * 
	 * @param foreignKey must not be null.
	 * @throws Exception MultiException.
	 */
	protected void fireRefreshForForeignKey(Object foreignKey) throws Exception {
	    // Shares the firingDataChange guard, so it is ignored while another event is being fired.
	    // Only entities already available are used; with no list available, keyList is null.
	    if (!this.firingDataChange) {
	        log.debug("CacheModel<" + getEntityTypeName() + ">.fireRefreshForForeignKey(" + foreignKey + ")");
	        this.firingDataChange = true;

	        try {
	            ArrayList<Throwable> throwableList = null;

	            if ((this.foreignKeyListeners != null) && !this.foreignKeyListeners.isEmpty()) {
	                // A null foreign key is rejected here with NullPointerException.
	                List<EntityType> entityList = getEntityListByForeignKeyIfAvailable(foreignKey);
	                List<KeyType> keyList = getKeyList(entityList);
	                CacheModelEvent<KeyType> cacheModelEvent =
	                        new CacheModelEvent<KeyType>(this, CacheModelOperation.REFRESH, keyList);
	                cacheModelEvent.setCacheModelListenerType(CacheModelListenerType.FOREIGN_KEY);

	                Collection<CacheModelListener> listenerCol = this.foreignKeyListeners.getListeners(foreignKey);
	                for (CacheModelListener listener : listenerCol) {
	                    try {
	                        listener.dataChange(cacheModelEvent);	
	                    }
	                    catch (Throwable e) {
	                        // make sure an exception does not prevent other listeners from working as well
	                        e.printStackTrace();

	                        if (throwableList == null) {
	                            throwableList = new ArrayList<Throwable>();
	                        }
	                        throwableList.add(e);

	                        this.foreignKeyListeners.removeListener(listener);
	                    }
	                }
	            }

	            if (throwableList != null) {
	                MultiException me = new MultiException();

	                for (Throwable throwable : throwableList) {
	                    me.add(throwable);
	                }

	                throw me;
	            }
	        }
	        finally {
	            this.firingDataChange = false;
	        }
	    }
	}

	/**
	 * Returns UNKNOWN_FOREIGN_KEY when the entity is not available, or when its foreign keys are
	 * unknown and no foreignKeyMap exists. With a foreignKeyMap, unknown foreign keys are derived
	 * from the lists the entity appears in. Foreign key cache lists are not consulted. An entity
	 * found in no list, or whose foreign key is null, yields an empty list, which counts as known.
	 * fireDataChange then treats that key as handled and sends it to no foreign key listener.
	 */
	private List getForeignKeyListByKey(KeyType key) {
		List fkList = null;

		// checks if the entity is currently available for the model.
		EntityType loadedEntity = getEntityIfAvailable(key);

		if (loadedEntity != null) {
			// uses getForeignKeyList as its primary source
			fkList = getForeignKeyList(loadedEntity);

			// FK unknown -> the FK has to be 'calculated' using the available FK maps 
			if ((fkList == UNKNOWN_FOREIGN_KEY) && (this.foreignKeyMap != null)) {
				fkList = new ArrayList(this.foreignKeyMap.size());

				for (Map.Entry<Object, CopyOnWriteArrayList<EntityType>> mapEntry : this.foreignKeyMap.entrySet()) {
					Object foreignKey = mapEntry.getKey();
					List<EntityType> entityList = mapEntry.getValue();

					for (EntityType entity : entityList) {
						KeyType entityKey = getKey(entity);

						// Every entity in the foreign key lists must have a non-null key.
						if (entityKey.equals(key)) {
							fkList.add(foreignKey);
						}
					}
				}
			}			
		}

		if (fkList == null) {
			fkList = UNKNOWN_FOREIGN_KEY;
		}

		return fkList;
	}

	/**
	 * fires a data change for the whole model.
	 * 
	 * @throws Exception
	 */
	protected void fireDataChange() throws Exception {
	    // just calls fireDataChange of CacheModel with a 
	    // null value as data change modelOperation value.
	    fireDataChange((CacheModelOperation) null, (Collection<KeyType>) null);
	}

    /**
	 * fires a create operation for the given key.
	 * This event is also sent to the registered CoModelListener.
	 * 
     * @param key
     * @throws Exception
     */
    protected void fireCreate(KeyType key) throws Exception {
		fireCreate(Collections.singletonList(key));
	}

	/**
	 * fires a create operation with a keyList.
	 * This event is also sent to the registered CoModelListener with the available entities in the model (those which could be found in any map or cache).
	 * 
     * @param keys
	 * @throws Exception
	 */
    protected void fireCreate(Collection<KeyType> keys) throws Exception {
        fireDataChange(CacheModelOperation.CREATE, keys);

        // The CacheModel event carries every key. CoModel listeners get only the entities still
        // available.
        List<EntityType> entityList = getEntitiesIfAvailable(keys);

        fireDataChange(CoModelEvent.createInstance(this, entityList));
    }

	protected void fireUpdate(KeyType key) throws Exception {
		fireUpdate(Collections.singletonList(key));
	}

	/**
	 * This event is also sent to the registered CoModelListener with the available entities in the model (those which could be found in any map or cache).
	 * 
     * @param keys
	 * @throws Exception
	 */
    protected void fireUpdate(Collection<KeyType> keys) throws Exception {
		fireDataChange(CacheModelOperation.UPDATE, keys);

        List<EntityType> entityList = getEntitiesIfAvailable(keys);

        fireDataChange(CoModelEvent.updateInstance(this, entityList));
	}

	protected void fireDelete(KeyType key) throws Exception {
		fireDelete(Collections.singletonList(key));
	}

	/**
	 * fires a delete operation with a keyList.
	 * This event is also sent to the registered CoModelListener.<br>
	 * 
     * @param keys
	 * @throws Exception
	 */
    protected void fireDelete(Collection<KeyType> keys) throws Exception {
		fireDataChange(CacheModelOperation.DELETE, keys);
		fireDataChange(CoModelEvent.deleteInstance(this, keys));
	}

	/**
	 * This event is also sent to the registered CoModelListener.<br>
	 * 
	 * @param entity
	 * @throws Exception
	 */
	protected void fireRefresh(EntityType entity) throws Exception {
		KeyType key = getKey(entity);
		fireDataChange(CacheModelOperation.REFRESH, key);
		fireDataChange(CoModelEvent.refreshInstance(this, entity));
	}

    /**
     * Fires a refresh with keyList.
     * If there are CoModelListeners, the event is also sent to them with the available entities in the model.<br>
     * 
     * @param keys
     * @throws Exception
     */
    protected void fireRefresh(Collection<KeyType> keys) throws Exception {
        fireDataChange(CacheModelOperation.REFRESH, keys);
        
        // CoModel entities are looked up only when CoModel listeners exist. Keys no longer
        // available are left out of that event.
        if (CollectionsHelper.notEmpty(this.coModelListeners))  {
            List<EntityType> entityList = getEntitiesIfAvailable(keys);
            
            fireDataChange(CoModelEvent.refreshInstance(this, entityList));
        }
    }

    /**
	 * Fires an event with keyList.
	 * 
	 * @param operation indicates the way how the event method informs listeners.
	 * @param keys
	 * @throws Exception
	 */
    protected void fireDataChange(CacheModelOperation operation, Collection<KeyType> keys) throws Exception {
		fireDataChange(operation, keys, null);
    }

    /**
     * Fires an event with keyList. The map of old foreign keys is used
     * to forward the event to the FK-listeners.
     * 
     * @param operation can be null
     * @param keys
     * @param oldKey2foreignKeysMap can be null
     * @throws Exception
     */
    protected void fireDataChange(CacheModelOperation operation, Collection<KeyType> keys, Map<KeyType, Collection<?>> oldKey2foreignKeysMap) throws Exception {
        CacheModelEvent<KeyType> event = new CacheModelEvent<KeyType>(this, operation, keys);
        fireDataChange(event, oldKey2foreignKeysMap);
    }

    /**
	 * Fires an event on key.
	 * 
	 * @param operation indicates the way how the event method informs listeners.
	 * @param key
	 * @throws Exception
	 */
	protected void fireDataChange(CacheModelOperation operation, KeyType key) throws Exception {
	    fireDataChange(operation, key, null);
	}

	/**
	 * Fires an event on key.
	 * 
	 * @param operation indicates the way how the event method informs listeners.
	 * @param key
	 * @param oldForeignKeys used to forward the event to the FK-listeners
	 * @throws Exception
	 */
	protected void fireDataChange(CacheModelOperation operation, KeyType key, Collection<?> oldForeignKeys) throws Exception {
	    Map<KeyType, Collection<?>>  oldKey2foreignKeysMap = null;

	    if ((oldForeignKeys != null) && (oldForeignKeys != UNKNOWN_FOREIGN_KEY)) {
	        oldKey2foreignKeysMap = new HashMap<KeyType, Collection<?>>(2);
	        oldKey2foreignKeysMap.put(key, oldForeignKeys);
	    }

	    CacheModelEvent<KeyType> event = new CacheModelEvent<KeyType>(this, operation, key);

	    fireDataChange(event, oldKey2foreignKeysMap);
	}

	/**
	 * Fires an event on model.
	 * 
	 * @param operation indicates the way how the event method informs listeners.
	 * @throws Exception
	 */
	protected void fireDataChange(CacheModelOperation operation) throws Exception {	
	    // An event without keys reaches every key listener and every foreign key listener.
	    CacheModelEvent<KeyType> event = new CacheModelEvent<KeyType>(this, operation);
	    fireDataChange(event);
	}

	/**
	 * @return returns the simple name of the entity type or an empty string if no entity type could be obtained.
	 */
	private String getEntityTypeName() {
	    // Used only in messages. The second type argument is taken as EntityType; an empty string
	    // is returned when none is found.
	    ParameterizedType parameterizedSuperclass = getParameterizedSuperclass();

	    if (parameterizedSuperclass != null) {
	        Type[] actualTypeArguments = parameterizedSuperclass.getActualTypeArguments();

	        if ((actualTypeArguments != null) && (actualTypeArguments.length > 1)) {
	            if (actualTypeArguments[1] instanceof Class) {
	                Class<?> clazz = (Class<?>) actualTypeArguments[1];
	                return clazz.getSimpleName();
	            }
	            if (actualTypeArguments[1] instanceof ParameterizedType) {
	                return actualTypeArguments[1].toString();
	            }
	        }
	    }

	    return "";
	}

	private ParameterizedType getParameterizedSuperclass() {
	    Class currentClass = getClass();
	    while (currentClass != Object.class) {
	        Type genericSuperclass = currentClass.getGenericSuperclass();

	        if (genericSuperclass instanceof ParameterizedType) {
	            return (ParameterizedType) genericSuperclass;
	        }

	        currentClass = currentClass.getSuperclass();
	    }
	    return null;
	}

	//////////
	// tester
	/**
	 * Checks the consistency of the maps and caches:<br>
	 * 1. No entity is stored in entityMap and entityCache at the same time.<br>
	 * 2. No foreign key is stored in foreignKeyMap and foreignKeyCache at the same time.<br>
	 * 3. There is only one instance for each key.<br>
	 * 
	 * @throws Exception
	 */
	public void checkInvariants() throws Exception {
		// Throws on the first violation found.
		checkEntityMapAndCache();
		checkForeignKeyMapAndCache();

		checkMultipleInstances();
	}

	private void checkEntityMapAndCache() throws Exception {
		for (EntityType entity : this.entityMap.values()) {
			KeyType key = getKey(entity);

			if (this.entityCache.containsKey(key)) {
				throw new Exception("Entity with key '" + key + "' found in entityMap and entityCache.");
			}
		}
	}

	private void checkForeignKeyMapAndCache() throws Exception {
		if ((this.foreignKeyMap != null) && (this.foreignKeyCache != null)) {
			for (Object fk : this.foreignKeyMap.keySet()) {
				if (this.foreignKeyCache.containsKey(fk)) {
					throw new Exception("FK '" + fk + "' found in foreignKeyMap and foreignKeyCache.");
				}
			}
		}
	}

	private void checkMultipleInstances() throws Exception {
		// Instances are compared by identity across all stores: two equal but distinct instances
		// for one key fail the check.
		Map<KeyType, EntityType> map = new HashMap<KeyType, EntityType>();

		if (this.allEntitiesMap != null) {
			for (Map.Entry<KeyType, EntityType> mapEntry : this.allEntitiesMap.entrySet()) {
				KeyType key = mapEntry.getKey();
				EntityType entity = mapEntry.getValue();

				if (!key.equals(getKey(entity))) {
					throw new RuntimeException("The keys of an entity in allEntitiesMap does not match");
				}

				EntityType existingEntity = map.get(key);
				if (existingEntity == null) {
					// entity has not been checked yet
					map.put(key, entity);
				}
				else if (existingEntity != entity) {
					throw new RuntimeException("Found multiple instances of entity with key " + key);
				}
				// else: entity has been already checked
			}	
		}

		if (this.entityMap != null) {
			for (Map.Entry<KeyType, EntityType> mapEntry : this.entityMap.entrySet()) {
				KeyType key = mapEntry.getKey();
				EntityType entity = mapEntry.getValue();

				if (!key.equals(getKey(entity))) {
					throw new RuntimeException("The keys of an entity in entityMap does not match");
				}

				EntityType existingEntity = map.get(key);
				if (existingEntity == null) {
					// entity has not been checked yet
					map.put(key, entity);
				}
				else if (existingEntity != entity) {
					throw new RuntimeException("Found multiple instances of entity with key " + key);
				}
				// else: entity has been already checked
			}	
		}	

		if (this.entityCache != null) {
			for (EntityType entity : this.entityCache.getElements()) {
				KeyType key = getKey(entity);
				
				EntityType existingEntity = map.get(key);
				if (existingEntity == null) {
					// entity has not been checked yet
					map.put(key, entity);
				}
				else if (existingEntity != entity) {
					throw new RuntimeException("Found multiple instances of entity with key " + key);
				}
				// else: entity has been already checked
			}	
		}	

		if (this.foreignKeyMap != null) {
			for (List<EntityType> entityList : this.foreignKeyMap.values()) {
				for (EntityType entity : entityList) {
					KeyType key = getKey(entity);
					
					EntityType existingEntity = map.get(key);
					if (existingEntity == null) {
						// entity has not been checked yet
						map.put(key, entity);
					}
					else if (existingEntity != entity) {
						throw new RuntimeException("Found multiple instances of entity with key " + key);
					}
					// else: entity has been already checked
				}
			}	
		}

		if (this.foreignKeyCache != null) {
			for (List<EntityType> entityList : this.foreignKeyCache.getElements()) {
				for (EntityType entity : entityList) {
					KeyType key = getKey(entity);
					
					EntityType existingEntity = map.get(key);
					if (existingEntity == null) {
						// entity has not been checked yet
						map.put(key, entity);
					}
					else if (existingEntity != entity) {
						throw new RuntimeException("Found multiple instances of entity with key " + key);
					}
					// else: entity has been already checked
				}
			}	
		}	
	}

	///////////////////////////////////////////////
	// check data in maps (used for tester only!!!)

	public boolean allEntitiesMapIsEmpty() {
		boolean result = true;

		if ((this.allEntitiesMap != null) && !this.allEntitiesMap.isEmpty()) {
			result = false;
		}

		return result;
	}
	
	public boolean entityMapIsEmpty() {
		return this.entityMap.isEmpty();
	}

	public boolean entityMapContains(KeyType key) {
		Objects.requireNonNull(key);

		return this.entityMap.containsKey(key);
	}

	public boolean entityMapContainsEntity(EntityType entity) {
		Objects.requireNonNull(entity);
		
		// containsValue uses equals and scans the whole map.
		return this.entityMap.containsValue(entity);
	}
	
	public boolean entityCacheIsEmpty() {
		return this.entityCache.isEmpty();
	}

	public boolean entityCacheContains(KeyType key) {
		Objects.requireNonNull(key);

		return this.entityCache.containsKey(key);
	}
	
	public boolean entityCacheContainsEntity(EntityType entity) {
		Objects.requireNonNull(entity);
		// Compared with equals, so an equal but distinct instance also counts as contained.
		EntityType entityFromCache = this.entityCache.get(getKey(entity));
		
	    if ((entity != null) && (entityFromCache != null)
	    		&& entityFromCache.equals(entity)) {
	        return true;
        }
	
	    return false;
	}

	public boolean foreignKeyMapIsEmpty() {
		boolean result = true;

		if ((this.foreignKeyMap != null) && !this.foreignKeyMap.isEmpty()) {
			result = false;
		}

		return result;
	}

	/**
	 * @param foreignKey
	 * @return true if the foreignKey is part of the FK map.
	 */
	public boolean foreignKeyMapContains(Object foreignKey) {
		Objects.requireNonNull(foreignKey);

		if ((this.foreignKeyMap != null) && this.foreignKeyMap.containsKey(foreignKey)) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean foreignKeyMapContains(Object foreignKey, EntityType entity) {
		Objects.requireNonNull(foreignKey);
		Objects.requireNonNull(entity);

		boolean result = false;

		if (this.foreignKeyMap != null) {
			List<EntityType> entityList = this.foreignKeyMap.get(foreignKey);

			if (entityList != null) {
				result = entityList.contains(entity);
			}
		}

		return result;
	}

	public boolean foreignKeyMapContains(Object foreignKey, Collection<EntityType> entities) {
		Objects.requireNonNull(foreignKey);
		Objects.requireNonNull(entities);

		boolean result = false;

		if (this.foreignKeyMap != null) {
			List<EntityType> entityList = this.foreignKeyMap.get(foreignKey);

			if (entityList != null) {
			    result = EqualsHelper.isEqual(entityList, entities);
			}
		}

		return result;
	}

	public boolean foreignKeyCacheIsEmpty() {
		boolean result = true;

		if ((this.foreignKeyCache != null) && !this.foreignKeyCache.isEmpty()) {
			result = false;
		}

		return result;
	}

	/**
	 * a null foreignKey is not allowed.
	 * @param foreignKey can not be null.
	 * @return true, if the foreignKey is part of the FK cache.
	 */
	public boolean foreignKeyCacheContains(Object foreignKey) {
		Objects.requireNonNull(foreignKey);

		if ((this.foreignKeyCache != null) && this.foreignKeyCache.containsKey(foreignKey)) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean foreignKeyCacheContains(Object foreignKey, EntityType entity) {
		Objects.requireNonNull(foreignKey);
		Objects.requireNonNull(entity);

		boolean result = false;

		if (this.foreignKeyCache != null) {
			List<EntityType> entityList = this.foreignKeyCache.get(foreignKey);

			if (entityList != null) {
				result = entityList.contains(entity);
			}
		}

		return result;
	}

	public boolean foreignKeyCacheContains(Object foreignKey, Collection<EntityType> entities) {
		Objects.requireNonNull(foreignKey);
		Objects.requireNonNull(entities);

		boolean result = false;

		if (this.foreignKeyCache != null) {
			List<EntityType> entityList = this.foreignKeyCache.get(foreignKey);

			if (entityList != null) {
			    EqualsHelper equalsHelper = new EqualsHelper();
			    result = equalsHelper.isEqualCollections(entityList, entities, null);
			}
		}

		return result;
	}
}
