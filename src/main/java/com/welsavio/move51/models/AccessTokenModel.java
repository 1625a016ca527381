/*
 * Mutable pair of a token string and its expiry Date, both null until set.
 */
package com.welsavio.move51.models;

import java.util.Date;

public class AccessTokenModel {
    private String tokenValue;
    private Date expireTime;

    public String getTokenValue() {
        return tokenValue;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }

    /**
     * Keeps the caller's Date object itself, not a copy.
     */
    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }
}
