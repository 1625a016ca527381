/*
 * Mutable bean carrying the input for a new bill: start and end points, each as integer latitude,
 * integer longitude and address text, plus appointment date, telephone, tonnage, remark and bill
 * type. It is filled either by the full constructor or by the no-argument constructor followed by
 * setters, and its getters return the fields unchanged.
 */
package com.welsavio.move51.models;

public class BillCreateModel {
    private int fromLatitude;
    private int fromLongitude;
    private String fromAddress;
    private int toLatitude;
    private int toLongitude;
    private String toAddress;
    /**
     * Held as a String here, while the bill detail model holds a Date.
     */
    private String appointDate;
    private String telephone;
    /**
     * Kept as text; nothing here parses it as a number.
     */
    private String tonnage;
    private String remark;
    /**
     * The only boxed field, so it can be null when unset, unlike the int coordinates.
     */
    private Integer billType;

    /**
     * Leaves the coordinates at 0 and every String and billType at null until setters run.
     */
    public BillCreateModel() {
    }

    /**
     * Arguments follow field order, with latitude before longitude at each end; swapping two ints
     * still compiles, so callers must keep this order.
     */
    public BillCreateModel(int fromLatitude, int fromLongitude, String fromAddress, int toLatitude, int toLongitude, String toAddress, String appointDate, String telephone, String tonnage, String remark, Integer billType) {
        this.fromLatitude = fromLatitude;
        this.fromLongitude = fromLongitude;
        this.fromAddress = fromAddress;
        this.toLatitude = toLatitude;
        this.toLongitude = toLongitude;
        this.toAddress = toAddress;
        this.appointDate = appointDate;
        this.telephone = telephone;
        this.tonnage = tonnage;
        this.remark = remark;
        this.billType = billType;
    }

    public void setFromLatitude(int fromLatitude) {
        this.fromLatitude = fromLatitude;
    }

    public void setFromLongitude(int fromLongitude) {
        this.fromLongitude = fromLongitude;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public void setToLatitude(int toLatitude) {
        this.toLatitude = toLatitude;
    }

    public void setToLongitude(int toLongitude) {
        this.toLongitude = toLongitude;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public void setAppointDate(String appointDate) {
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

    public int getFromLatitude() {
        return fromLatitude;
    }

    public int getFromLongitude() {
        return fromLongitude;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public int getToLatitude() {
        return toLatitude;
    }

    public int getToLongitude() {
        return toLongitude;
    }

    public String getToAddress() {
        return toAddress;
    }

    public String getAppointDate() {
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
}
