/*
 * Serializable organization entity holding an id, the members under the department and a list of
 * Organ entries, with plain getters and setters that store and return the given list references.
 */
package com.zendebex.aide.contacts.model;

import java.io.Serializable;
import java.util.List;

/**
 * 组织实体
 */
public class Organization implements Serializable {
    /**
     * Fixed version id, so serialized instances stay readable while this value is unchanged.
     */
    private static final long serialVersionUID = 9212239727305157641L;

    private String id;

    private List<Member> listMember;// 部门下的人
    private List<Organ> listOrgan;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Member> getListMember() {
        return listMember;
    }

    public void setListMember(List<Member> listMember) {
        this.listMember = listMember;
    }

    public List<Organ> getListOrgan() {
        return listOrgan;
    }

    public void setListOrgan(List<Organ> listOrgan) {
        this.listOrgan = listOrgan;
    }

}
