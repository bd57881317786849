// Stand-in for Huawei HMS (com.huawei.hms.support.common.ActivityMgr): no HMS push here.
package com.huawei.hms.support.common;

import android.app.Application;

public enum ActivityMgr {
    INST;

    /** HMS tracks the current activity for its own dialogs; without HMS there is nothing to track. */
    public void init(Application app) {
    }
}
