/*
 * Holds one entry of the employee drop-down, with Gson matching the JSON keys to these capitalised
 * field names.
 */
package com.pritelin.hswcrm.model;

/**
 * One employee from Master/GetEmployeeForDropDown. Gson fills the fields by name.
 */
public class EmployeeModel {

    /**
     * Unlike UserLoginResponseData, the id here is an int, so when the key is absent it reads as 0
     * rather than null.
     */
    private int EmployeeId;
    private String EmployeeName;
    private String LastName;

    public int getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(int employeeId) {
        EmployeeId = employeeId;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }
}
