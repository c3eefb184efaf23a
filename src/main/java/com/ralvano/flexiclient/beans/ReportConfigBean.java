package com.ralvano.flexiclient.beans;

/**
 * An attachment field. body is the attachment type ("photo", "document", ...), footer the file
 * name.
 */
public class ReportConfigBean extends BaseItemBean {
    private String body;
    private String footer;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }
}
