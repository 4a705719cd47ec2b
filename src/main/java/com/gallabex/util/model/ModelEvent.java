/*
 * Event handed to model listeners. It holds its source and a mutable veto flag that is false until
 * set.
 */
package com.gallabex.util.model;

public class ModelEvent {

    private Object source;

    private boolean veto = false;

    public ModelEvent(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    public boolean isVeto() {
        return veto;
    }

    public void setVeto(boolean veto) {
        this.veto = veto;
    }


}
