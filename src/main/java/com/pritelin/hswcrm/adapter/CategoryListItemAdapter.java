package com.pritelin.hswcrm.adapter;

import android.app.Activity;

import com.pritelin.hswcrm.model.CategoryResponseData;

import java.util.ArrayList;

/**
 * Backs a spinner with one row per CategoryResponseData, and each row shows its group name.
 */
public class CategoryListItemAdapter extends StatusListItemAdapter {

    public CategoryListItemAdapter(Activity mActivity, ArrayList<CategoryResponseData> mCategoryResponseDataArrayList) {
        super(mActivity, groupNames(mCategoryResponseDataArrayList));
    }

    private static ArrayList<String> groupNames(ArrayList<CategoryResponseData> categories) {
        ArrayList<String> names = new ArrayList<>();
        for (CategoryResponseData category : categories) {
            names.add(category.getGroupName());
        }
        return names;
    }
}
