/*
 * Plain holder for a model number and its id, both kept as strings and exposed through matching
 * getters and setters.
 */
package com.pritelin.hswcrm.model;

public class ModelResponseData {

    private String modelNoId;
    private String modelNo;

    public String getModelNoId() {
        return modelNoId;
    }

    public void setModelNoId(String modelNoId) {
        this.modelNoId = modelNoId;
    }

    public String getModelNo() {
        return modelNo;
    }

    public void setModelNo(String modelNo) {
        this.modelNo = modelNo;
    }
}
