/*
 * Fixed once built. It is sent as the verify request's JSON body, so its field names are the keys
 * the server receives.
 */
package com.welsavio.move51.models;

/**
 * A phone and the auth code it was verified with.
 */
public class AppUserModel {
    private String telephone;
    private String authCode;

    public AppUserModel(String telephone, String authCode) {
        this.telephone = telephone;
        this.authCode = authCode;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAuthCode() {
        return authCode;
    }
}
