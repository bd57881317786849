/*
 * Flattens a category tree into one ordered list of MySection rows for a sectioned app grid. It
 * adds a header for each category that has subgroups, a header for each subgroup that has apps,
 * and then one row per app. While building, each app row gets its column index, a flag for the
 * first grid row under a titled header, and any unread count found in the local unread table. A
 * final pass marks the last, possibly partial, grid row as bottom. lineNum is the column count
 * behind all of these layout calculations.
 */
package com.gartaro.mingjiaonline_doctor.data;

import android.content.Context;
import android.text.TextUtils;

import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.db.bean.AppUnReadBean;
import com.gartaro.mingjiaonline_doctor.db.bean.MySection;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AppUnReadDbHelper;
import com.gartaro.mingjiaonline_doctor.http.db.BiggetCatogory;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.ArrayList;
import java.util.List;

public class DataServer {


    /**
     * The private constructor leaves the static builder as the only entry point.
     */
    private DataServer() {
    }


    /**
     * Returns the rows in display order. catogoryList must be non-null, context is used only for
     * the unread lookup, and lineNum must be at least 1 because it serves as a modulus.
     */
    public static List<MySection> getSampleData(List<BiggetCatogory> catogoryList, Context context, int lineNum) {
        int language = 1;//0英 1中
        // Language comes from DemoCache's context, not the argument; any result other than 1
        // selects English titles.
        if (LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1) {
            language = 1;
        } else {
            language = 0;
        }
        // Loaded once per call; matching entries are removed from this list as apps claim them
        // below.
        List<AppUnReadBean> unreadAppList = AppUnReadDbHelper.getInstance().getAppUnreadCountList(context);
        List<MySection> originList = new ArrayList<>();
        // Stays false until the first category with subgroups has been handled. It picks the last
        // constructor flag on that category's header and gates the four-app first-row layout.
        boolean isFirstHeader = false;
        for (int i = 0; i < catogoryList.size(); i++) {
            BiggetCatogory biggetCatogory = catogoryList.get(i);
            String title;
            // In English mode the default title is used whenever the English one is empty.
            if (language == 0) {
                title = biggetCatogory.getTitle();
                if (!TextUtils.isEmpty(biggetCatogory.getEnTitle())) {
                    title = biggetCatogory.getEnTitle();
                }
            } else {
                title = biggetCatogory.getTitle();
            }
            title = TextUtils.isEmpty(title) ? "" : title;
            List<BiggetCatogory.DataBean> dataBeanList = biggetCatogory.getData();
            // A category with no subgroups adds nothing, not even its header.
            if (null != dataBeanList && dataBeanList.size() > 0) {
                if (!isFirstHeader) {
                    originList.add(new MySection(true, title, true, false, false, true));
                } else {
                    originList.add(new MySection(true, title, true, false, false, false));
                }
                // False for a category's first subgroup header and true for later ones, so only
                // later ones get setSecondary32margin(true).
                boolean isFirstSecondTitle = false;
                for (int j = 0; j < dataBeanList.size(); j++) {
                    BiggetCatogory.DataBean appBean = dataBeanList.get(j);
                    String titleNamet;
                    if (language == 0) {
                        titleNamet = appBean.getName();
                        if (!TextUtils.isEmpty(appBean.getNameEn())) {
                            titleNamet = appBean.getNameEn();
                        }
                    } else {
                        titleNamet = appBean.getName();
                    }
                    titleNamet = TextUtils.isEmpty(titleNamet) ? "" : titleNamet;
                    List<BiggetCatogory.DataBean.AppListBean> appListBeanList = appBean.getAppList();
                    if (null != appListBeanList && appListBeanList.size() > 0) {
                        MySection mySection = new MySection(true, titleNamet, false, true, false, false);
                        mySection.setSecondary32margin(isFirstSecondTitle);
                        originList.add(mySection);
                        isFirstSecondTitle = true;
                    }

                    if (null != appListBeanList && appListBeanList.size() > 0) {
                        // 第一个分类下正好 4 个应用时作为一整行
                        if (!isFirstHeader&&(originList.size()==1||originList.size()==2)&&appListBeanList.size()==4) {
                            MySection section = new MySection(true, "", false, false, true, false);
                            section.setFirstRow(appListBeanList);
                            originList.add(section);
                        }else {
                            for (int z = 0; z < appListBeanList.size(); z++) {
                                boolean is16margin = false;
                                // Scans back at most lineNum rows for the nearest header. A
                                // primary header, or a secondary header with a title, sets the
                                // flag; any other header, or none in range, leaves it false. With
                                // lineNum 4, the first four apps after a titled header get true,
                                // while the fifth sees only app rows and gets false.
                                for (int v = 0; v < Math.min(lineNum,originList.size()); v++) {
                                    MySection lastSection = originList.get(originList.size() - 1 - v);
                                    if (lastSection.isHeader) {
                                        if (lastSection.isPrimaryTitle()) {
                                            is16margin = true;
                                            break;
                                        } else if (lastSection.isSecondTitle()) {
                                            if (!TextUtils.isEmpty(lastSection.header)) {
                                                is16margin = true;
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                BiggetCatogory.DataBean.AppListBean dataItem = appListBeanList.get(z);
                                MySection section = new MySection(dataItem);

                                // Counts the app rows since the last header, which is this app's
                                // index in its run. With lineNum 4, the sixth app has index 5 and
                                // column 5 % 4 = 1.
                                int modeIndex = 0;
                                for (int v = originList.size() - 1; v >= 0; v--) {
                                    MySection lastSection = originList.get(v);
                                    if (!lastSection.isHeader) {
                                        modeIndex++;
                                    } else {
                                        break;
                                    }
                                }
                                section.setModeIndex(modeIndex % lineNum);
                                if (is16margin) {
                                    section.setContent16Margin(true);
                                } else {
                                    section.setContent16Margin(false);
                                }

                                // The first unread record with the same key gives its count, as a
                                // string, and is then removed, so each record is applied once.
                                // Apps with no match keep whatever count they had.
                                for (int v = 0; v < unreadAppList.size(); v++) {
                                    if (unreadAppList.get(v).getAppkey().equals(dataItem.getAppKey())) {
                                        dataItem.setUnreadCount(String.valueOf(unreadAppList.get(v).getAppcount()));
                                        unreadAppList.remove(unreadAppList.get(v));
                                        break;
                                    }

                                }
                                originList.add(section);
                            }
                        }
                        isFirstSecondTitle = true;
                    }

                }
                // Set after the first category that has subgroups, even if none of those subgroups
                // had apps.
                if (!isFirstHeader) {
                    isFirstHeader = true;
                }

            }
        }

        // Counts the app rows after the last header to size the final grid row.
        int lastPos = originList.size() - 1;
        int count = 0;
        for (int d = lastPos; d >= 0; d--) {
            MySection lastSection = originList.get(d);
            if (!lastSection.isHeader) {
                count++;
            } else {
                break;
            }
        }
        if (count > 0) {
            // This is the width of the last row. Ten trailing apps with lineNum 4 give 2. Eight
            // give 0, which means a full row of 4.
            int mo = count % lineNum;
            if (mo == 0) {
                mo = lineNum;
            }
            // Flags those last mo rows as bottom. When the list ends with a header, count is 0 and
            // nothing is flagged.
            for (int b = 0; b < mo; b++) {
                MySection lastSection = originList.get(originList.size() - 1 - b);
                lastSection.setBottom(true);
            }
        }
        return originList;
    }

}
