/*
 * Holds one text string, set by the sole constructor.
 */
package com.lornevel.parentxstudy.parentlibs.event;

public class TextEvent {
    public String text;

    public TextEvent(String text) {
        this.text = text;
    }
}
