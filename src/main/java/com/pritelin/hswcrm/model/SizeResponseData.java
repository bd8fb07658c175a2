package com.pritelin.hswcrm.model;

/**
 * One size from Master/GetSizesFromGroupId. Gson fills the fields by name.
 */
public class SizeResponseData {

    private String SizeId;
    private String Size;

    public String getSizeId() {
        return SizeId;
    }

    public String getSize() {
        return Size;
    }
}
