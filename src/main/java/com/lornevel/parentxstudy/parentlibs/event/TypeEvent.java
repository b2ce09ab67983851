/*
 * Holds a public int type field, which stays 0 until assigned directly.
 */
package com.lornevel.parentxstudy.parentlibs.event;

public class TypeEvent {

    public int type;
}
