/*
 * Models a task payload as nested types: the outer object holds one task data object, which holds
 * a list of opinions, each with a text and a title. Only the title can be changed after the object
 * is filled.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.List;

/** A SuBei task with its opinions. */
public class SubeiTaskRetrofitBean {
    private SubeiTaskData taskData;

    public SubeiTaskData getTaskData() {
        return taskData;
    }

    public static class SubeiTaskData {
        /**
         * Null when nothing filled it; getOpinion hands back this same list, so a caller's changes
         * show up here.
         */
        private List<SubeiOpinion> opinion;

        public List<SubeiOpinion> getOpinion() {
            return opinion;
        }

        public static class SubeiOpinion {
            private String text;
            private String title;

            public String getText() {
                return text;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
