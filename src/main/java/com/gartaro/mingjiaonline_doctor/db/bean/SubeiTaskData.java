/*
 * Holds the full content of one SuBei task. taskData groups the records (DICOM studies, checks,
 * check types, medical records and other records), and taskInfo holds the task state and its
 * doctors. Check and Medical both extend Pictures, which keeps the images as one comma-separated
 * string and splits it into a list on first use. Besides setImage, the only setters on the records
 * are Check.setExpand, Dicom.setChecked and Medical.setDoctorName, so the expand and checked flags
 * live on the record objects themselves.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A SuBei task with its records, images and doctors. */
public class SubeiTaskData {
    private TaskData taskData;
    private TaskInfo taskInfo;

    public TaskData getTaskData() {
        return taskData;
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public static class TaskData {
        private List<Dicom> dicom;
        private List<Check> check;
        private List<CheckType> checkType;
        /**
         * Other records reuse the Medical type, so they have the same fields, text checks and
         * image handling as medical records.
         */
        private List<TaskData.Medical> other;
        private List<Medical> medical;

        public List<Dicom> getDicom() {
            return dicom;
        }

        public List<Check> getCheck() {
            return check;
        }

        public List<CheckType> getCheckType() {
            return checkType;
        }

        public List<TaskData.Medical> getOther() {
            return other;
        }

        public List<Medical> getMedical() {
            return medical;
        }

        /** A record whose images come as one comma-separated field. */
        public static class Pictures {
            private String image;
            /**
             * Derived from image and marked transient, so Java serialization skips it; null means
             * the list has not been built yet.
             */
            private transient ArrayList<String> images;

            public String getImage() {
                return image;
            }

            /** The image links of the comma-separated image field. */
            public ArrayList<String> getImages() {
                // Builds the list lazily. When images is still null, for example because image was
                // filled without going through setImage, setImage(image) splits the current value;
                // after that the cached list is returned until setImage is called again.
                if (images == null) {
                    setImage(image);
                }
                return images;
            }

            /**
             * Replaces images with a new list on every call, so a list returned earlier is no
             * longer updated. Null or empty input gives an empty list, never null.
             */
            public void setImage(String image) {
                this.image = image;
                images = new ArrayList<>();
                if (!TextUtils.isEmpty(image)) {
                    // A plain split on commas: "a.jpg,b.jpg" gives two entries. String.split drops
                    // trailing empty strings, so "a.jpg," gives one entry and "," gives none.
                    // ",a.jpg" keeps a leading empty entry, and spaces are not trimmed.
                    images.addAll(Arrays.asList(image.split(",")));
                }
            }

            /**
             * True when at least one image entry exists; it calls getImages, so it may build the
             * list.
             */
            public boolean hasSummaryPics() {
                return getImages().size() > 0;
            }

            /**
             * True only above four images: four images give false and five give true.
             */
            public boolean ifSummaryNeedExpand() {
                return getImages().size() > 4;
            }
        }

        public static class Check extends Pictures {
            private String text;
            private String addTime;
            private String subType;
            /**
             * Expand flag stored on the record; it defaults to false.
             */
            private boolean expand;
            private String id;
            private String subTypeId;

            public String getText() {
                return text;
            }

            public String getAddTime() {
                return addTime;
            }

            public String getSubType() {
                return subType;
            }

            public boolean isExpand() {
                return expand;
            }

            public void setExpand(boolean expand) {
                this.expand = expand;
            }

            public String getId() {
                return id;
            }

            public String getSubTypeId() {
                return subTypeId;
            }

        }

        public static class CheckType {
            private String name;
            private String id;

            public String getName() {
                return name;
            }

            public String getId() {
                return id;
            }
        }

        public static class Dicom {
            /**
             * Selection flag, false by default; it is the only field of Dicom with a setter.
             */
            private boolean checked;
            private String check_no;
            private String viewer_url;
            private String asno;
            private String checkTime;
            private String checkType;
            private String groupPic;
            private String id;

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public String getCheck_no() {
                return check_no;
            }

            public String getViewer_url() {
                return viewer_url;
            }

            public String getAsno() {
                return asno;
            }

            public String getCheckTime() {
                return checkTime;
            }

            public String getCheckType() {
                return checkType;
            }

            public String getGroupPic() {
                return groupPic;
            }

            public String getId() {
                return id;
            }
        }

        public static class Medical extends Pictures {
            private String doctorId;
            private String doctorName;
            private String text;
            private String addTime;
            private String id;

            public String getDoctorId() {
                return doctorId;
            }

            public String getDoctorName() {
                return doctorName;
            }

            public void setDoctorName(String doctorName) {
                this.doctorName = doctorName;
            }

            public String getText() {
                return text;
            }

            public String getAddTime() {
                return addTime;
            }

            public String getId() {
                return id;
            }


            /**
             * True when text is non-null and non-empty; whitespace-only text counts as present,
             * because TextUtils.isEmpty does not trim.
             */
            public boolean hasSummaryText() {
                return !TextUtils.isEmpty(text);
            }

            /**
             * A record has data if it has text or at least one image entry; a record whose only
             * content is image "," has neither, since the split yields no entries.
             */
            public boolean hasData() {
                return hasSummaryText() || hasSummaryPics();
            }
        }
    }

    /**
     * Holds the task state and the doctors of the task; each nested SubeiDoctorInfo keeps only an
     * id and a name.
     */
    public static class TaskInfo {
        private String taskState;
        private List<TaskInfo.SubeiDoctorInfo> doctors;

        public String getTaskState() {
            return taskState;
        }

        public List<TaskInfo.SubeiDoctorInfo> getDoctors() {
            return doctors;
        }

        public static class SubeiDoctorInfo {
            private String doctorId;
            private String name;

            public String getDoctorId() {
                return doctorId;
            }

            public String getName() {
                return name;
            }
        }
    }
}
