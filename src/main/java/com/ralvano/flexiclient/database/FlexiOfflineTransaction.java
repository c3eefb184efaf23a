package com.ralvano.flexiclient.database;

import com.ralvano.flexiclient.support.json.ActionObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Offline transaction stored by Realm with an int primary key. The overloads differ only by
 * argument type: c(int) writes syncId but c(5L) writes createdBy, and b(int) writes id but b(long)
 * writes applicationId. createdBy and lastUpdateBy are longs here, unlike the String fields in the
 * other entities.
 */
public class FlexiOfflineTransaction extends RealmObject implements io.realm.o {
    @PrimaryKey
    private int id;
    private long applicationId;
    /**
     * Kept as JSON text. toJson parses it into an object on every call, so it has to hold an
     * object, not an array or plain value.
     */
    private String content;
    private String host;
    private int syncId;
    private String creationDate;
    private long createdBy;
    private String lastUpdateDate;
    private long lastUpdateBy;
    private String status;
    private String message;

    public int getId() {
        return h();
    }

    public long getApplicationId() {
        return i();
    }

    public void setApplicationId(long applicationId) {
        this.b(applicationId);
    }

    public void setContent(String content) {
        this.e(content);
    }

    public void setCreationDate(String creationDate) {
        this.g(creationDate);
    }

    public void setCreatedBy(long createdBy) {
        this.c(createdBy);
    }

    public void setHost(String host) {
        this.f(host);
    }

    public int getSyncId() {
        return l();
    }

    public void setSyncId(int syncId) {
        this.c(syncId);
    }

    public String getCreationDate() {
        return m();
    }

    public void setMessage(String message) {
        this.j(message);
    }

    public void setLastUpdateBy(long lastUpdateBy) {
        this.d(lastUpdateBy);
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.h(lastUpdateDate);
    }

    public void setStatus(String status) {
        this.i(status);
    }

    public String getStatus() {
        return q();
    }

    public String getMessage() {
        return r();
    }

    /**
     * Sends only application_id, transaction_id (the primary key) and content. host, sync id,
     * status and message are left out.
     */
    public ActionObject toJson() {
        ActionObject obj = new ActionObject();
        obj.put("application_id", i());
        obj.put("transaction_id", h());
        obj.put("content", new ActionObject(j()));
        return obj;
    }

    @Override
    public String toString() {
        return "FlexiOfflineTransaction{" +
                "id=" + h() +
                ", applicationId=" + i() +
                ", content='" + j() + '\'' +
                ", host='" + k() + '\'' +
                ", syncId=" + l() +
                ", creationDate='" + m() + '\'' +
                ", createdBy=" + n() +
                ", lastUpdateDate='" + o() + '\'' +
                ", lastUpdateBy=" + p() +
                ", status='" + q() + '\'' +
                ", message='" + r() + '\'' +
                '}';
    }

    /**
     * The getters h to r read id, applicationId, content, host, syncId, creationDate, createdBy,
     * lastUpdateDate, lastUpdateBy, status and message in that order. None of them shares a
     * letter-to-field pairing with its same-letter setter.
     */
    @Override
    public void b(int realmGet$id) {
        this.id = realmGet$id;
    }

    @Override
    public void b(long realmGet$applicationId) {
        this.applicationId = realmGet$applicationId;
    }

    @Override
    public void c(int realmGet$syncId) {
        this.syncId = realmGet$syncId;
    }

    @Override
    public void c(long realmGet$createdBy) {
        this.createdBy = realmGet$createdBy;
    }

    @Override
    public void d(long realmGet$lastUpdateBy) {
        this.lastUpdateBy = realmGet$lastUpdateBy;
    }

    @Override
    public void e(String realmGet$content) {
        this.content = realmGet$content;
    }

    @Override
    public void f(String realmGet$host) {
        this.host = realmGet$host;
    }

    @Override
    public void g(String realmGet$creationDate) {
        this.creationDate = realmGet$creationDate;
    }

    @Override
    public int h() {
        return id;
    }

    @Override
    public void h(String realmGet$lastUpdateDate) {
        this.lastUpdateDate = realmGet$lastUpdateDate;
    }

    @Override
    public long i() {
        return applicationId;
    }

    @Override
    public void i(String realmGet$status) {
        this.status = realmGet$status;
    }

    @Override
    public String j() {
        return content;
    }

    @Override
    public void j(String realmGet$message) {
        this.message = realmGet$message;
    }

    @Override
    public String k() {
        return host;
    }

    @Override
    public int l() {
        return syncId;
    }

    @Override
    public String m() {
        return creationDate;
    }

    @Override
    public long n() {
        return createdBy;
    }

    @Override
    public String o() {
        return lastUpdateDate;
    }

    @Override
    public long p() {
        return lastUpdateBy;
    }

    @Override
    public String q() {
        return status;
    }

    @Override
    public String r() {
        return message;
    }
}
