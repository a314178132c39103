/*
 * Login states that ConditionStrings.parseHtml derives from a login page, each with the message to
 * show; STATE_SUCCESS, the default, has an empty message.
 */
package com.norberen.ud;

/**
 * States of the server's login page.
 */
public enum LoginStates {
    STATE_SUCCESS(""),
    STATE_LICENSE_WARNING("The UCMDB license will expire soon."),
    STATE_OUT_OF_COMPLIANCE("The UCMDB server is out of license compliance."),
    STATE_LICENSE_EXPIRED("The UCMDB license has expired. Login is not possible.");

    private final String message;

    LoginStates(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
