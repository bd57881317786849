/*
 * Wraps a list of articles. Each article has a title, cover URL, creation timestamp, audit status,
 * type, int id and a list of tags that carry only a name.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.List;

/** Articles the doctor can send. */
public class SendArticleInfoBean {
    private List<ArticlesBean> articles;

    public List<ArticlesBean> getArticles() {
        return articles;
    }

    public static class ArticlesBean {
        private String cnTitle;
        private List<TagListBean> tagList;
        private String auditStatus;
        private String coverUrl;
        /**
         * The timestamp is a String, so sorting the raw text matches numeric order only when all
         * values have the same length; for example "999" sorts after "1000" as text.
         */
        private String createTimestamp;
        private int id;
        private String type;

        public String getCnTitle() {
            return cnTitle;
        }

        public List<TagListBean> getTagList() {
            return tagList;
        }

        public String getAuditStatus() {
            return auditStatus;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getCreateTimestamp() {
            return createTimestamp;
        }

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        /**
         * A tag exposes nothing but its name, so tag lists can only be shown or matched by text.
         */
        public static class TagListBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
