/*
 * Receives the tab position, with separate calls for a new selection and a repeat selection.
 */
package com.gartaro.mingjiaonline_doctor.main.listener;

/**
 * 分段标签的选中回调
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
