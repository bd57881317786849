/*
 * Presents a TeamMember as an AbsContact. The id is the member's account, and the display name is
 * looked up in TeamDataCache by team id and account. Department, officer and hospital, in plain
 * and _en forms, are read on each call from the extension map of the account's cached NimUserInfo,
 * giving "" when the user info, the map or the key is absent. The other profile getters return
 * fixed "" or null values.
 */
package com.netease.nim.uikit.contact.core.model;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Map;

public class TeamMemberContact extends AbsContact {

    private TeamMember teamMember;

    public TeamMemberContact(TeamMember teamMember) {
        this.teamMember = teamMember;
    }

    @Override
    public int getContactType() {
        // Every team-member contact reports the same fixed type code.
        return 3;
    }

    @Override
    public String getContactId() {
        return teamMember.getAccount();
    }

    @Override
    public String getDisplayName() {
        // Resolved on every call, so a name updated in the team cache is seen without rebuilding
        // this contact.
        return TeamDataCache.getInstance().getTeamMemberDisplayName(teamMember.getTid(), teamMember.getAccount());
    }

    @Override
    public String getDepartment() {
        String temp = "";
        // No value is kept on this object; each getter repeats the cache lookup.
        NimUserInfo nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(teamMember.getAccount());
        if (nimUserInfo != null) {
            Map<String, Object> map = nimUserInfo.getExtensionMap();
            if (map != null && map.containsKey("departmentname")) {
                // As in the _en variants, a missing key leaves "" in place.
                temp = temp + map.get("departmentname");
            }
        }
        return temp;
    }

    @Override
    public String getDepartment_en() {
        String temp = "";
        NimUserInfo nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(teamMember.getAccount());
        if (nimUserInfo != null) {
            Map<String, Object> map = nimUserInfo.getExtensionMap();
            if (map != null && map.containsKey("departmentname_en")) {
                temp = temp + map.get("departmentname_en");
            }
        }
        return temp;
    }

    @Override
    public String getOfficer() {
        String temp = "";
        NimUserInfo nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(teamMember.getAccount());
        if (nimUserInfo != null) {
            Map<String, Object> map = nimUserInfo.getExtensionMap();
            if (map != null && map.containsKey("officer")) {
                temp = temp + map.get("officer");
            }
        }
        return temp;
    }

    @Override
    public String getOfficer_en() {
        String officer = "";
        NimUserInfo nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(teamMember.getAccount());
        if (nimUserInfo != null) {
            Map<String, Object> map = nimUserInfo.getExtensionMap();
            if (map != null && map.containsKey("officer_en")) {
                // Unlike the other getters, the value is cast rather than concatenated: a
                // non-String value throws ClassCastException, and a null value is returned as
                // null.
                officer = (String) map.get("officer_en");
            }
        }
        return officer;
    }

    @Override
    public String getHospital() {
        String temp = "";
        NimUserInfo nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(teamMember.getAccount());
        if (nimUserInfo != null) {
            Map<String, Object> map = nimUserInfo.getExtensionMap();
            if (map != null && map.containsKey("hospitalname")) {
                temp = temp + map.get("hospitalname");
            }
        }
        return temp;
    }

    @Override
    public String getHospital_en() {
        String temp = "";
        NimUserInfo nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(teamMember.getAccount());
        if (nimUserInfo != null) {
            Map<String, Object> map = nimUserInfo.getExtensionMap();
            if (map != null && map.containsKey("hospitalname_en")) {
                temp = temp + map.get("hospitalname_en");
            }
        }
        return temp;
    }

    /**
     * Fields a team member lacks come back as "" from getDoctorId, getAvatar and getPhoneNumber,
     * but as null from getDesc, getNickName, getWorkMemberName and getWorkMembercount, so callers
     * must handle both.
     */
    @Override
    public String getDoctorId() {
        return "";
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public String getWorkMemberName() {
        return null;
    }

    @Override
    public String getWorkMembercount() {
        return null;
    }

    @Override
    public String getAvatar() {
        return "";
    }

    @Override
    public String getPhoneNumber() {
        return "";
    }
}
