package com.pritelin.hswcrm.model;

/**
 * One supervisor from Location/GetSiteSupervisor. Gson fills the fields by name.
 */
public class SiteSupervisorResponseData {

    private String SupervisorName;

    public String getSupervisorName() {
        return SupervisorName;
    }
}
