/*
 * Serializable bean for one receiver of a notice. It holds its own id, the id of the received
 * notice, the receiver's UserDetail and whether the receiver gets an on-time reminder.
 */
package com.zendebex.aide.shared.notice.model;

import java.io.Serializable;

/**
 * 通知接收人
 */
public class NoticeAccept implements Serializable {

    /**
     * Changing this value stops previously serialized instances from being read back.
     */
    private static final long serialVersionUID = 1469033499376622994L;

    /**
     * 接收人主键
     */
    private String id;
    /**
     * 接收的通知主键
     */
    private String noticeReceiveId;
    /**
     * Serializing this object succeeds only if UserDetail is Serializable too.
     */
    private UserDetail userDetail;
    /**
     * 是否准时提醒
     */
    private boolean isRemind;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNoticeReceiveId() {
        return noticeReceiveId;
    }

    public void setNoticeReceiveId(String noticeReceiveId) {
        this.noticeReceiveId = noticeReceiveId;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    public boolean isRemind() {
        return isRemind;
    }

    public void setRemind(boolean remind) {
        isRemind = remind;
    }
}
