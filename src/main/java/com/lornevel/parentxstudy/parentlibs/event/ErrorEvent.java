/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.lornevel.parentxstudy.parentlibs.event;

public class ErrorEvent {
}
