package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Menu entry stored by Realm. The named getters and setters delegate to the single-letter
 * overrides, which read and write the fields directly. The letters follow no field order:
 * setParentId calls d(long), setName calls d(String), and d() returns the id.
 */
public class FlexiMenu extends RealmObject implements io.realm.g {
    /**
     * Primary key: one row per id across all hosts. FlexiMenuDao updates the existing row for an
     * id instead of creating a second one.
     */
    @PrimaryKey
    private long id;

    private String name;
    private long parentId;
    private long applicationId;
    private int sequenceNumber;
    private String icon;
    private String host;
    private String creationDate;
    private String createdBy;
    private String lastUpdateDate;
    private String lastUpdateBy;

    public void setName(String name) {
        this.d(name);
    }

    public String getName() {
        return e();
    }


    public void setSequenceNumber(int sequenceNumber) {
        this.b(sequenceNumber);
    }

    public void setParentId(long parentId) {
        // Overloads are chosen by argument type. A long goes to d(long) and writes parentId, while
        // a String goes to d(String) and writes name.
        this.d(parentId);
    }

    public long getApplicationId() {
        return g();
    }

    public void setIcon(String icon) {
        this.e(icon);
    }

    public void setApplicationId(long applicationId) {
        this.e(applicationId);
    }

    public String getIcon() {
        return i();
    }

    public void setHost(String host) {
        this.f(host);
    }

    @Override
    public String toString() {
        // Reads every field through the letter getters. Unset string fields print as null.
        return "FlexiMenu{" +
                "id=" + d() +
                ", name='" + e() + '\'' +
                ", parentId=" + f() +
                ", applicationId=" + g() +
                ", sequenceNumber=" + h() +
                ", icon='" + i() + '\'' +
                ", host='" + j() + '\'' +
                ", creationDate='" + k() + '\'' +
                ", createdBy='" + l() + '\'' +
                ", lastUpdateDate='" + m() + '\'' +
                ", lastUpdateBy='" + n() + '\'' +
                '}';
    }

    @Override
    public void b(int realmGet$sequenceNumber) {
        this.sequenceNumber = realmGet$sequenceNumber;
    }

    @Override
    public void c(long realmGet$id) {
        this.id = realmGet$id;
    }

    @Override
    public long d() {
        return id;
    }

    @Override
    public void d(long realmGet$parentId) {
        this.parentId = realmGet$parentId;
    }

    @Override
    public void d(String realmGet$name) {
        this.name = realmGet$name;
    }

    @Override
    public String e() {
        return name;
    }

    @Override
    public void e(long realmGet$applicationId) {
        this.applicationId = realmGet$applicationId;
    }

    @Override
    public void e(String realmGet$icon) {
        this.icon = realmGet$icon;
    }

    @Override
    public long f() {
        return parentId;
    }

    @Override
    public void f(String realmGet$host) {
        this.host = realmGet$host;
    }

    @Override
    public long g() {
        return applicationId;
    }

    /**
     * The creation and last-update fields have no named accessors. Only g to j (write) and k to n
     * (read) reach them.
     */
    @Override
    public void g(String realmGet$creationDate) {
        this.creationDate = realmGet$creationDate;
    }

    @Override
    public int h() {
        return sequenceNumber;
    }

    @Override
    public void h(String realmGet$createdBy) {
        this.createdBy = realmGet$createdBy;
    }

    @Override
    public String i() {
        return icon;
    }

    @Override
    public void i(String realmGet$lastUpdateDate) {
        this.lastUpdateDate = realmGet$lastUpdateDate;
    }

    @Override
    public String j() {
        return host;
    }

    @Override
    public void j(String realmGet$lastUpdateBy) {
        this.lastUpdateBy = realmGet$lastUpdateBy;
    }

    @Override
    public String k() {
        return creationDate;
    }

    @Override
    public String l() {
        return createdBy;
    }

    @Override
    public String m() {
        return lastUpdateDate;
    }

    @Override
    public String n() {
        return lastUpdateBy;
    }
}
