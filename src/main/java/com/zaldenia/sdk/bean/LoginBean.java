package com.zaldenia.sdk.bean;

/**
 * Login / register reply data. account_type: 1 email account, 2 guest, 3 Facebook;
 * new_user 1 marks a fresh registration.
 */
public class LoginBean {
    /**
     * There are no setters; the fields are filled from the login reply and only read.
     */
    private String login_token;
    private int account_type;
    private String username;
    private String uuid;
    private String email;
    /**
     * An int rather than a boolean: compare it with 1, since any other value means an existing
     * user.
     */
    private int new_user;

    public String getLogin_token() {
        return login_token;
    }

    public int getAccount_type() {
        return account_type;
    }

    public String getUsername() {
        return username;
    }

    public String getUuid() {
        return uuid;
    }

    public String getEmail() {
        return email;
    }

    public int getNew_user() {
        return new_user;
    }
}
