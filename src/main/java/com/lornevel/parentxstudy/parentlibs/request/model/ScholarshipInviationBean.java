/*
 * Carries an invitation summary (status text, invite code, owned and to-own counts, and invited
 * students) and implements Parcelable so it can cross Android component boundaries. A Parcel is
 * read back by position. writeToParcel and the Parcel constructor must therefore keep the same
 * field order: studentStatus, inviteCode, owned, toOwn, then the list. A new field has to go into
 * the same place in both. CREATOR is the entry point the framework uses to rebuild instances.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ScholarshipInviationBean implements Parcelable {
    /**
     * inviteCode : szyqm
     * owned : 300
     * studentStatus ： 1 领取 -1 过期 0 失效 ｜2冻结
     * toOwn : 100
     * inviteStudentList : [{"studentName":"邀请人1","headPic":"http://..."}]
     */

    private String studentStatus;
    private String inviteCode;
    private int owned;
    private int toOwn;
    private List<InvitationUserBean> inviteStudentList;

    public String getStudentStatus() {
        return studentStatus;
    }

    public void setStudentStatus(String studentStatus) {
        this.studentStatus = studentStatus;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getOwned() {
        return owned;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public int getToOwn() {
        return toOwn;
    }

    public void setToOwn(int toOwn) {
        this.toOwn = toOwn;
    }

    public List<InvitationUserBean> getInviteStudentList() {
        return inviteStudentList;
    }

    public void setInviteStudentList(List<InvitationUserBean> inviteStudentList) {
        this.inviteStudentList = inviteStudentList;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.studentStatus);
        dest.writeString(this.inviteCode);
        dest.writeInt(this.owned);
        dest.writeInt(this.toOwn);
        // Requires InvitationUserBean to be Parcelable. A null list is written as a marker that
        // createTypedArrayList turns back into null.
        dest.writeTypedList(this.inviteStudentList);
    }

    public ScholarshipInviationBean() {
    }

    /**
     * Its reads mirror writeToParcel one for one; a mismatch would shift every later value into
     * the wrong field.
     */
    protected ScholarshipInviationBean(Parcel in) {
        this.studentStatus = in.readString();
        this.inviteCode = in.readString();
        this.owned = in.readInt();
        this.toOwn = in.readInt();
        this.inviteStudentList = in.createTypedArrayList(InvitationUserBean.CREATOR);
    }

    public static final Creator<ScholarshipInviationBean> CREATOR = new Creator<ScholarshipInviationBean>() {
        @Override
        public ScholarshipInviationBean createFromParcel(Parcel source) {
            return new ScholarshipInviationBean(source);
        }

        @Override
        public ScholarshipInviationBean[] newArray(int size) {
            return new ScholarshipInviationBean[size];
        }
    };

    @Override
    public String toString() {
        // Wraps the int counts in quotes, so an owned count of 3 prints as owned='3'.
        return "ScholarshipInviationBean{" +
                "studentStatus='" + studentStatus + '\'' +
                ", inviteCode='" + inviteCode + '\'' +
                ", owned='" + owned + '\'' +
                ", toOwn='" + toOwn + '\'' +
                ", inviteStudentList=" + inviteStudentList +
                '}';
    }
}
