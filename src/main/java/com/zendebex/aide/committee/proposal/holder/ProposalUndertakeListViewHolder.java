package com.zendebex.aide.committee.proposal.holder;

import android.widget.TextView;

/**
 * @Title: ProposalUndertakeListViewHolder.java
 * @Package com.zendebex.aide.committee.proposal.holder
 * @Description: 提案交办ViewHolder类
 */
public class ProposalUndertakeListViewHolder {

    /**
     * 结果
     */
    public TextView upshot;
    /**
     * 承办单位
     */
    public TextView unit;
    /**
     * 是否现场办理
     */
    public TextView isSite;
    /**
     * 办理反馈观点
     */
    public TextView appraisal;
    /**
     * 是否退回承办单位
     */
    public TextView isReturn;

    /**
     * 签收接收时间
     */
    public TextView receiveTime;

    /**
     * 交办时间
     */
    public TextView assignedTime;

    /**
     * 提案类型
     */
    public TextView type;
    /**
     * 是否签收
     */
    public TextView isReceive;
}
