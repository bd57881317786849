/*
 * Builds the option object for four contact-picker screens from the same three inputs. Each method
 * stores the maximum, a tip text derived from it, and the preselected list as passed, and wraps
 * the disabled accounts in a ContactIdFilter. The four methods differ only in the Option class
 * they fill, so a change in behaviour must be made in all four.
 */
package com.netease.nim.uikit.team.helper;

import com.gartaro.mingjiaonline_doctor.main.activity.CreateExpertGroupActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.LongRangeMyHospitalContactActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.SelectSynergismFriendExpertActivity;
import com.netease.nim.uikit.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.contact_selector.activity.ContactLongRangeSelectActivity;

import java.util.ArrayList;

/**
 * 各选人界面的选项：已选的账号、不可选的账号、最多可选人数
 */
public class TeamHelper {
    /**
     * Inserts max between two fixed phrases; for example, 5 gives 最多选择5人.
     */
    private static String maxTip(int max) {
        return "最多选择" + max + "人";
    }

    public static CreateExpertGroupActivity.Option getExpertGroupContactSelectOption(ArrayList<String> selected,
                                                                                    ArrayList<String> disabled, int max) {
        CreateExpertGroupActivity.Option option = new CreateExpertGroupActivity.Option();
        // max is stored without checks, so 0 or a negative value passes through unchanged.
        option.maxSelectNum = max;
        option.maxSelectedTip = maxTip(max);
        // The caller's list is stored by reference, not copied, so later changes to it are visible
        // through the option.
        option.alreadySelectedAccounts = selected;
        // A null disabled list leaves the filter null rather than building an empty filter.
        option.itemDisableFilter = disabled != null ? new ContactIdFilter(disabled) : null;
        return option;
    }

    /**
     * Same fields and rules as above, for the synergism expert picker.
     */
    public static SelectSynergismFriendExpertActivity.Option getSynergismContactSelectOption(ArrayList<String> selected,
                                                                                            ArrayList<String> disabled, int max) {
        SelectSynergismFriendExpertActivity.Option option = new SelectSynergismFriendExpertActivity.Option();
        option.maxSelectNum = max;
        option.maxSelectedTip = maxTip(max);
        option.alreadySelectedAccounts = selected;
        option.itemDisableFilter = disabled != null ? new ContactIdFilter(disabled) : null;
        return option;
    }

    /**
     * Same fields and rules as above, for the hospital contact picker.
     */
    public static LongRangeMyHospitalContactActivity.Option getLongHospitalContactSelectOption(ArrayList<String> selected,
                                                                                              ArrayList<String> disabled, int max) {
        LongRangeMyHospitalContactActivity.Option option = new LongRangeMyHospitalContactActivity.Option();
        option.maxSelectNum = max;
        option.maxSelectedTip = maxTip(max);
        option.alreadySelectedAccounts = selected;
        option.itemDisableFilter = disabled != null ? new ContactIdFilter(disabled) : null;
        return option;
    }

    /**
     * Same fields and rules as above, for the long-range create picker.
     */
    public static ContactLongRangeSelectActivity.Option getLongCreateContactSelectOption(ArrayList<String> selected,
                                                                                        ArrayList<String> disabled, int max) {
        ContactLongRangeSelectActivity.Option option = new ContactLongRangeSelectActivity.Option();
        option.maxSelectNum = max;
        option.maxSelectedTip = maxTip(max);
        option.alreadySelectedAccounts = selected;
        option.itemDisableFilter = disabled != null ? new ContactIdFilter(disabled) : null;
        return option;
    }
}
