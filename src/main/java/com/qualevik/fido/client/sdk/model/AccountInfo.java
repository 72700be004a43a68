package com.qualevik.fido.client.sdk.model;

/**
 * A registered account: user name and category.
 */
public class AccountInfo {
    public String userName;
    public String category;

    public AccountInfo() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
