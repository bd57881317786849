/*
 * Carries a task's detail content as Java-serializable data. It holds portrait and check type
 * names, and a diagnosis conclusion and a treatment opinion, each with its own list of image
 * strings. It also holds a DoctorInfo and four record sections (medical, present history, past
 * history, inspections), each pairing a description with image strings. Every list is stored and
 * returned by reference, so callers share it with this object.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.io.Serializable;
import java.util.List;

public class TaskInfo implements Serializable {
    /**
     * Fixed so that serialized TaskInfo data stays readable after compatible edits to the class;
     * changing this number makes earlier serialized copies fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3475615971632511502L;
    private String portraittypeName;// 画像类型名
    private String checktypeName;// 检验类型名
    private String conclusion;// 诊断结论
    private String opinion;// 诊疗意见
    private List<String> conclusionImages;
    private List<String> opinionImages;

    /**
     * Starts false; only setDetailEmpty changes it.
     */
    private boolean isDetailEmpty = false;// 是否为空数据或不是详情信息

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getChecktypeName() {
        return checktypeName;
    }

    public void setChecktypeName(String checktypeName) {
        this.checktypeName = checktypeName;
    }

    public String getPortraittypeName() {
        return portraittypeName;
    }

    public void setPortraittypeName(String portraittypeName) {
        this.portraittypeName = portraittypeName;
    }

    public List<String> getConclusionImages() {
        return conclusionImages;
    }

    public void setConclusionImages(List<String> conclusionImages) {
        this.conclusionImages = conclusionImages;
    }

    public List<String> getOpinionImages() {
        return opinionImages;
    }

    public void setOpinionImages(List<String> opinionImages) {
        this.opinionImages = opinionImages;
    }

    public boolean isDetailEmpty() {
        return isDetailEmpty;
    }

    public void setDetailEmpty(boolean detailEmpty) {
        isDetailEmpty = detailEmpty;
    }

    /**
     * Serializing a TaskInfo whose doctorInfo is not null requires DoctorInfo to be serializable,
     * or writeObject throws NotSerializableException; a null doctorInfo is written without that
     * check.
     */
    private DoctorInfo doctorInfo;
    /**
     * Each image list is stored as given and is written by Java serialization together with its
     * elements, so the list implementation passed in must itself be serializable.
     */
    private List<String> medicalImages;
    private String medicalDes;
    private List<String> presentHistoryImages;
    private String presetnHistoryDes;
    private List<String> pastHistoryImages;
    private String pastHistoryDes;
    private List<String> inspectionsImages;
    private String inspectionsDes;

    public DoctorInfo getDoctorInfo() {
        return doctorInfo;
    }

    public void setDoctorInfo(DoctorInfo doctorInfo) {
        this.doctorInfo = doctorInfo;
    }

    public List<String> getMedicalImages() {
        return medicalImages;
    }

    public void setMedicalImages(List<String> medicalImages) {
        this.medicalImages = medicalImages;
    }

    public String getMedicalDes() {
        return medicalDes;
    }

    public void setMedicalDes(String medicalDes) {
        this.medicalDes = medicalDes;
    }

    public List<String> getPresentHistoryImages() {
        return presentHistoryImages;
    }

    public void setPresentHistoryImages(List<String> presentHistoryImages) {
        this.presentHistoryImages = presentHistoryImages;
    }

    public String getPresetnHistoryDes() {
        return presetnHistoryDes;
    }

    public void setPresetnHistoryDes(String presetnHistoryDes) {
        this.presetnHistoryDes = presetnHistoryDes;
    }

    public List<String> getPastHistoryImages() {
        return pastHistoryImages;
    }

    public void setPastHistoryImages(List<String> pastHistoryImages) {
        this.pastHistoryImages = pastHistoryImages;
    }

    public String getPastHistoryDes() {
        return pastHistoryDes;
    }

    public void setPastHistoryDes(String pastHistoryDes) {
        this.pastHistoryDes = pastHistoryDes;
    }

    public List<String> getInspectionsImages() {
        return inspectionsImages;
    }

    public void setInspectionsImages(List<String> inspectionsImages) {
        this.inspectionsImages = inspectionsImages;
    }

    public String getInspectionsDes() {
        return inspectionsDes;
    }

    public void setInspectionsDes(String inspectionsDes) {
        this.inspectionsDes = inspectionsDes;
    }
}
