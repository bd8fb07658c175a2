/*
 * Holds a list of order items, each with a quantity, size id and size name.
 */
package com.pritelin.hswcrm.model;

import java.util.ArrayList;

public class orderItemsLocalData {
    public ArrayList<orderItems> orderItems;

    public class orderItems{
        public String quantity;
        public String sizeId;
        public String sizeName;

    }
}
