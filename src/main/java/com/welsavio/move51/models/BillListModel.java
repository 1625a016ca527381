/*
 * Adds the list row's id to the fields it inherits from BillDetailModel.
 */
package com.welsavio.move51.models;

/**
 * One row of a bill list: the bill as the server lists it, with its id.
 */
public class BillListModel extends BillDetailModel {
    private int id;

    public int getId() {
        return id;
    }
}
