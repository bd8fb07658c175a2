package com.pritelin.hswcrm.adapter;

import android.app.Activity;

import com.pritelin.hswcrm.model.EmployeeModel;

import java.util.ArrayList;

/**
 * Backs a spinner with one row per EmployeeModel, and each row shows the name and last name.
 */
public class EmployeeListItemAdapter extends StatusListItemAdapter {

    public EmployeeListItemAdapter(Activity mActivity, ArrayList<EmployeeModel> mEmployeeModelArrayList) {
        super(mActivity, fullNames(mEmployeeModelArrayList));
    }

    private static ArrayList<String> fullNames(ArrayList<EmployeeModel> employees) {
        ArrayList<String> names = new ArrayList<>();
        for (EmployeeModel employee : employees) {
            names.add(employee.getEmployeeName() + " " + employee.getLastName());
        }
        return names;
    }
}
