package com.obrimex.jg.utils;

/**
 * A family member shown in the member grid: name (the relation, e.g. "爸爸"), phone, user id and
 * level id.
 */
public class PlainMember {
    private String memberName;
    private String memberPhone;
    private int memberUserId;
    private int memberLevelId;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public int getMemberUserId() {
        return memberUserId;
    }

    public void setMemberUserId(int memberUserId) {
        this.memberUserId = memberUserId;
    }

    public int getMemberLevelId() {
        return memberLevelId;
    }

    public void setMemberLevelId(int memberLevelId) {
        this.memberLevelId = memberLevelId;
    }
}
