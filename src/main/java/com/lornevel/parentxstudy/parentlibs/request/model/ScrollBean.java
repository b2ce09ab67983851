/*
 * Both fields start at 0, which puts a fresh row at its first item with no offset.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

/**
 * Where a horizontal list inside a row was scrolled to, so a recycled row can be put back there.
 */
public class ScrollBean {

    public int scrollPosition;
    public int scrollOffset;
}
