/*
 * Models a three-level tree in which a hospital holds departments, each department holds doctors,
 * and each doctor carries its own small record of hospital names. All four classes implement
 * Serializable because standard Java serialization needs every object reached from the root to be
 * serializable. The List fields serialize only if the concrete list objects behind them are
 * serializable too. Each name has an _en partner, and callers pick one per language.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import java.io.Serializable;
import java.util.List;

/** A hospital of the remote network with its departments and doctors. */
public class LongRangeHospitalDoctorBean implements Serializable {
    private List<DepartmentsBean> departments;
    private String name;
    private String name_en;
    /**
     * Stored as given and not derived from the department lists; nothing here recomputes it or
     * checks it against them.
     */
    private int doctorcounts;

    public List<DepartmentsBean> getDepartments() {
        return departments;
    }

    public String getName() {
        return name;
    }

    public String getName_en() {
        return name_en;
    }

    public int getDoctorcounts() {
        return doctorcounts;
    }

    public static class DepartmentsBean implements Serializable {
        private List<DepartmentsBean.DoctorsBean> doctors;
        private String name;
        /**
         * The department count is also delivered as a plain int rather than counted from the
         * doctors list, and it reads 0 when absent.
         */
        private int doctorcounts;
        private String name_en;

        public List<DepartmentsBean.DoctorsBean> getDoctors() {
            return doctors;
        }

        public String getName() {
            return name;
        }

        public int getDoctorcounts() {
            return doctorcounts;
        }

        public String getName_en() {
            return name_en;
        }

        public static class DoctorsBean implements Serializable {
            private String accid;
            private String truename;
            /**
             * Each doctor holds its own hospital names instead of a reference to the enclosing
             * hospital object, so a single doctor can be shown without its parent.
             */
            private HospitalBean hospital;
            private String department_name;
            private String officer;
            private String department_name_en;
            private String officer_en;

            public String getAccid() {
                return accid;
            }

            public String getTruename() {
                return truename;
            }

            public HospitalBean getHospital() {
                return hospital;
            }

            public String getDepartment_name() {
                return department_name;
            }

            public String getOfficer() {
                return officer;
            }

            public String getDepartment_name_en() {
                return department_name_en;
            }

            public String getOfficer_en() {
                return officer_en;
            }

            /**
             * Serializable as well, because it is reached from a doctor and serializing the tree
             * would otherwise fail at this level.
             */
            public static class HospitalBean implements Serializable {
                private String name;
                private String name_en;

                public String getName() {
                    return name;
                }

                public String getName_en() {
                    return name_en;
                }
            }
        }
    }
}
