package com.pritelin.hswcrm.model;

/**
 * One extra work entry from DailyReport/GetEmployeeSiteExtraWork. FileName is null when the
 * entry has no attachment.
 */
public class ExtraWorkResponseData {

    private String Description;
    private String SupervisorName;
    private String CreatedDate;
    private String FileName;

    public String getDescription() {
        return Description;
    }

    public String getSupervisorName() {
        return SupervisorName;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public String getFileName() {
        return FileName;
    }
}
