/*
 * Carries the doctor's patients in two shapes: myPatients, a flat list of patient rows, and
 * groupList, groups that each hold their own patient rows with tags. The two shapes use separate
 * row classes with different fields, so the same patient can appear as two unrelated objects. Each
 * group and each flat-list row has a select flag, the only state that changes after loading. The
 * getters return the stored lists themselves.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.List;

/** The doctor's patients and patient groups. */
public class GroupPatientBean {
    private MyPatientsBean myPatients;
    private List<GroupListBean> groupList;

    public MyPatientsBean getMyPatients() {
        return myPatients;
    }

    public List<GroupListBean> getGroupList() {
        return groupList;
    }

    /**
     * A named patient group with an int id, a type string and its members; its select flag is set
     * by callers and is not linked to any member.
     */
    public static class GroupListBean {
        private List<MyPatientListBeanX> myPatientList;
        private String groupName;
        private int id;
        private boolean select;
        private String groupType;

        public List<MyPatientListBeanX> getMyPatientList() {
            return myPatientList;
        }

        public String getGroupName() {
            return groupName;
        }

        public int getId() {
            return id;
        }

        public boolean isSelect() {
            return select;
        }

        /**
         * Changes only this group's flag; no member row in myPatientList is touched.
         */
        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getGroupType() {
            return groupType;
        }

        /**
         * Member row inside a group; unlike the flat-list row, it has a tag list but no select
         * flag, initials, userNo or groupName.
         */
        public static class MyPatientListBeanX {
            private String mobile;
            private String remarks;
            private String userImg;
            private String userName;
            /**
             * Age is text, so sorting or comparing by age needs a parse.
             */
            private String age;
            private int id;
            private String sex;
            private List<InnerTagBean> tagList;

            public String getMobile() {
                return mobile;
            }

            public String getRemarks() {
                return remarks;
            }

            public String getUserImg() {
                return userImg;
            }

            public String getUserName() {
                return userName;
            }

            public String getAge() {
                return age;
            }

            public int getId() {
                return id;
            }

            public String getSex() {
                return sex;
            }

            public List<InnerTagBean> getTagList() {
                return tagList;
            }
        }
    }

    /**
     * Wraps the flat patient list in one extra level, so callers reach the rows through
     * getMyPatientVoRespList.
     */
    public static class MyPatientsBean {
        private List<MyPatientVoRespListBean> myPatientVoRespList;

        public List<MyPatientVoRespListBean> getMyPatientVoRespList() {
            return myPatientVoRespList;
        }

        /**
         * Flat-list row that names its group by groupName text rather than by the group's int id,
         * and carries initials alongside the name.
         */
        public static class MyPatientVoRespListBean {
            private String userName;
            private boolean select;
            private String initials;
            private String groupName;
            private String userNo;
            private String age;
            private int id;
            private String remarks;
            private String userImg;
            private String mobile;
            private String sex;

            public String getUserName() {
                return userName;
            }

            public boolean isSelect() {
                return select;
            }

            /**
             * Only this row's flag changes; no group or group member row is updated.
             */
            public void setSelect(boolean select) {
                this.select = select;
            }

            public String getInitials() {
                return initials;
            }

            public String getGroupName() {
                return groupName;
            }

            public String getUserNo() {
                return userNo;
            }

            public String getAge() {
                return age;
            }

            public int getId() {
                return id;
            }

            public String getRemarks() {
                return remarks;
            }

            public String getUserImg() {
                return userImg;
            }

            public String getMobile() {
                return mobile;
            }

            public String getSex() {
                return sex;
            }
        }
    }
}
