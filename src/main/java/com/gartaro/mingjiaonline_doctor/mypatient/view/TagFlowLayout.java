/*
 * Only forwards its constructors to the flow layout library class, so layout and selection are the
 * library's; the two-argument form serves XML inflation.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 标签流式布局，标签由 TagAdapter 提供
 */
public class TagFlowLayout extends com.zhy.view.flowlayout.TagFlowLayout {

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
