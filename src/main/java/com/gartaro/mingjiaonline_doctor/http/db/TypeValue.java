/*
 * Holds a conclusion and an expert opinion as write-only text; this type has no getters.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

/** Conclusion and expert-opinion texts. */
public class TypeValue {
    private String conclusion;
    private String expertopinion;

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public void setExpertopinion(String expertopinion) {
        this.expertopinion = expertopinion;
    }
}
