/*
 * A TeamContact whose getDisplayName returns the string passed to the constructor; all other
 * behaviour comes from TeamContact.
 */
package com.netease.nim.uikit.contact.core.model;

import com.netease.nimlib.sdk.team.model.Team;

public class MyTeamContact extends TeamContact {

    private String displayName;

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public MyTeamContact(Team team, String displayName) {
        super(team);
        this.displayName = displayName;
    }
}
