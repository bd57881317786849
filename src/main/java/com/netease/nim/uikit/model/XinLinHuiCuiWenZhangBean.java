/*
 * Holds one list of articles with their doctor, tags, counters and share link. Each article
 * repeats DoctorArticleBean's article fields and adds likes, shares, a like flag, a doctor id and
 * name, a share URL and a title. Nothing is initialized, so getters return null, 0 or false until
 * the fields are populated.
 */
package com.netease.nim.uikit.model;

import java.util.List;

/** A page of articles. */
public class XinLinHuiCuiWenZhangBean {
    private List<ArticlesBean> articles;

    public List<ArticlesBean> getArticles() {
        return articles;
    }

    public static class ArticlesBean {
        private String coverUrl;
        private DoctorBean doctor;
        private String cnTitle;
        private int id;
        /**
         * likes, shares and like are the only article fields with setters, so the counts and the
         * flag can be changed in place on an existing object.
         */
        private int likes;
        private int shares;
        private String auditStatus;
        private boolean like;
        private String createTimestamp;
        private String doctorId;
        /**
         * Here the tag type is nested inside DoctorBean, so it is referenced as
         * DoctorBean.TagBean.
         */
        private List<DoctorBean.TagBean> tagList;
        private String shareUrl;
        private String type;
        private String doctorName;
        private String title;

        public String getCoverUrl() {
            return coverUrl;
        }

        public DoctorBean getDoctor() {
            return doctor;
        }

        public String getCnTitle() {
            return cnTitle;
        }

        public int getId() {
            return id;
        }

        public int getLikes() {
            return likes;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public int getShares() {
            return shares;
        }

        public void setShares(int shares) {
            this.shares = shares;
        }

        public String getAuditStatus() {
            return auditStatus;
        }

        public boolean isLike() {
            return like;
        }

        public void setLike(boolean like) {
            this.like = like;
        }

        public String getCreateTimestamp() {
            return createTimestamp;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public List<DoctorBean.TagBean> getTagList() {
            return tagList;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getType() {
            return type;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Same fields as DoctorArticleBean's DoctorBean, but a separate type, so one can't be
         * assigned to the other.
         */
        public static class DoctorBean {
            private String truename;
            private String hospitalName;

            public String getTruename() {
                return truename;
            }

            public String getHospitalName() {
                return hospitalName;
            }

            public static class TagBean {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
