/*
 * Carries one invited student's name, head picture and invite status as strings, and can pass
 * through an Android Parcel. writeToParcel writes the three strings, and the Parcel constructor
 * reads them back. CREATOR is the hook Android uses to rebuild single objects and arrays.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One invited student. The Parcel order is studentName, headPic, inviteStatus; writeToParcel and
 * the Parcel constructor must keep the same order.
 */
public class InvitationUserBean implements Parcelable {

    private String studentName;
    private String headPic;
    private String inviteStatus;

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getInviteStatus() {
        return inviteStatus;
    }

    public void setInviteStatus(String inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.studentName);
        dest.writeString(this.headPic);
        dest.writeString(this.inviteStatus);
    }

    /**
     * The no-arg constructor leaves all three fields null.
     */
    public InvitationUserBean() {
    }

    protected InvitationUserBean(Parcel in) {
        this.studentName = in.readString();
        this.headPic = in.readString();
        this.inviteStatus = in.readString();
    }

    /**
     * Must stay public static final and be named CREATOR, or Android cannot rebuild the object
     * from a Parcel.
     */
    public static final Creator<InvitationUserBean> CREATOR = new Creator<InvitationUserBean>() {
        @Override
        public InvitationUserBean createFromParcel(Parcel source) {
            return new InvitationUserBean(source);
        }

        @Override
        public InvitationUserBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null, which is what
            // Parcelable.Creator expects.
            return new InvitationUserBean[size];
        }
    };
}
