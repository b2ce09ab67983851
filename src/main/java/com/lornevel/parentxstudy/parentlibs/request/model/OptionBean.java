/*
 * A code/name option with an int status, held in public mutable fields. Being Serializable, it can
 * be written through Java serialization, such as into an Intent extra.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;

public class OptionBean implements Serializable {

    public String code;
    public String name;
    public int status;

    public OptionBean(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Delegates to the two-argument constructor, then sets status. With the shorter constructor,
     * status stays 0.
     */
    public OptionBean(String code, String name, int status) {
        this(code, name);
        this.status = status;
    }
}
