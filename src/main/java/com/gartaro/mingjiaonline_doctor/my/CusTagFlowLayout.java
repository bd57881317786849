/*
 * A TagFlowLayout subclass that adds nothing. Both constructors pass straight to the superclass,
 * and the two-argument one serves inflation from XML.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 患者标签流式布局，标签由 CusTagAdapter 提供，点标签回调 OnTagClickListener
 */
public class CusTagFlowLayout extends com.zhy.view.flowlayout.TagFlowLayout {

    public CusTagFlowLayout(Context context) {
        super(context);
    }

    public CusTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
