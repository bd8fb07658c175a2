/*
 * Plain holder for a labour entry's id and name, both strings; the getters and setters only read
 * and write the two private fields.
 */
package com.pritelin.hswcrm.model;

public class LabourResponseData {

    private String LabourId;
    private String LabourName;

    public String getLabourId() {
        return LabourId;
    }

    public void setLabourId(String labourId) {
        LabourId = labourId;
    }

    public String getLabourName() {
        return LabourName;
    }

    public void setLabourName(String labourName) {
        LabourName = labourName;
    }

}
