package com.welsavio.move51.models;

import java.util.Date;

/**
 * One row of a bill list, as the server lists it.
 */
public class BillListModel {
    private int id;
    private String billNo;
    private String fromAddress;
    private String toAddress;
    private Date appointDate;
    private Integer billState;
    private Integer billType;

    public int getId() {
        return id;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public Date getAppointDate() {
        return appointDate;
    }

    public Integer getBillState() {
        return billState;
    }

    public Integer getBillType() {
        return billType;
    }
}
