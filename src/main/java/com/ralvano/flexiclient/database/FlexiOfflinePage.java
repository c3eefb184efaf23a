package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Offline page stored by Realm. The setters and getters of one letter are offset by one field:
 * d(String) writes name but d() reads pageJson, e(String) writes pageJson but e() reads host, and
 * f(String) writes host but f() reads creationDate.
 */
public class FlexiOfflinePage extends RealmObject implements io.realm.k {
    @PrimaryKey
    private long id;
    private String name;
    private String pageJson;
    private String host;
    private String creationDate;
    private String createdBy;
    private String lastUpdateDate;
    private String lastUpdateBy;

    public void setName(String name) {
        this.d(name);
    }

    public String getPageJson() {
        return d();
    }

    public void setPageJson(String pageJson) {
        this.e(pageJson);
    }

    public void setHost(String host) {
        this.f(host);
    }

    @Override
    public String toString() {
        // Includes the full page JSON text, so every log line from FlexiOfflinePageDao prints the
        // whole page.
        return "FlexiOfflinePage{" +
                "id=" + b() +
                ", name='" + c() + '\'' +
                ", pageJson='" + d() + '\'' +
                ", host='" + e() + '\'' +
                ", creationDate='" + f() + '\'' +
                ", createdBy='" + g() + '\'' +
                ", lastUpdateDate='" + h() + '\'' +
                ", lastUpdateBy='" + i() + '\'' +
                '}';
    }

    /**
     * a(long) is the only writer of the primary key id.
     */
    @Override
    public void a(long realmGet$id) {
        this.id = realmGet$id;
    }

    @Override
    public long b() {
        return id;
    }

    @Override
    public String c() {
        return name;
    }

    @Override
    public String d() {
        return pageJson;
    }

    @Override
    public void d(String realmGet$name) {
        this.name = realmGet$name;
    }

    @Override
    public String e() {
        return host;
    }

    @Override
    public void e(String realmGet$pageJson) {
        this.pageJson = realmGet$pageJson;
    }

    @Override
    public String f() {
        return creationDate;
    }

    @Override
    public void f(String realmGet$host) {
        this.host = realmGet$host;
    }

    @Override
    public String g() {
        return createdBy;
    }

    @Override
    public void g(String realmGet$creationDate) {
        this.creationDate = realmGet$creationDate;
    }

    @Override
    public String h() {
        return lastUpdateDate;
    }

    @Override
    public void h(String realmGet$createdBy) {
        this.createdBy = realmGet$createdBy;
    }

    @Override
    public String i() {
        return lastUpdateBy;
    }

    @Override
    public void i(String realmGet$lastUpdateDate) {
        this.lastUpdateDate = realmGet$lastUpdateDate;
    }

    @Override
    public void j(String realmGet$lastUpdateBy) {
        this.lastUpdateBy = realmGet$lastUpdateBy;
    }
}
