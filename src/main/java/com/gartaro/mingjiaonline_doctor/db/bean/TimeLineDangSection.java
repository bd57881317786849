/*
 * Wraps either one archive digest entry or a header row for a sectioned list built on the adapter
 * library's SectionEntity.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.gartaro.mingjiaonline_doctor.http.db.OpenHealthArchiveVoResp;

public class TimeLineDangSection extends SectionEntity<OpenHealthArchiveVoResp.EmrDigestVoRespBean.DataBean> {

    private String chengshi;//城市
    private boolean zidongguidang;//是否自动归档,true为自动

    public boolean isZidongguidang() {
        return zidongguidang;
    }

    public void setZidongguidang(boolean zidongguidang) {
        this.zidongguidang = zidongguidang;
    }

    public String getChengshi() {
        return chengshi;
    }

    public void setChengshi(String chengshi) {
        this.chengshi = chengshi;
    }

    /**
     * Item row: the parent marks it as not a header, and chengshi and zidongguidang stay null and
     * false.
     */
    public TimeLineDangSection(OpenHealthArchiveVoResp.EmrDigestVoRespBean.DataBean info) {
        super(info);
    }

    /**
     * Header row: the parent stores the header flag and header text with no item, and this row
     * also carries the city and the auto-archive flag.
     */
    public TimeLineDangSection(boolean isHeader, String header, String chengshi, boolean zidongguidang) {
        super(isHeader, header);
        this.chengshi = chengshi;
        this.zidongguidang=zidongguidang;
    }
}
