package com.gallabex.util.model;

/**
 * <b><i>Model Listener.</i></b><br>
 * <br><br>
 *
 */
public interface ModelListener {

    /**
     * <b><i>Process change of data (an entity is changed a long some ModelEvent).</i></b><br>
 *
 * @param modelEvent
     */
    void dataChange(ModelEvent modelEvent);


}
