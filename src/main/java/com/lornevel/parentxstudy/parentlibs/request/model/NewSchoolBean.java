/*
 * A two-level list of places. Each area, with its int rid and string rname, holds a list of branch
 * sites, and each site has an int siteId, a siteName and a branchIds string. A reader walks
 * areaList, then each area's branchSiteList, to build a picker or a grouped list. Every list is
 * null when absent.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class NewSchoolBean {

    private List<AreaListBean> areaList;

    public List<AreaListBean> getAreaList() {
        return areaList;
    }

    /**
     * The list reference is stored as given, with no copy.
     */
    public void setAreaList(List<AreaListBean> areaList) {
        this.areaList = areaList;
    }

    /**
     * One area and the sites under it. rid reads 0 when absent.
     */
    public static class AreaListBean {

        private int rid;
        private String rname;
        /**
         * Null, not empty, if the area came without sites. Callers that loop over it must check
         * for that.
         */
        private List<BranchSiteListBean> branchSiteList;

        public int getRid() {
            return rid;
        }

        public void setRid(int rid) {
            this.rid = rid;
        }

        public String getRname() {
            return rname;
        }

        public void setRname(String rname) {
            this.rname = rname;
        }

        public List<BranchSiteListBean> getBranchSiteList() {
            return branchSiteList;
        }

        public void setBranchSiteList(List<BranchSiteListBean> branchSiteList) {
            this.branchSiteList = branchSiteList;
        }

        /**
         * One branch site inside an area.
         */
        public static class BranchSiteListBean {

            private int siteId;
            private String siteName;
            /**
             * Kept as one String, not a list. Any splitting into separate ids is up to whoever
             * reads it.
             */
            private String branchIds;

            public int getSiteId() {
                return siteId;
            }

            public void setSiteId(int siteId) {
                this.siteId = siteId;
            }

            public String getSiteName() {
                return siteName;
            }

            public void setSiteName(String siteName) {
                this.siteName = siteName;
            }

            public String getBranchIds() {
                return branchIds;
            }

            public void setBranchIds(String branchIds) {
                this.branchIds = branchIds;
            }
        }
    }
}
