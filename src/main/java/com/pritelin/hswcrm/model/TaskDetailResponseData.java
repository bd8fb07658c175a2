package com.pritelin.hswcrm.model;

import java.io.Serializable;

/**
 * One task from the Home task lists. Dates come as yyyy-MM-dd'T'HH:mm:ss and times as HH:mm:ss,
 * or null when the task has none. Serializable so it can travel in an Intent extra.
 */
public class TaskDetailResponseData implements Serializable {

    private int TaskId;
    private int EmployeeId;
    private String EmployeeName;
    private int SiteId;
    private String Subject;
    private String Date;
    private String StartTime;
    private String EndTime;
    private String Duedate;
    private String Completeddate;
    private String Status;
    private String Priority;
    private String Tasktype;
    private String Note;

    public int getTaskId() {
        return TaskId;
    }

    public int getEmployeeId() {
        return EmployeeId;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public int getSiteId() {
        return SiteId;
    }

    public String getSubject() {
        return Subject;
    }

    public String getDate() {
        return Date;
    }

    public String getStartTime() {
        return StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public String getDuedate() {
        return Duedate;
    }

    public String getCompleteddate() {
        return Completeddate;
    }

    public String getStatus() {
        return Status;
    }

    public String getPriority() {
        return Priority;
    }

    public String getTasktype() {
        return Tasktype;
    }

    public String getNote() {
        return Note;
    }
}
