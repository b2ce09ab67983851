/*
 * A request body with one invitedCode string. It is null until setInvitedCode is called.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

public class ReceivedScholarshipRequest {

    private String invitedCode;

    public String getInvitedCode() {
        return invitedCode;
    }

    public void setInvitedCode(String invitedCode) {
        this.invitedCode = invitedCode;
    }
}
