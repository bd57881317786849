/*
 * Declared abstract; it only forwards the data list to the library adapter, so subclasses supply
 * each tag's view.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.view;

import java.util.List;

/**
 * 标签流式布局的数据，每项一个标签
 */
public abstract class TagAdapter<T> extends com.zhy.view.flowlayout.TagAdapter<T> {

    public TagAdapter(List<T> datas) {
        super(datas);
    }
}
