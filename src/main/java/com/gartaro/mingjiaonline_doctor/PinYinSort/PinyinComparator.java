/*
 * Orders SortModel items by their sort letters, with "#" placed after every letter.
 */
package com.gartaro.mingjiaonline_doctor.PinYinSort;

import java.util.Comparator;

/**
 * 按首字母排序，"#"排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        if ("#".equals(o1.getSortLetters()) && !"#".equals(o2.getSortLetters())) return 1;
        if (!"#".equals(o1.getSortLetters()) && "#".equals(o2.getSortLetters())) return -1;
        // String.valueOf turns a null letter into "null" instead of throwing.
        return String.valueOf(o1.getSortLetters()).compareTo(String.valueOf(o2.getSortLetters()));
    }
}
