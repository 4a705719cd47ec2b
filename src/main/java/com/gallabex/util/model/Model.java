package com.gallabex.util.model;

import com.gallabex.util.exception.MultiException;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a abstract MODEL class for delivering data of a special type to
 * listeners.<br>
 * <br>
 *
 */
public abstract class Model<ModelType> {

    /**
     * One instance is reused by every fireDataChange() without arguments. Nothing here clears its
     * veto, so a veto set by one listener is still set on later fires.
     */
    private final ModelEvent MODEL_EVENT = new ModelEvent(this);

    /**
     * <b><i>The data, that is watched.</i></b><br>
     * <br>
     */
    protected ModelType modelData;

    private boolean isLoaded = false;

    /**
     * The constructor... (do nothing)
     */
    protected Model() {
    }

    /**
     * <b><i>Load the data.</i></b><br>
     */
    protected abstract ModelType getModelDataFromServer() throws Exception;

    protected boolean isLoaded() {
        return isLoaded;
    }

    /**
     * After this, the next getModelData call loads again from the server.
     */
    protected void unloadModelData() {
        this.modelData = null;
        this.isLoaded = false;
    }

    /**
     * Loads at most once until unloadModelData. A null result still counts as loaded and is not
     * fetched again.
     */
    public ModelType getModelData() throws Exception {
        if (!this.isLoaded) {
            this.modelData = getModelDataFromServer();
            this.isLoaded = true;
        }

        return this.modelData;
    }

    /**
     * <b><i>Refresh all data and fire a change event.</i></b><br>
     * <br>
     */
    synchronized public void refresh() throws Exception {
        // The data is unloaded before firing, so a listener that calls getModelData during the
        // event gets freshly loaded data.
        unloadModelData();
        fireDataChange();
    }

    //-------------------------------- Listener Stuff --------------------------------

    /**
     * <b><i>The Listener List.</i></b><br>
     * <br>
     */
    protected List<ModelListener> listenerList = new ArrayList<>();

    protected boolean hasListener() {
        return !this.listenerList.isEmpty();
    }

    /**
     * Duplicates are allowed: a listener added twice gets each event twice, and removeListener
     * drops one occurrence.
     */
    public void addListener(ModelListener listener) {
        this.listenerList.add(listener);
    }

    public void removeListener(ModelListener listener) {
        this.listenerList.remove(listener);
    }

    /**
     * <b><i>Fire an dataChange Event without a ModelEvent - this this will be done
     * automatically.</i></b><br>
     * <br>
     *
 *
 * @throws Exception
     */
    protected void fireDataChange() throws Exception {
        this.fireDataChange(MODEL_EVENT);
    }

    /**
     * <b><i>Fire an dataChange Event.</i></b><br>
     * <br>
     *
 *
 * @param modelEvent
 * @throws Exception
     */
    protected void fireDataChange(ModelEvent modelEvent) throws Exception {
        // iterate over a copy of the listener list
        List<ModelListener> ll = new ArrayList<>(this.listenerList);

        // Failures are collected instead of thrown at once, so every listener is called even when
        // an earlier one throws.
        List<Throwable> throwableList = null;
        List<ModelListener> evilListeners = null;
        for (ModelListener listener : ll) {
            try {
                listener.dataChange(modelEvent);
            } catch (Throwable e) {
                e.printStackTrace();
                if (throwableList == null) {
                    throwableList = new ArrayList<Throwable>();
                }
                throwableList.add(e);

                if (evilListeners == null) {
                    evilListeners = new ArrayList<>();
                }
                evilListeners.add(listener);
            }
        }

        // Remove the listeners that threw
        if (evilListeners != null) {
            // A listener that threw is dropped and gets no further events unless it is added
            // again.
            for (ModelListener listener : evilListeners) {
                removeListener(listener);
            }
        }

        if (throwableList != null) {
            MultiException me = new MultiException();
            for (Throwable throwable : throwableList) {
                me.add(throwable);
            }
            // Thrown only after all listeners ran and the failing ones were removed. It holds each
            // Throwable in listener order.
            throw me;
        }
    }

}
