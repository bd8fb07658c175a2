/*
 * Holds the signed-in user's profile and role as parsed by Gson, which matches the JSON keys to
 * these capitalised field names; the class exposes getters only.
 */
package com.pritelin.hswcrm.model;

/**
 * The signed-in user as DailyReport/GetValidateUser returns it. Gson fills the fields by name.
 */
public class UserLoginResponseData {

    /**
     * A String here, while EmployeeModel uses an int for the same kind of id.
     */
    private String EmployeeId;
    private String EmployeeName;
    private String Email;
    private String MobileNumber;
    private String Address;
    private String City;
    private String RoleId;
    private String RoleName;
    /**
     * Primitive booleans, so a missing key reads as false. The getters carry a doubled "is" prefix
     * because the field names already begin with "Is".
     */
    private boolean Isactive;
    private boolean Isarchived;

    public String getEmployeeId() {
        return EmployeeId;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public String getEmail() {
        return Email;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public String getAddress() {
        return Address;
    }

    public String getCity() {
        return City;
    }

    public String getRoleId() {
        return RoleId;
    }

    public String getRoleName() {
        return RoleName;
    }

    public boolean isIsactive() {
        return Isactive;
    }

    public boolean isIsarchived() {
        return Isarchived;
    }
}
