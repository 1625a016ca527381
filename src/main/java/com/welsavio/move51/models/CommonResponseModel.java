/*
 * Gson fills message by field name; it has no setter.
 */
package com.welsavio.move51.models;

/**
 * The server's plain answer: a message for the user.
 */
public class CommonResponseModel {
    private String message;

    public String getMessage() {
        return message;
    }
}
