/*
 * Holds a public String value, which stays null until assigned directly.
 */
package com.lornevel.parentxstudy.parentlibs.event;

public class ValueEvent {
    public String value;
}
