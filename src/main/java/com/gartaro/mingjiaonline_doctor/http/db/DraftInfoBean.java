/*
 * Holds a draft's two text descriptions and three lists of file strings, each kept as given
 * through plain getters and setters.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.ArrayList;

public class DraftInfoBean {

  /**
   * Both descriptions and all three lists are null until set, so readers must check for null
   * before using or iterating them.
   */
  private String chiefComplaintDesc;
  private String disposalOpinionsDesc;
  /**
   * The lists are stored and returned by reference, not copied, so changes to a list passed in or
   * handed out also show up here.
   */
  private ArrayList<String> chiefComplaintFiles;
  private ArrayList<String> disposalOpinionsFiles;
  private ArrayList<String> medicalOrdersFiles;

  public String getChiefComplaintDesc() {
    return chiefComplaintDesc;
  }

  public void setChiefComplaintDesc(String chiefComplaintDesc) {
    this.chiefComplaintDesc = chiefComplaintDesc;
  }

  public String getDisposalOpinionsDesc() {
    return disposalOpinionsDesc;
  }

  public void setDisposalOpinionsDesc(String disposalOpinionsDesc) {
    this.disposalOpinionsDesc = disposalOpinionsDesc;
  }

  public ArrayList<String> getChiefComplaintFiles() {
    return chiefComplaintFiles;
  }

  public void setChiefComplaintFiles(ArrayList<String> chiefComplaintFiles) {
    this.chiefComplaintFiles = chiefComplaintFiles;
  }

  public ArrayList<String> getDisposalOpinionsFiles() {
    return disposalOpinionsFiles;
  }

  public void setDisposalOpinionsFiles(ArrayList<String> disposalOpinionsFiles) {
    this.disposalOpinionsFiles = disposalOpinionsFiles;
  }

  public ArrayList<String> getMedicalOrdersFiles() {
    return medicalOrdersFiles;
  }

  public void setMedicalOrdersFiles(ArrayList<String> medicalOrdersFiles) {
    this.medicalOrdersFiles = medicalOrdersFiles;
  }
}
