/*
 * Wraps a list of video entries, each read-only with a name, creation time, playable value, size
 * and url; there are no setters anywhere in these types.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.List;

/** SuBei videos. */
public class SubeiVideoBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String name;
        private String createtime;
        /**
         * Kept as an int, so an absent value reads as 0.
         */
        private int playable;
        private String size;
        private String url;

        public String getName() {
            return name;
        }

        public String getCreatetime() {
            return createtime;
        }

        public int getPlayable() {
            return playable;
        }

        public String getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }
    }
}
