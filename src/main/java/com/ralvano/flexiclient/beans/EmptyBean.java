/*
 * Stores the message in the inherited label, so setMessage and setLabel overwrite each other.
 */
package com.ralvano.flexiclient.beans;

/**
 * A loading or status message. The message is the label, which ViewFactory shows.
 */
public class EmptyBean extends BaseItemBean {
    public String getMessage() {
        return getLabel();
    }

    public void setMessage(String message) {
        setLabel(message);
    }
}
