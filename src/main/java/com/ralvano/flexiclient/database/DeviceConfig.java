/*
 * Holds one named theme preset as a Realm object: presetName is its primary key, and every other
 * setting is an int code or a flag. Realm maps the fields, not the accessors, so the field names
 * must stay equal to those the migration creates, and renaming one needs a matching schema change.
 * On an object stored in Realm the getters and setters are routed to the database, so they are the
 * only access path. An instance made with new is unmanaged, and its values live in these fields
 * until it is copied into a Realm.
 */
package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * Theme preset saved from the settings screen, stored by Realm as the "ThemePreset" class that
 * BaseApp's migration builds, with the migration's field names. The accessors carry the names of
 * the settings they hold (getFontName reads textFont, getHfBgColor reads headerBgColor).
 */
@RealmClass(name = "ThemePreset")
public class DeviceConfig extends RealmObject {
    /**
     * As the primary key it must be unique among presets, and Realm keeps it fixed once the object
     * is stored.
     */
    @PrimaryKey
    private String presetName;
    /**
     * Read and written by getFontName and setFontName.
     */
    private int textFont;
    private boolean floatingLabel;
    private int headerBgColor;
    /**
     * getHfTextColor and setHfTextColor work on this field, like the Bg pair on headerBgColor.
     */
    private int headerTextColor;
    private int bodyBgColor;
    /**
     * Reached through getBodyBgColorBottom and setBodyBgColorBottom.
     */
    private int bodyBgBottomColor;
    private int bodyTextColor;
    private int buttonColor;
    private int buttonTextColor;
    private int buttonRender;
    private int labelAlignment;
    /**
     * Reached through isDivider and setDivider.
     */
    private boolean dividerBetweenFields;
    /**
     * Reached through getTextfieldStyle and setTextfieldStyle, spelled with a lower-case f.
     */
    private int textFieldStyle;
    /**
     * Reached through getLovStyle and setLovStyle.
     */
    private int lovIconStyle;
    /**
     * Starts with a capital letter, unlike the other fields; the name must match the schema as it
     * stands, so it keeps that spelling.
     */
    private int ButtonStyle;
    private int requiredField;
    private int menuStyle;
    private int actionBarPos;
    private int titleAlignment;

    public String getPresetName() {
        return presetName;
    }

    public void setPresetName(String presetName) {
        this.presetName = presetName;
    }

    public int getFontName() {
        return textFont;
    }

    public void setFontName(int textFont) {
        this.textFont = textFont;
    }

    public boolean isFloatingLabel() {
        return floatingLabel;
    }

    public void setFloatingLabel(boolean floatingLabel) {
        this.floatingLabel = floatingLabel;
    }

    public int getHfBgColor() {
        return headerBgColor;
    }

    public void setHfBgColor(int headerBgColor) {
        this.headerBgColor = headerBgColor;
    }

    public int getHfTextColor() {
        return headerTextColor;
    }

    public void setHfTextColor(int headerTextColor) {
        this.headerTextColor = headerTextColor;
    }

    public int getBodyBgColor() {
        return bodyBgColor;
    }

    public void setBodyBgColor(int bodyBgColor) {
        this.bodyBgColor = bodyBgColor;
    }

    public int getBodyBgColorBottom() {
        return bodyBgBottomColor;
    }

    public void setBodyBgColorBottom(int bodyBgBottomColor) {
        this.bodyBgBottomColor = bodyBgBottomColor;
    }

    public int getBodyTextColor() {
        return bodyTextColor;
    }

    public void setBodyTextColor(int bodyTextColor) {
        this.bodyTextColor = bodyTextColor;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public int getButtonRender() {
        return buttonRender;
    }

    public void setButtonRender(int buttonRender) {
        this.buttonRender = buttonRender;
    }

    public int getLabelAlignment() {
        return labelAlignment;
    }

    public void setLabelAlignment(int labelAlignment) {
        this.labelAlignment = labelAlignment;
    }

    public boolean isDivider() {
        return dividerBetweenFields;
    }

    public void setDivider(boolean dividerBetweenFields) {
        this.dividerBetweenFields = dividerBetweenFields;
    }

    public int getTextfieldStyle() {
        return textFieldStyle;
    }

    public void setTextfieldStyle(int textFieldStyle) {
        this.textFieldStyle = textFieldStyle;
    }

    public int getLovStyle() {
        return lovIconStyle;
    }

    public void setLovStyle(int lovIconStyle) {
        this.lovIconStyle = lovIconStyle;
    }

    public int getButtonStyle() {
        return ButtonStyle;
    }

    public void setButtonStyle(int ButtonStyle) {
        this.ButtonStyle = ButtonStyle;
    }

    public int getRequiredField() {
        return requiredField;
    }

    public void setRequiredField(int requiredField) {
        this.requiredField = requiredField;
    }

    public int getMenuStyle() {
        return menuStyle;
    }

    public void setMenuStyle(int menuStyle) {
        this.menuStyle = menuStyle;
    }

    public int getActionBarPos() {
        return actionBarPos;
    }

    public void setActionBarPos(int actionBarPos) {
        this.actionBarPos = actionBarPos;
    }

    public int getTitleAlignment() {
        return titleAlignment;
    }

    public void setTitleAlignment(int titleAlignment) {
        this.titleAlignment = titleAlignment;
    }
}
