/*
 * Adapts CheckFilterBean to SectionEntity: one constructor builds a titled header row, the other a
 * content row.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class CheckFilterSection extends SectionEntity<CheckFilterBean> {
    public CheckFilterSection(boolean isHeader,String title) {
        super(isHeader, title);
    }
    public CheckFilterSection(CheckFilterBean checkBean) {
        super(checkBean);
    }
}
