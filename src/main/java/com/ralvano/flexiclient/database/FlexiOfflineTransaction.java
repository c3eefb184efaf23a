/*
 * Realm entity for one transaction recorded while offline, keyed by an int id. It holds the
 * content as JSON text, the sync progress in syncId, status and message, and audit fields. toJson
 * packs applicationId, the id as transaction_id and the parsed content into an ActionObject, and
 * leaves every other field out.
 */
package com.ralvano.flexiclient.database;

import com.ralvano.flexiclient.support.json.ActionObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_ralvano_flexiclient_database_FlexiOfflineTransactionRealmProxyInterface;

/**
 * Offline transaction stored by Realm with an int primary key. createdBy and lastUpdateBy are
 * longs here, unlike the String fields in the other entities.
 */
public class FlexiOfflineTransaction extends RealmObject implements com_ralvano_flexiclient_database_FlexiOfflineTransactionRealmProxyInterface {
    /**
     * No named setter exists; only realmSet$id writes the key. toJson sends it as transaction_id.
     */
    @PrimaryKey
    private int id;
    private long applicationId;
    /**
     * toJson hands this text to the ActionObject constructor instead of sending it as a plain
     * string, so it is expected to hold a JSON object.
     */
    private String content;
    private String host;
    /**
     * Read and written only through getSyncId and setSyncId; toJson does not send it.
     */
    private int syncId;
    private String creationDate;
    private long createdBy;
    private String lastUpdateDate;
    private long lastUpdateBy;
    /**
     * status and message have named getters and setters. toJson does not include them, and
     * toString prints them in quotes, showing null when they are unset.
     */
    private String status;
    private String message;

    public int getId() {
        return realmGet$id();
    }

    public long getApplicationId() {
        return realmGet$applicationId();
    }

    public void setApplicationId(long applicationId) {
        this.realmSet$applicationId(applicationId);
    }

    public void setContent(String content) {
        this.realmSet$content(content);
    }

    public void setCreationDate(String creationDate) {
        this.realmSet$creationDate(creationDate);
    }

    public void setCreatedBy(long createdBy) {
        this.realmSet$createdBy(createdBy);
    }

    public void setHost(String host) {
        this.realmSet$host(host);
    }

    public int getSyncId() {
        return realmGet$syncId();
    }

    public void setSyncId(int syncId) {
        this.realmSet$syncId(syncId);
    }

    public String getCreationDate() {
        return realmGet$creationDate();
    }

    public void setMessage(String message) {
        this.realmSet$message(message);
    }

    public void setLastUpdateBy(long lastUpdateBy) {
        this.realmSet$lastUpdateBy(lastUpdateBy);
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.realmSet$lastUpdateDate(lastUpdateDate);
    }

    public void setStatus(String status) {
        this.realmSet$status(status);
    }

    public String getStatus() {
        return realmGet$status();
    }

    public String getMessage() {
        return realmGet$message();
    }

    /**
     * Example: applicationId 7, id 3 and content {"a":1} give an object whose application_id is 7,
     * whose transaction_id is 3 and whose content is the nested object with a set to 1, rather
     * than a quoted string. host, syncId, the audit fields, status and message are not included.
     */
    public ActionObject toJson() {
        ActionObject obj = new ActionObject();
        obj.put("application_id", realmGet$applicationId());
        obj.put("transaction_id", realmGet$id());
        obj.put("content", new ActionObject(realmGet$content()));
        return obj;
    }

    /**
     * Prints createdBy and lastUpdateBy as numbers without quotes, since they are longs.
     */
    @Override
    public String toString() {
        return "FlexiOfflineTransaction{" +
                "id=" + realmGet$id() +
                ", applicationId=" + realmGet$applicationId() +
                ", content='" + realmGet$content() + '\'' +
                ", host='" + realmGet$host() + '\'' +
                ", syncId=" + realmGet$syncId() +
                ", creationDate='" + realmGet$creationDate() + '\'' +
                ", createdBy=" + realmGet$createdBy() +
                ", lastUpdateDate='" + realmGet$lastUpdateDate() + '\'' +
                ", lastUpdateBy=" + realmGet$lastUpdateBy() +
                ", status='" + realmGet$status() + '\'' +
                ", message='" + realmGet$message() + '\'' +
                '}';
    }

    @Override
    public void realmSet$id(int realmGet$id) {
        this.id = realmGet$id;
    }

    @Override
    public void realmSet$applicationId(long realmGet$applicationId) {
        this.applicationId = realmGet$applicationId;
    }

    @Override
    public void realmSet$syncId(int realmGet$syncId) {
        this.syncId = realmGet$syncId;
    }

    @Override
    public void realmSet$createdBy(long realmGet$createdBy) {
        this.createdBy = realmGet$createdBy;
    }

    @Override
    public void realmSet$lastUpdateBy(long realmGet$lastUpdateBy) {
        this.lastUpdateBy = realmGet$lastUpdateBy;
    }

    @Override
    public void realmSet$content(String realmGet$content) {
        this.content = realmGet$content;
    }

    @Override
    public void realmSet$host(String realmGet$host) {
        this.host = realmGet$host;
    }

    @Override
    public void realmSet$creationDate(String realmGet$creationDate) {
        this.creationDate = realmGet$creationDate;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$lastUpdateDate(String realmGet$lastUpdateDate) {
        this.lastUpdateDate = realmGet$lastUpdateDate;
    }

    @Override
    public long realmGet$applicationId() {
        return applicationId;
    }

    @Override
    public void realmSet$status(String realmGet$status) {
        this.status = realmGet$status;
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public void realmSet$message(String realmGet$message) {
        this.message = realmGet$message;
    }

    @Override
    public String realmGet$host() {
        return host;
    }

    @Override
    public int realmGet$syncId() {
        return syncId;
    }

    @Override
    public String realmGet$creationDate() {
        return creationDate;
    }

    @Override
    public long realmGet$createdBy() {
        return createdBy;
    }

    @Override
    public String realmGet$lastUpdateDate() {
        return lastUpdateDate;
    }

    @Override
    public long realmGet$lastUpdateBy() {
        return lastUpdateBy;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$message() {
        return message;
    }
}
