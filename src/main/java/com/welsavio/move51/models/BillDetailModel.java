/*
 * Mutable bean describing an existing bill: its number, type, state, from and to addresses,
 * appointment as a Date, telephone, tonnage, remark and handle result. It has only the implicit
 * default constructor, so every field is null until its setter is called, and each getter returns
 * the stored value unchanged.
 */
package com.welsavio.move51.models;

import java.util.Date;

public class BillDetailModel {
    private String billNo;
    private Integer billType;
    /**
     * Boxed like billType, so null means no state was set rather than 0.
     */
    private Integer billState;
    private String fromAddress;
    private String toAddress;
    /**
     * A Date rather than the String used when creating a bill; the getter hands out this same
     * object.
     */
    private Date appointDate;
    private String telephone;
    private String tonnage;
    private String remark;
    /**
     * Free text; nothing here ties it to billState.
     */
    private String handleResult;

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public void setAppointDate(Date appointDate) {
        this.appointDate = appointDate;
    }

    public void setTelephone(String telephone){
        this.telephone = telephone;
    }

    public void setTonnage(String tonnage) {
        this.tonnage = tonnage;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setBillType(Integer billType) {
        this.billType = billType;
    }

    public void setBillState(Integer billState) {
        this.billState = billState;
    }

    public void setHandleResult(String handleResult) {
        this.handleResult = handleResult;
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

    public String getTelephone(){
        return telephone;
    }

    public String getTonnage() {
        return tonnage;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getBillType() {
        return billType;
    }

    public Integer getBillState() {
        return billState;
    }

    public String getHandleResult() {
        return handleResult;
    }
}
