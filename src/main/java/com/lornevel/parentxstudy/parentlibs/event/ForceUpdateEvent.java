package com.lornevel.parentxstudy.parentlibs.event;

/**
 * Posted when a forced update ends (downloaded or dismissed). Has no fields; only the type
 * itself carries meaning.
 */
public class ForceUpdateEvent {
}
