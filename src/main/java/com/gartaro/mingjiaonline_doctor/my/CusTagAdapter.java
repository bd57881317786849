/*
 * A TagAdapter subclass that adds nothing and only passes the data list to its superclass.
 */
package com.gartaro.mingjiaonline_doctor.my;

import java.util.List;

/**
 * 患者标签流式布局的数据，每项一个标签
 */
public abstract class CusTagAdapter<T> extends com.zhy.view.flowlayout.TagAdapter<T> {

    public CusTagAdapter(List<T> datas) {
        super(datas);
    }
}
