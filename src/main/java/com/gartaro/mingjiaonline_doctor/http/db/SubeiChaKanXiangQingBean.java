/*
 * Holds a check id and a list of detail entries, each describing one department's appointment with
 * its checker and its patients. The detail and patient classes implement Parcelable but the outer
 * class does not, so entries and patients can go into a Parcel while the whole object cannot. Each
 * Parcelable class writes and reads its fields in one fixed order that both sides must share.
 * Patients carry a checked flag and setters, so a patient list can be edited in place.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/** Details of a SuBei ward-round check. */
public class SubeiChaKanXiangQingBean {
    private List<DetailBean> detail;
    private String checkId;

    public List<DetailBean> getDetail() {
        return detail;
    }

    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public static class DetailBean implements Parcelable {
        private String depName;
        private String appointStatus;
        private String appointTime;
        private List<PatientsBean> patients;
        private String checkerAccid;
        private String checkerName;
        private String depId;

        /**
         * Public no-arg constructor for building an entry in code; the protected Parcel
         * constructor serves CREATOR.
         */
        public DetailBean() {
        }

        public String getDepName() {
            return depName;
        }

        public void setDepName(String depName) {
            this.depName = depName;
        }

        public String getAppointStatus() {
            return appointStatus;
        }

        public String getAppointTime() {
            return appointTime;
        }

        public List<PatientsBean> getPatients() {
            return patients;
        }

        public void setPatients(List<PatientsBean> patients) {
            this.patients = patients;
        }

        public String getCheckerAccid() {
            return checkerAccid;
        }

        public String getCheckerName() {
            return checkerName;
        }

        public String getDepId() {
            return depId;
        }

        public void setDepId(String depId) {
            this.depId = depId;
        }

        /**
         * Reads in exactly the order writeToParcel writes: depName, appointStatus, appointTime,
         * patients, checkerAccid, checkerName, depId. Adding a field on one side only would shift
         * every later read and put strings into the wrong fields.
         */
        protected DetailBean(Parcel in) {
            depName = in.readString();
            appointStatus = in.readString();
            appointTime = in.readString();
            // readValue rebuilds the list that writeValue stored, and a null list comes back as
            // null. The class loader from getClass() is passed so the PatientsBean elements inside
            // can be found. The cast is unchecked, so a wrong element type shows up only when an
            // element is used.
            patients = (List<PatientsBean>) in.readValue(getClass().getClassLoader());
            checkerAccid = in.readString();
            checkerName = in.readString();
            depId = in.readString();
        }

        /**
         * Android uses this static CREATOR to rebuild single entries and arrays from a Parcel;
         * Parcelable expects it public, static, final and with this name.
         */
        public static final Creator<DetailBean> CREATOR = new Creator<DetailBean>() {
            @Override
            public DetailBean createFromParcel(Parcel in) {
                return new DetailBean(in);
            }

            @Override
            public DetailBean[] newArray(int size) {
                return new DetailBean[size];
            }
        };

        @Override
        public int describeContents() {
            // Returns 0 because no field is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(depName);
            dest.writeString(appointStatus);
            dest.writeString(appointTime);
            // writeValue tags the list with its type before the contents, and each element is
            // written as a Parcelable with its class name, which lets readValue rebuild the list
            // without knowing its type in advance.
            dest.writeValue(patients);
            dest.writeString(checkerAccid);
            dest.writeString(checkerName);
            dest.writeString(depId);
        }

        /**
         * One patient row; besides the strings, it carries a checked flag that travels through the
         * Parcel as a single byte.
         */
        public static class PatientsBean implements Parcelable {
            /**
             * Starts false; setChecked flips it in place on the row object held in the detail's
             * list.
             */
            private boolean checked;
            private String medicalNo;
            private String age;
            private String detailId;
            private String diagnose;
            private String name;
            private String sex;
            private String idCardNo;
            private String mobile;

            /**
             * Lets code build a patient and fill it through setters without a Parcel.
             */
            public PatientsBean() {
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public String getMedicalNo() {
                return medicalNo;
            }

            public void setMedicalNo(String medicalNo) {
                this.medicalNo = medicalNo;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getDetailId() {
                return detailId;
            }

            public String getDiagnose() {
                return diagnose;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            /**
             * idCardNo and mobile have setters but no getters here, yet both still travel through
             * the Parcel as the last two strings in both directions.
             */
            public void setIdCardNo(String idCardNo) {
                this.idCardNo = idCardNo;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            /**
             * Reads the nine fields in the same order writeToParcel writes them, so the two
             * methods must change together.
             */
            protected PatientsBean(Parcel in) {
                // The flag arrives as a byte, and any non-zero value reads true, matching the 1 or
                // 0 that writeToParcel writes.
                checked = in.readByte() != 0;
                medicalNo = in.readString();
                age = in.readString();
                detailId = in.readString();
                diagnose = in.readString();
                name = in.readString();
                sex = in.readString();
                idCardNo = in.readString();
                mobile = in.readString();
            }

            /**
             * Required by Parcelable so Android can rebuild patients, including those inside a
             * detail's list read through readValue.
             */
            public static final Creator<PatientsBean> CREATOR = new Creator<PatientsBean>() {
                @Override
                public PatientsBean createFromParcel(Parcel in) {
                    return new PatientsBean(in);
                }

                @Override
                public PatientsBean[] newArray(int size) {
                    return new PatientsBean[size];
                }
            };

            @Override
            public int describeContents() {
                // Returns 0 because no field is a file descriptor.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes 1 for true and 0 for false; this byte goes first because the constructor
                // reads it first.
                dest.writeByte(checked ? (byte) 1 : 0);
                dest.writeString(medicalNo);
                dest.writeString(age);
                dest.writeString(detailId);
                dest.writeString(diagnose);
                dest.writeString(name);
                dest.writeString(sex);
                dest.writeString(idCardNo);
                dest.writeString(mobile);
            }
        }
    }
}
