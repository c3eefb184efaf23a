package com.ralvano.flexiclient.beans;

/**
 * A text input: textinput, lov, gps or textarea. The type is set through setLabel(int) and read
 * through getType(); the TYPE_* names do not match their use: TYPE_EMAIL is a number field,
 * TYPE_PASSWORD a date field, TYPE_URL a time field, TYPE_TEXT and TYPE_NUMBER give a LOV button.
 * Their values are the keyboard types MWAEditText gets (4 = date, 5 = number, as in ViewBinder).
 */
public class TextInputBean extends BaseItemBean {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_NUMBER = 2;
    public static final int TYPE_URL = 3;
    public static final int TYPE_PASSWORD = 4;
    public static final int TYPE_EMAIL = 5;

    private int type;
    private String dateFormat;
    private boolean readOnly;
    private int rows;
    private boolean secure;
    private boolean locked;
    private String prefix;
    private String suffix;
    private String pattern;
    private String error;
    private boolean multiline;
    private String helper;
    private String value;

    public int getType() {
        return type;
    }

    /** Sets the field type, one of the TYPE_* values. */
    public void setLabel(int type) {
        this.type = type;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setPlaceholder(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /** Password mask, not read-only (see isVisible). */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    /** True when the field is read-only. */
    public boolean isVisible() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** LOV statement. */
    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /** LOV input parameters. */
    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /** LOV parameter types. */
    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /** LOV column display. */
    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /** LOV validation. */
    public boolean isMultiline() {
        return multiline;
    }

    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
    }

    /** LOV column prompt. */
    public String getHelper() {
        return helper;
    }

    public void setHelper(String helper) {
        this.helper = helper;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
