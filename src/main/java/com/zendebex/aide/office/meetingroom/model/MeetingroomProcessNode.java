/*
 * Holds one handling step of a meeting room process: who handled it and when, whether they agreed,
 * their content, the status and the next user. It only stores values and has no logic of its own.
 * It is Serializable, so instances can be written out together with the rest of an object's state.
 */
package com.zendebex.aide.office.meetingroom.model;

import java.io.Serializable;

public class MeetingroomProcessNode implements Serializable {
    /**
     * A fixed serialVersionUID keeps data that was already serialized readable while the class
     * signature matches it.
     */
    private static final long serialVersionUID = -6609926647167152797L;
    private String id;
    private String meetingroomProcessId;
    private String handleUserId;
    /**
     * Kept as text; nothing in this class parses or checks its format.
     */
    private String handleTime;
    /**
     * A Boolean object rather than a boolean, so it can also be null when agreement is not set;
     * getIsAgree returns it as it is, with no default.
     */
    private Boolean isAgree;
    private String content;
    private String status;
    private String nextUserId;
    private String handleUserName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMeetingroomProcessId() {
        return meetingroomProcessId;
    }

    public void setMeetingroomProcessId(String meetingroomProcessId) {
        this.meetingroomProcessId = meetingroomProcessId;
    }

    public String getHandleUserId() {
        return handleUserId;
    }

    public void setHandleUserId(String handleUserId) {
        this.handleUserId = handleUserId;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }

    public Boolean getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(Boolean isAgree) {
        this.isAgree = isAgree;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNextUserId() {
        return nextUserId;
    }

    public void setNextUserId(String nextUserId) {
        this.nextUserId = nextUserId;
    }

    public String getHandleUserName() {
        return handleUserName;
    }

    public void setHandleUserName(String handleUserName) {
        this.handleUserName = handleUserName;
    }
}
