/*
 * A three-level region tree for the address picker: ProvinceBean holds City children, and each
 * City holds Country children. Every level has a string id and name. Each toString returns the
 * bare name, so a picker fed these objects shows the names. All lists and names are null until
 * set.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

/**
 * A region of the address picker, which shows each option by its toString().
 */
public class ProvinceBean {

    private String id;
    private String name;
    /**
     * The cities under this region. It is null if none were set, so the picker's second column
     * gets nothing to show.
     */
    private List<City> children;

    /**
     * Returns null when name was never set, so an unnamed entry has no display text.
     */
    @Override
    public String toString() {
        return name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<City> getChildren() {
        return children;
    }

    /**
     * Stores the list as given, with no copy.
     */
    public void setChildren(List<City> children) {
        this.children = children;
    }

    /**
     * The middle level. Its children are the innermost Country entries.
     */
    public static class City {

        private String id;
        private String name;
        /**
         * Null when the city has no sub-entries.
         */
        private List<Country> children;

        @Override
        public String toString() {
            return name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Country> getChildren() {
            return children;
        }

        public void setChildren(List<Country> children) {
            this.children = children;
        }

        /**
         * The innermost level. It has no children, which ends the tree.
         */
        public static class Country {

            private String id;
            private String name;

            @Override
            public String toString() {
                return name;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
