package com.pritelin.hswcrm.model;

/**
 * One item type from Master/GetTypeFromItemsMaster. Gson fills the fields by name.
 */
public class TypeResponseData {

    private String TypeId;
    private String TypeName;

    public String getTypeId() {
        return TypeId;
    }

    public void setTypeId(String typeId) {
        TypeId = typeId;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }
}
