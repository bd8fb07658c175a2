/*
 * Holds one order request: its master id, number and creation date as strings, plus a list of
 * detail rows each carrying a size and quantity string. Fields are public as well as having
 * accessors; orderDetails has no accessor, so callers read it directly.
 */
package com.pritelin.hswcrm.model;

import java.util.ArrayList;

public class OrderRequestResponseData {
    public String orderRequestMasterId;
    public String orderRequestNumber;
    public String createdDate;
    public ArrayList<orderDetails> orderDetails;

    public String getOrderRequestMasterId() {
        return orderRequestMasterId;
    }

    public void setOrderRequestMasterId(String orderRequestMasterId) {
        this.orderRequestMasterId = orderRequestMasterId;
    }

    public String getOrderRequestNumber() {
        return orderRequestNumber;
    }

    public void setOrderRequestNumber(String orderRequestNumber) {
        this.orderRequestNumber = orderRequestNumber;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public class orderDetails {
        public String size;
        public String quantity;

    }
}
