/*
 * A paged result with public fields: total, pages, pageSize and pageNum ints (0 until assigned)
 * and a list of tag items.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.ArrayList;

public class ArticleTagBean {

    public int total;
    public int pages;
    public int pageSize;
    public int pageNum;
    public ArrayList<ArticleTagBeanItem> data;

    /**
     * One tag with a mutable checked flag. toString prints all five fields, and null strings
     * appear as the text null.
     */
    public static class ArticleTagBeanItem {

        public int id;
        public String name;
        public String createTime;
        public String updateTime;
        public boolean checked;

        @Override
        public String toString() {
            return "ArticleTagBeanItem{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    ", checked=" + checked +
                    '}';
        }
    }
}
