/*
 * Adapts an SDK Team to IContact with contact type 2, which ContactHolder uses to load a team icon
 * instead of a user avatar. Id, name, icon and member count come from the wrapped Team, and every
 * doctor-related field is an empty string.
 */
package com.netease.nim.uikit.contact.core.model;

import com.netease.nimlib.sdk.team.model.Team;

/**
 * 群联系人
 */
public class TeamContact extends AbsContact {
    private final Team team;

    public TeamContact(Team team) {
        this.team = team;
    }

    @Override
    public String getContactId() {
        return team.getId();
    }

    @Override
    public int getContactType() {
        return 2;
    }

    @Override
    public String getDisplayName() {
        // Falls back to the team id when the team has no name, so the text used for matching and
        // display is not null.
        return team.getName() != null ? team.getName() : team.getId();
    }

    @Override
    public String getNickName() {
        return getDisplayName();
    }

    @Override
    public String getAvatar() {
        return team.getIcon();
    }

    @Override
    public String getDesc() {
        return "";
    }

    @Override
    public String getDoctorId() {
        return "";
    }

    @Override
    public String getPhoneNumber() {
        return "";
    }

    @Override
    public String getHospital() {
        return "";
    }

    @Override
    public String getHospital_en() {
        return "";
    }

    @Override
    public String getDepartment() {
        return "";
    }

    @Override
    public String getDepartment_en() {
        return "";
    }

    @Override
    public String getOfficer() {
        return "";
    }

    @Override
    public String getOfficer_en() {
        return "";
    }

    @Override
    public String getWorkMemberName() {
        return "";
    }

    @Override
    public String getWorkMembercount() {
        // Member count as text, so 12 becomes "12".
        return String.valueOf(team.getMemberCount());
    }
}
