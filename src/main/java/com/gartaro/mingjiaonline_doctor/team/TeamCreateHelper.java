/*
 * Returns the chosen accounts to whoever started this activity, as RESULT_OK data under the
 * selector's result key, then closes it. The caller must have used startActivityForResult to
 * receive them.
 */
package com.gartaro.mingjiaonline_doctor.team;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.contact_selector.activity.ContactLongRangeSelectActivity;

import java.util.ArrayList;

/**
 * 建群前：把选中的成员交回发起选择的界面，由其创建群
 */
public class TeamCreateHelper {

    public static void createAdvancedTeamBefore(Activity activity, ArrayList<String> selectedAccounts) {
        Intent data = new Intent();
        data.putStringArrayListExtra(ContactLongRangeSelectActivity.RESULT_DATA, selectedAccounts);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
