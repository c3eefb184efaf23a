/*
 * Plain holder of one transaction's id, application, date, status and message that can be passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order and with the same types, so a new field has to be added at the
 * same place in both.
 */
package com.ralvano.flexiclient.report;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One offline transaction row of the report: a pending row, or a child row of a synchronization
 * group.
 */
public class TransactionChild implements Parcelable {

    /**
     * Stays 0 until setId is called.
     */
    private int id;
    private String application;
    private String transactionDate;
    private String status;
    private String message;

    public TransactionChild() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: the int id, then four strings. A string
     * written as null reads back as null.
     */
    protected TransactionChild(Parcel in) {
        id = in.readInt();
        application = in.readString();
        transactionDate = in.readString();
        status = in.readString();
        message = in.readString();
    }

    /**
     * Android finds this public static field named CREATOR to rebuild single objects and arrays
     * from a Parcel, for example when a list of them travels in a Bundle.
     */
    public static final Creator<TransactionChild> CREATOR = new Creator<TransactionChild>() {
        @Override
        public TransactionChild createFromParcel(Parcel in) {
            return new TransactionChild(in);
        }

        @Override
        public TransactionChild[] newArray(int size) {
            return new TransactionChild[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(application);
        dest.writeString(transactionDate);
        dest.writeString(status);
        dest.writeString(message);
    }

    @Override
    public String toString() {
        // Meant for logs; a null field prints as 'null' inside the quotes.
        return "TransactionChild{" +
                "id=" + id +
                ", application='" + application + '\'' +
                ", transactionDate='" + transactionDate + '\'' +
                ", status='" + status + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
