// Stand-in for Matisse: told when the picker's "original image" box is ticked; this picker has no such box.
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
