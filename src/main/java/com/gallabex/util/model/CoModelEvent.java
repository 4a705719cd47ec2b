/*
 * Event describing a create, update, delete or refresh of entities, built only through the static
 * factories because both constructors are private. Create, update and refresh events carry
 * entities and leave keys null. Delete events carry keys and leave entities null, so a listener
 * must check getOperation before choosing a getter. Collections are wrapped as unmodifiable views,
 * not copied, so later changes by the caller to the passed collection show through the event.
 */
package com.gallabex.util.model;

import java.util.Collection;
import java.util.Collections;

public class CoModelEvent<EntityType> {

    private CoModelOperation operation;

    private Object source;

    private Collection<?> keys;

    private Collection<EntityType> entities;

    /**
     * <b><i>Create a CoModelEvent of type CREATE.</i></b>
     *
 *
 * @param source
 * @param entities
 * @return
     */
    public static <EntityType> CoModelEvent<EntityType> createInstance(Object source, Collection<EntityType> entities) {
        // A null collection leaves entities null, not empty, so getEntities returns null for such
        // an event.
        CoModelEvent<EntityType> event = new CoModelEvent<>(CoModelOperation.CREATE, source, null, entities);
        return event;
    }

    /**
     * <b><i>Create a CoModelEvent of type CREATE.</i></b>
     *
 *
 * @param source
 * @param entity
 * @return
     */
    public static <EntityType> CoModelEvent<EntityType> createInstance(Object source, EntityType entity) {
        // Any single entity, even null, becomes a one-element list, so getEntities has size 1
        // here.
        CoModelEvent<EntityType> event = new CoModelEvent<>(CoModelOperation.CREATE, source, null, Collections.singletonList(entity));
        return event;
    }

    /**
     * <b><i>Create a CoModelEvent of type UPDATE.</i></b>
     *
 *
 * @param source
 * @param entities
 * @return
     */
    public static <EntityType> CoModelEvent<EntityType> updateInstance(Object source, Collection<EntityType> entities) {
        CoModelEvent<EntityType> event = new CoModelEvent<>(CoModelOperation.UPDATE, source, null, entities);
        return event;
    }

    /**
     * <b><i>Create a CoModelEvent of type UPDATE.</i></b>
     *
 *
 * @param source
 * @param entity
 * @return
     */
    public static <EntityType> CoModelEvent<EntityType> updateInstance(Object source, EntityType entity) {
        CoModelEvent<EntityType> event = new CoModelEvent<>(CoModelOperation.UPDATE, source, null, Collections.singletonList(entity));
        return event;
    }

    /**
     * <b><i>Create a CoModelEvent of type DELETE.</i></b>
     *
 *
 * @param source
 * @param keys
 * @return
     */
    public static <EntityType> CoModelEvent<EntityType> deleteInstance(Object source, Collection<?> keys) {
        // Keys are a wildcard collection because the type parameter names the entity type.
        // EntityType is only fixed by the call site and no entities are stored.
        CoModelEvent<EntityType> event = new CoModelEvent<>(CoModelOperation.DELETE, source, keys, null);
        return event;
    }

    /**
     * <b><i>Create a CoModelEvent of type DELETE.</i></b>
     *
 *
 * @param source
 * @param key
 * @return
     */
    public static <EntityType> CoModelEvent<EntityType> deleteInstance(Object source, Object key) {
        // A null key still becomes a one-element list, so getKeys has size 1 and holds null.
        CoModelEvent<EntityType> event = new CoModelEvent<>(CoModelOperation.DELETE, source, Collections.singletonList(key), null);
        return event;
    }

    /**
     * <b><i>Create a CoModelEvent of type REFRESH.</i></b>
     *
 *
 * @param source
 * @param entities
 * @return
     */
    public static <EntityType> CoModelEvent<EntityType> refreshInstance(Object source, Collection<EntityType> entities) {
        CoModelEvent<EntityType> event = new CoModelEvent<>(CoModelOperation.REFRESH, source, null, entities);
        return event;
    }

    /**
     * <b><i>Create a CoModelEvent of type REFRESH.</i></b>
     *
 *
 * @param source
 * @param entity
 * @return
     */
    public static <EntityType> CoModelEvent<EntityType> refreshInstance(Object source, EntityType entity) {
        CoModelEvent<EntityType> event = new CoModelEvent<>(CoModelOperation.REFRESH, source, null, Collections.singletonList(entity));
        return event;
    }

    /**
     * Arguments given as null stay null rather than becoming empty collections.
     */
    private CoModelEvent(CoModelOperation operation, Object source, Collection<?> keys, Collection<EntityType> entities) {
        this.operation = operation;
        this.source = source;
        if (keys != null) {
            this.keys = Collections.unmodifiableCollection(keys);
        }
        if (entities != null) {
            this.entities = Collections.unmodifiableCollection(entities);
        }
    }

    /**
     * Unlike the four-argument constructor, this maps a null entity to an empty list and never
     * sets keys.
     */
    private CoModelEvent(CoModelOperation operation, Object source, EntityType entity) {
        this.source = source;
        this.operation = operation;
        if (entity != null) {
            this.entities = Collections.unmodifiableList(Collections.singletonList(entity));
        }
        else {
            this.entities = Collections.emptyList();
        }
    }

    public CoModelOperation getOperation() {
        return operation;
    }

    public Object getSource() {
        return source;
    }

    public Collection<?> getKeys() {
        return keys;
    }

    public Collection<EntityType> getEntities() {
        return entities;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(this.getClass().getName());
        builder.append("\n - operation=").append(operation);
        builder.append("\n - source=").append(source);
        // Prints only the counts of keys and entities, with 0 when a collection is null, rather
        // than their contents.
        builder.append("\n - keys=").append(keys != null ? keys.size() : 0);
        builder.append("\n - entities=").append(entities != null ? entities.size() : 0);
        builder.append("\n");
        return builder.toString();
    }

}
