package com.gallabex.util.model;

/**
 * For DELETE events read getKeys; for other operations read getEntities. The other one is null.
 */
public interface CoModelListener<EntityType> {

    /**
     * <b><i>Callback method to be called when the model data changes</i></b>
     *
 *
 * @param event
 * @throws Exception
     */
    void dataChange(CoModelEvent<EntityType> event) throws Exception;
}
