/*
 * Describes a room by its name, creator name and start and end date strings, plus an ArrayList of
 * members. Each member carries an id, name, picture and workplace details in two languages, and a
 * deleteStatus flag. That flag is the only member field with a setter.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.ArrayList;

/** A remote meeting room with its members. */
public class RangeChatRoomInfo {
    /**
     * Declared as ArrayList rather than List, so whatever fills it must supply that concrete type.
     */
    private ArrayList<MembersBean> members;
    private String creatorname;
    private String enddate;
    private String name;
    private String startdate;

    public ArrayList<MembersBean> getMembers() {
        return members;
    }

    public String getCreatorname() {
        return creatorname;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getName() {
        return name;
    }

    public String getStartdate() {
        return startdate;
    }

    public static class MembersBean {
        private String accid;
        /**
         * Starts false; setDeleteStatus lets a caller mark a member in place without rebuilding
         * the list.
         */
        private boolean deleteStatus;
        /**
         * Workplace fields come in pairs, plain and _en; callers choose one per language and may
         * see null for either.
         */
        private String department_name;
        private String hospitalname;
        private String officer;
        private String department_name_en;
        private String headimg;
        private String hospitalname_en;
        private String officer_en;
        private String truename;

        public String getAccid() {
            return accid;
        }

        public boolean isDeleteStatus() {
            return deleteStatus;
        }

        public void setDeleteStatus(boolean deleteStatus) {
            this.deleteStatus = deleteStatus;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public String getHospitalname() {
            return hospitalname;
        }

        public String getOfficer() {
            return officer;
        }

        public String getDepartment_name_en() {
            return department_name_en;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getHospitalname_en() {
            return hospitalname_en;
        }

        public String getOfficer_en() {
            return officer_en;
        }

        public String getTruename() {
            return truename;
        }
    }
}
