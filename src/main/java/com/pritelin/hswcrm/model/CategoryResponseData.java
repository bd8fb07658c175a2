package com.pritelin.hswcrm.model;

/**
 * One product group from Master/GetProductGroup. Gson fills the fields by name.
 */
public class CategoryResponseData {

    private String GroupId;
    private String GroupName;

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }
}
