/*
 * Holds a school's name and numeric id and makes them Parcelable. writeToParcel writes the name
 * and then the id, and the Parcel constructor reads them back in that same order. The two must be
 * kept in step whenever fields change.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SchoolBean implements Parcelable {

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public int getBranchId() {
        return branchId;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    /**
     * branchName : 学校名
     * branchId : 学校id
     */

    private String branchName;
    /**
     * An int, so it is 0 on an instance made with the no-argument constructor.
     */
    private int branchId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.branchName);
        dest.writeInt(this.branchId);
    }

    public SchoolBean() {
    }

    protected SchoolBean(Parcel in) {
        this.branchName = in.readString();
        this.branchId = in.readInt();
    }

    /**
     * Used by the Android framework to rebuild instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Parcelable.Creator<SchoolBean> CREATOR = new Parcelable.Creator<SchoolBean>() {
        @Override
        public SchoolBean createFromParcel(Parcel source) {
            return new SchoolBean(source);
        }

        @Override
        public SchoolBean[] newArray(int size) {
            return new SchoolBean[size];
        }
    };
}
