/*
 * Lists the action kinds the client passes around, from cursor moves and submits to LOV paging and
 * attachments; toString keeps Enum's behavior, so each constant prints its declared name.
 */
package com.ralvano.flexiclient.support;

public enum ActionType {

    MOVE_LEFT, MOVE_RIGHT, MOVE_UP, MOVE_DOWN, SUBMIT, MOUSE_CLICK, GOTO_COMPONENT, LOV_SUBMIT,
    LOV_SUBMIT_CLICK, OPEN_APPLICATION, EXIT_APPLICATION, GOTO_PREVIOUS_PAGE, GOTO_NEXT_PAGE,
    OPEN_PAGE, CLOSE_PAGE, OPEN_LOV, CLEAR_FIELD, CLOSE_LOV_PAGE, NEXT_LOV_PAGE, PREV_LOV_PAGE,
    LOV_NAV, OPEN_ATTACHMENT_DIALOG, SEND_ATTACHMENT, OFFLINE_REQUEST, EDIT, SHOW_MESSAGE, OPEN_ABOUT;

    @Override
    public String toString() {
        return super.toString();
    }
}
