/*
 * Groups twelve list fields, each behind a plain getter and setter: six lists of InfoDataBean,
 * three of DicomcheckinfoBean, two of EcgInfoBean and one List<String> named departmentids.
 * Getters hand back the stored list itself and setters keep the reference they are given, so
 * changes made through a returned list show up in this object. Every field starts null until its
 * setter runs.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据保存
 */
public class localDatas {
    /**
     * Capitalised unlike the other fields; setProvinces assigns it without this because the
     * parameter name differs in case.
     */
    private ArrayList<InfoDataBean> Provinces;
    private ArrayList<InfoDataBean> citys;
    private ArrayList<InfoDataBean> departments;
    private ArrayList<InfoDataBean> offers;
    private ArrayList<InfoDataBean> datatypes;
    private ArrayList<InfoDataBean> doctorintent;
    /**
     * The dicomcheckinfo lists come in three variants, this one, seconddicomcheckinfo and
     * topdicomcheckinfo, all sharing one element type, so a list can be moved between their
     * setters unchanged.
     */
    private ArrayList<DicomcheckinfoBean> dicomcheckinfo;
    private ArrayList<DicomcheckinfoBean> seconddicomcheckinfo;
    /**
     * The ecgcheckInfo lists have two variants, this one and topEcgcheckInfo.
     */
    private ArrayList<EcgInfoBean> ecgcheckInfo;
    private ArrayList<EcgInfoBean> topEcgcheckInfo;
    private ArrayList<DicomcheckinfoBean> topdicomcheckinfo;


    /**
     * Declared as List rather than ArrayList, so its setter accepts any List implementation, and
     * it holds plain strings rather than bean objects.
     */
    private List<String> departmentids;

    public ArrayList<EcgInfoBean> getEcgcheckInfo() {
        return ecgcheckInfo;
    }

    public void setEcgcheckInfo(ArrayList<EcgInfoBean> ecgcheckInfo) {
        this.ecgcheckInfo = ecgcheckInfo;
    }

    public ArrayList<EcgInfoBean> getTopEcgcheckInfo() {
        return topEcgcheckInfo;
    }

    public void setTopEcgcheckInfo(ArrayList<EcgInfoBean> topEcgcheckInfo) {
        this.topEcgcheckInfo = topEcgcheckInfo;
    }

    public ArrayList<DicomcheckinfoBean> getTopdicomcheckinfo() {
        return topdicomcheckinfo;
    }

    public void setTopdicomcheckinfo(ArrayList<DicomcheckinfoBean> topdicomcheckinfo) {
        this.topdicomcheckinfo = topdicomcheckinfo;
    }

    public ArrayList<DicomcheckinfoBean> getSeconddicomcheckinfo() {
        return seconddicomcheckinfo;
    }

    public void setSeconddicomcheckinfo(ArrayList<DicomcheckinfoBean> seconddicomcheckinfo) {
        this.seconddicomcheckinfo = seconddicomcheckinfo;
    }
    public ArrayList<InfoDataBean> getDoctorintent() {
        return doctorintent;
    }
    public void setDoctorintent(ArrayList<InfoDataBean> doctorintent) {
        this.doctorintent = doctorintent;
    }

    public ArrayList<InfoDataBean> getDatatypes() {
        return datatypes;
    }

    public void setDatatypes(ArrayList<InfoDataBean> datatypes) {
        this.datatypes = datatypes;
    }

    public List<String> getDepartmentids() {
        return departmentids;
    }

    public void setDepartmentids(List<String> departmentids) {
        this.departmentids = departmentids;
    }
    public ArrayList<InfoDataBean> getProvinces() {
        return Provinces;
    }

    public void setProvinces(ArrayList<InfoDataBean> provinces) {
        Provinces = provinces;
    }

    public ArrayList<InfoDataBean> getCitys() {
        return citys;
    }

    public void setCitys(ArrayList<InfoDataBean> citys) {
        this.citys = citys;
    }

    public ArrayList<InfoDataBean> getOffers() {
        return offers;
    }

    public void setOffers(ArrayList<InfoDataBean> offers) {
        this.offers = offers;
    }

    public ArrayList<InfoDataBean> getDepartments() {
        return departments;
    }

    public void setDepartments(ArrayList<InfoDataBean> departments) {
        this.departments = departments;
    }

    /**
     * Returns the live list, or null if setDicomcheckinfo has not been called.
     */
    public ArrayList<DicomcheckinfoBean> getDicomcheckinfo() {
        return dicomcheckinfo;
    }

    public void setDicomcheckinfo(ArrayList<DicomcheckinfoBean> dicomcheckinfo) {
        this.dicomcheckinfo = dicomcheckinfo;
    }
}
