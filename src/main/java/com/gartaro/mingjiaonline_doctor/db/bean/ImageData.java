/*
 * Holds the imaging entries for a task as a list of ImageItem and extends TaskData, reporting
 * through hasData whether any entry is present. Each ImageItem keeps ids, grouppic and
 * checkportraittype text, a study date, a dicomurl and a checked flag. It also has en-prefixed
 * variants of three text fields and a study time that its getter turns into a formatted string
 * through StringUtil.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import com.gartaro.mingjiaonline_doctor.StringUtil;

import java.util.List;

/**
 * 描述: 影像数据
 */

public class ImageData extends TaskData {

    private List<ImageItem> dicoms;

    public List<ImageItem> getDicoms() {
        return dicoms;
    }

    public void setDicoms(List<ImageItem> dicoms) {
        this.dicoms = dicoms;
    }

    @Override
    public boolean hasData() {
        // Returns true only for a non-null list with at least one entry. A null list and an empty
        // list both count as no data.
        return dicoms != null && dicoms.size() > 0;
    }

    /**
     * ImageItem is an inner, non-static class, so creating one in code needs an enclosing
     * ImageData instance, as in imageData.new ImageItem().
     */
    public class ImageItem {
        private String id;
        private String asno;
        private boolean checked;
        private String studyid;
        private String grouppic;
        private String checkportraittype;
        private long studytime;
        private String dicomurl;

        public String getAsno() {
            return asno;
        }

        public void setAsno(String asno) {
            this.asno = asno;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getEnCheckportraittype() {
            return enCheckportraittype;
        }

        public void setEnCheckportraittype(String enCheckportraittype) {
            this.enCheckportraittype = enCheckportraittype;
        }

        public String getEnGrouppic() {
            return enGrouppic;
        }

        public void setEnGrouppic(String enGrouppic) {
            this.enGrouppic = enGrouppic;
        }

        public String getEnStudydate() {
            return enStudydate;
        }

        public void setEnStudydate(String enStudydate) {
            this.enStudydate = enStudydate;
        }

        private String enCheckportraittype;
        private String enGrouppic;
        private String enStudydate;

        private String studydate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStudyid() {
            return studyid;
        }

        public void setStudyid(String studyid) {
            this.studyid = studyid;
        }

        public String getStudydate() {
            return studydate;
        }

        public void setStudydate(String studydate) {
            this.studydate = studydate;
        }

        /**
         * Writes the same studyid field as setStudyid, so whichever setter runs last wins.
         */
        public void setStudyjid(String studyid) {
            this.studyid = studyid;
        }

        public String getGrouppic() {
            return grouppic;
        }

        public void setGrouppic(String grouppic) {
            this.grouppic = grouppic;
        }

        public String getCheckportraittype() {
            return checkportraittype;
        }

        public void setCheckportraittype(String checkportraittype) {
            this.checkportraittype = checkportraittype;
        }

        // studytime is in seconds
        public String getStudytime() {
            // The multiplication by 1000 is done in long arithmetic before formatting. For
            // example, 1500000000 becomes 1500000000000, so the formatter receives milliseconds
            // with no int overflow.
            return StringUtil.getInstance().getTimeString(studytime * 1000);
        }

        public void setStudytime(long studytime) {
            this.studytime = studytime;
        }

        public String getDicomurl() {
            return dicomurl;
        }

        public void setDicomurl(String dicomurl) {
            this.dicomurl = dicomurl;
        }
    }
}
