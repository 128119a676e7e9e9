/*
 * Plain mutable holder for one list entry: five string fields, a people string and a list of
 * EmployeeBean, each read and written only through its getter and setter. Nothing is defaulted or
 * validated, so any field never set reads as null.
 */
package com.gardara.wjlr.bean;

import java.util.List;

public class WJLRListItemBean {
    String slid;
    String slname;
    String slimg;
    String sldetail;
    String sltype;

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    String people;

    public List<EmployeeBean> getSlist() {
        return slist;
    }

    public void setSlist(List<EmployeeBean> slist) {
        this.slist = slist;
    }

    /**
     * setSlist keeps the caller's list object itself, so later changes to that list show through
     * getSlist.
     */
    List<EmployeeBean> slist;

    public String getSlid() {
        return slid;
    }

    public void setSlid(String slid) {
        this.slid = slid;
    }

    public String getSlname() {
        return slname;
    }

    public void setSlname(String slname) {
        this.slname = slname;
    }

    public String getSlimg() {
        return slimg;
    }

    public void setSlimg(String slimg) {
        this.slimg = slimg;
    }

    public String getSldetail() {
        return sldetail;
    }

    public void setSldetail(String sldetail) {
        this.sldetail = sldetail;
    }

    public String getSltype() {
        return sltype;
    }

    public void setSltype(String sltype) {
        this.sltype = sltype;
    }


}
