package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Offline-capable application stored by Realm. The letter methods do not pair by name. For
 * example, e(String) writes host while e() reads parameter, c(long) writes pageId while c() reads
 * id, and f(String) writes creationDate while f() reads isSupportOffline.
 */
public class FlexiOfflineApplication extends RealmObject implements io.realm.i {
    @PrimaryKey
    private long id;
    private String name;
    private String parameter;
    /**
     * Written only through b(boolean). A new row keeps false until an offline flag arrives.
     */
    private boolean isSupportOffline;
    private long pageId;
    private String host;
    private String creationDate;
    private String createdBy;
    private String lastUpdateDate;
    private String lastUpdateBy;

    /**
     * parameter has no named setter here; only d(String) writes it.
     */
    public String getName() {
        return d();
    }

    public void setName(String name) {
        this.c(name);
    }

    public void setSupportOffline(boolean supportOffline) {
        this.b(supportOffline);
    }

    public long getPageId() {
        return g();
    }

    public void setPageId(long pageId) {
        this.c(pageId);
    }

    public void setHost(String host) {
        this.e(host);
    }

    @Override
    public String toString() {
        // The host comes from h(), not from e(), which returns parameter.
        return "FlexiOfflineApplication{" +
                "id=" + c() +
                ", name='" + d() + '\'' +
                ", parameter='" + e() + '\'' +
                ", isSupportOffline=" + f() +
                ", pageId=" + g() +
                ", host='" + h() + '\'' +
                ", creationDate='" + i() + '\'' +
                ", createdBy='" + j() + '\'' +
                ", lastUpdateDate='" + k() + '\'' +
                ", lastUpdateBy='" + l() + '\'' +
                '}';
    }

    @Override
    public void b(long realmGet$id) {
        this.id = realmGet$id;
    }

    @Override
    public void b(boolean realmGet$isSupportOffline) {
        this.isSupportOffline = realmGet$isSupportOffline;
    }

    @Override
    public long c() {
        return id;
    }

    @Override
    public void c(long realmGet$pageId) {
        this.pageId = realmGet$pageId;
    }

    @Override
    public void c(String realmGet$name) {
        this.name = realmGet$name;
    }

    @Override
    public String d() {
        return name;
    }

    @Override
    public void d(String realmGet$parameter) {
        this.parameter = realmGet$parameter;
    }

    @Override
    public String e() {
        return parameter;
    }

    @Override
    public void e(String realmGet$host) {
        this.host = realmGet$host;
    }

    @Override
    public void f(String realmGet$creationDate) {
        this.creationDate = realmGet$creationDate;
    }

    @Override
    public boolean f() {
        return isSupportOffline;
    }

    @Override
    public long g() {
        return pageId;
    }

    @Override
    public void g(String realmGet$createdBy) {
        this.createdBy = realmGet$createdBy;
    }

    @Override
    public String h() {
        return host;
    }

    @Override
    public void h(String realmGet$lastUpdateDate) {
        this.lastUpdateDate = realmGet$lastUpdateDate;
    }

    @Override
    public String i() {
        return creationDate;
    }

    @Override
    public void i(String realmGet$lastUpdateBy) {
        this.lastUpdateBy = realmGet$lastUpdateBy;
    }

    @Override
    public String j() {
        return createdBy;
    }

    @Override
    public String k() {
        return lastUpdateDate;
    }

    @Override
    public String l() {
        return lastUpdateBy;
    }
}
