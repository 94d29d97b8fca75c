/*
 * Serializable bean for one received notice record, linking a receiver to a notice by ids. It
 * carries the read, replied and remind flags, the read time, the status, the receiver's name and
 * department, and the Notice itself. NoticeReceiveAdapter reads isRead and getNotice when drawing
 * a row.
 */
package com.zendebex.aide.shared.notice.model;

import java.io.Serializable;

/**
 * （收到的）通知信息
 */
public class NoticeReceive implements Serializable {
    /**
     * Changing this value stops previously serialized instances from being deserialized.
     */
    private static final long serialVersionUID = 5875149912696991445L;

    /**
     * ID
     */
    private String id;

    /**
     * 通知消息ID
     */
    private String noticeId;

    /**
     * 接受者ID
     */
    private String receiveUserId;

    /**
     * 是否已读
     */
    private boolean isRead;

    /**
     * 读取时间
     */
    private String readTime;

    /**
     * 是否已回复
     */
    private boolean isReplied;


    /**
     * 状态
     */
    private String status;

    /**
     * 是否提醒
     */
    private boolean isRemind;

    /**
     * 接受者名称
     */
    private String receiveUserName;

    /**
     * 部门
     */
    private String department;

    /**
     * 对应的通知
     */
    private Notice notice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getReceiveUserId() {
        return receiveUserId;
    }

    public void setReceiveUserId(String receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    /**
     * Drives the read or unread tag and its color in the received-notice list.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    /**
     * Returned as the raw string, because nothing here parses or validates it.
     */
    public String getReadTime() {
        return readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public boolean isReplied() {
        return isReplied;
    }

    public void setReplied(boolean hasReplied) {
        this.isReplied = hasReplied;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Free-form string, with no set of values enforced here.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isRemind() {
        return isRemind;
    }

    public void setRemind(boolean remind) {
        this.isRemind = remind;
    }

    public String getReceiveUserName() {
        return receiveUserName;
    }

    public void setReceiveUserName(String receiveUserName) {
        this.receiveUserName = receiveUserName;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    /**
     * NoticeReceiveAdapter dereferences this without a null check, so any record shown in that
     * list needs its notice set.
     */
    public Notice getNotice() {
        return notice;
    }

    /**
     * Stores the reference as given, so the caller and this record share the same Notice object.
     */
    public void setNotice(Notice notice) {
        this.notice = notice;
    }
}
