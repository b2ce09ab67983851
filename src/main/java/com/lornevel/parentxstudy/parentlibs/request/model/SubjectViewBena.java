/*
 * A list of entries, each with an int code, a name and a URL string. The getter returns the stored
 * list, or null.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

public class SubjectViewBena {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Only the inner entry is Serializable, so single entries can be passed through Java
     * serialization even though the wrapper cannot.
     */
    public static class ListBean implements Serializable {

        /**
         * It reads 0 when absent.
         */
        private int code;
        private String name;
        private String url;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
