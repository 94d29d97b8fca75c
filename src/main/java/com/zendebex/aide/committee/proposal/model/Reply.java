package com.zendebex.aide.committee.proposal.model;

import java.io.Serializable;

/**
 * @Title: Reply.java
 * @Package com.zendebex.aide.committee.proposal.model
 * @Description: 办复信息实体类
 */
public class Reply implements Serializable {

    /**
     * serialVersionUID（序列化）
     */
    private static final long serialVersionUID = -7409971539430445278L;
    // 回复标识
    private String id;
    // 承办单位
    private String unit;
    // 回复结果
    private String upshot;
    // 是否现场办理
    private String isSite;
    // 观点和反馈情况
    private String appraisal;
    // 提案办理附件名称
    private String annexName;
    // 附件存储路径
    private String annexURl;

    /**
     * id set get 函数
     *
     * @return
     */
    public String getId() {
        // Every field is a String, so missing values stay null. Nothing is converted or validated
        // here.
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * unit set get 函数
     *
     * @return
     */
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * upshot set get 函数
     *
     * @return
     */
    public String getUpshot() {
        return upshot;
    }

    public void setUpshot(String upshot) {
        this.upshot = upshot;
    }

    /**
     * isSite set get 函数
     *
     * @return
     */
    public String getIsSite() {
        // isSite stays text and is never turned into a boolean. Comparisons have to match the
        // exact string received.
        return isSite;
    }

    public void setIsSite(String isSite) {
        this.isSite = isSite;
    }

    /**
     * appraisal set get 函数
     *
     * @return
     */
    public String getAppraisal() {
        return appraisal;
    }

    public void setAppraisal(String appraisal) {
        this.appraisal = appraisal;
    }

    /**
     * annexName set get 函数
     *
     * @return
     */
    public String getAnnexName() {
        return annexName;
    }

    public void setAnnexName(String annexName) {
        this.annexName = annexName;
    }

    /**
     * annexURl set get 函数
     *
     * @return
     */
    public String getAnnexURl() {
        // annexName and annexURl use the same names and casing as in Clue. JSON maps by field
        // name, so keep them unchanged.
        return annexURl;
    }

    public void setAnnexURl(String annexURl) {
        this.annexURl = annexURl;
    }

}
