/*
 * The action is not a field of its own: getAction returns the inherited code, so setCode also
 * changes the action. The icon comes as a name or as Base64 text, both starting null; type starts
 * null and hidden false.
 */
package com.ralvano.flexiclient.beans;

/**
 * A menu item or list row. The code is the action sent when it is chosen; type is "header" for
 * the header row. hidden rows are left out of the LOV list.
 */
public class LinkBean extends BaseItemBean {
    private String iconName;
    private String imageBase64;
    private String type;
    private boolean hidden;

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    /** Icon as Base64. */
    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getAction() {
        return getCode();
    }
}
