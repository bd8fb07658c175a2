/*
 * Holds one daily report entry: its id, the reporting employee's id and name, a description, an
 * attached file name, a creation date and a note, all as strings. Each field has a plain getter
 * and setter with no checks, so any of them may be null when not set.
 */
package com.pritelin.hswcrm.model;

public class ReportingResponseData {
    /**
     * Field names start with capitals; with name-based mapping such as Gson's default, incoming
     * keys must match this exact case.
     */
    private String DayReportingId;
    private String EmployeeId;
    private String EmployeeName;
    private String Description;
    private String FileName;
    private String CreatedDate;
    private String Note;

    public String getDayReportingId() {
        return DayReportingId;
    }

    public void setDayReportingId(String dayReportingId) {
        DayReportingId = dayReportingId;
    }

    public String getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(String employeeId) {
        EmployeeId = employeeId;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

}
