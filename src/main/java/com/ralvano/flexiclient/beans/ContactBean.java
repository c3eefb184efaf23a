package com.ralvano.flexiclient.beans;

/**
 * A KPI tile: name is the caption, email the value, city its colour, phone the select statement.
 */
public class ContactBean extends BaseItemBean {
    private String name;
    private String email;
    private String phone;
    private String city;

    public String getName2() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
