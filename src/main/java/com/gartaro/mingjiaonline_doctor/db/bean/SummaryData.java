/*
 * Extends TaskData with a summary made of text and image URLs; hasData is true when either part is
 * present. When there are more than four images, ifSummaryNeedExpand fills a second list with the
 * images after the fourth, which getRestSummaryImage returns. The check must run first, or that
 * list stays null or stale.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.text.TextUtils;

import com.gartaro.mingjiaonline_doctor.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SummaryData extends TaskData {
    private String text;
    private List<String> image;
    private List<String> restSummaryPics;
    private long addtime;
    private String add_date;

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAddtime() {
        // Scales addtime by 1000 before formatting, e.g. 1500 becomes 1500000; the getter returns
        // a String while the setter takes a long.
        return StringUtil.getInstance().getTimeString(addtime * 1000);
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    @Override
    public boolean hasData() {
        return hasSummaryText() || hasSummaryPics();
    }

    public boolean hasSummaryText() {
        return !TextUtils.isEmpty(text);
    }

    public boolean hasSummaryPics() {
        return image != null && image.size() > 0;
    }


    public boolean ifSummaryNeedExpand() {
        if (hasSummaryPics()) {
            if (image.size() > 4) {
                constructRestSummaryImage();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * 超过4张图时, 构建剩余的图片集合
     */
    private void constructRestSummaryImage() {
        if(restSummaryPics == null){
            restSummaryPics = new ArrayList<>();
        }else {
            if(restSummaryPics.size() > 0){
                restSummaryPics.clear();
            }
        }

        // The list was emptied above, so repeated calls don't stack duplicates; with six images,
        // indices 4 and 5 are copied and the first four are skipped.
        for (int i = 4; i < image.size(); i++) {
            restSummaryPics.add(image.get(i));
        }
    }

    public List<String> getRestSummaryImage(){
        return restSummaryPics;
    }
}
