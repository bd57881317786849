/*
 * Pairs a share target's display name with an int icon resource id; both are fixed at construction
 * and read through getters.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

/** A share target: its name and icon. */
public class ShareBean {
    private String name;
    private int iconResourceId;

    public ShareBean(String name, int iconResourceId) {
        this.name = name;
        this.iconResourceId = iconResourceId;
    }

    public String getName() {
        return name;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }
}
