/*
 * Holds one input field's settings as plain values for other code to read; each setter stores its
 * argument unchecked, and unset fields stay at Java's defaults (0, false, null).
 */
package com.ralvano.flexiclient.beans;

/**
 * A text input: textinput, lov, gps or textarea. The type is one of the TYPE_* values: a date,
 * time or signed decimal number field, or TYPE_TEXT and TYPE_NUMBER, which give a LOV button.
 * Their values are the keyboard types MWAEditText gets.
 */
public class TextInputBean extends BaseItemBean {
    /**
     * The five codes run 1 to 5 with no gaps; 0, the default of type, is none of them.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_NUMBER = 2;
    public static final int TYPE_TIME = 3;
    public static final int TYPE_DATE = 4;
    public static final int TYPE_DECIMAL = 5;

    /**
     * setType takes any int, so a bean whose type was never set, or was set outside 1 to 5, holds
     * a value that matches no TYPE_* constant.
     */
    private int type;
    /**
     * Kept as text; nothing here checks that type is TYPE_DATE or TYPE_TIME when it is set.
     */
    private String dateFormat;
    private boolean password;
    /**
     * Stays 0 until setRows runs; nothing here ties it to textArea, so each must be set on its
     * own.
     */
    private int rows;
    private boolean textArea;
    private boolean readOnly;
    /**
     * The LOV settings from here to columnPrompt are kept as raw strings; nothing in this bean
     * parses them or checks that they agree with each other.
     */
    private String lovStatement;
    private String inputParameters;
    private String parameterTypes;
    private String columnDisplay;
    private boolean lovValidation;
    private String columnPrompt;
    /**
     * The field's current text, null until setValue runs.
     */
    private String value;

    public int getType() {
        return type;
    }

    /** Sets the field type, one of the TYPE_* values. */
    public void setType(int type) {
        this.type = type;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public boolean isPassword() {
        return password;
    }

    public void setPassword(boolean password) {
        this.password = password;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public boolean isTextArea() {
        return textArea;
    }

    public void setTextArea(boolean textArea) {
        this.textArea = textArea;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getLovStatement() {
        return lovStatement;
    }

    public void setLovStatement(String lovStatement) {
        this.lovStatement = lovStatement;
    }

    public String getInputParameters() {
        return inputParameters;
    }

    public void setInputParameters(String inputParameters) {
        this.inputParameters = inputParameters;
    }

    public String getParameterTypes() {
        return parameterTypes;
    }

    public void setParameterTypes(String parameterTypes) {
        this.parameterTypes = parameterTypes;
    }

    public String getColumnDisplay() {
        return columnDisplay;
    }

    public void setColumnDisplay(String columnDisplay) {
        this.columnDisplay = columnDisplay;
    }

    public boolean isLovValidation() {
        return lovValidation;
    }

    public void setLovValidation(boolean lovValidation) {
        this.lovValidation = lovValidation;
    }

    public String getColumnPrompt() {
        return columnPrompt;
    }

    public void setColumnPrompt(String columnPrompt) {
        this.columnPrompt = columnPrompt;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
