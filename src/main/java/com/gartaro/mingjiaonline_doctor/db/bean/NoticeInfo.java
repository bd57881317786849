/*
 * Holds one stored notice as text fields: identifiers, an action with its target id, a group and
 * task link, the message with its title, the time it was added and a read flag. Every field is a
 * String with a matching getter and setter, so nothing is converted here and parsing the time or
 * the flag is left to callers.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

/** A stored notice. */
public class NoticeInfo {
    private String itemId;
    private String action;
    private String actionId;
    private String addtime;
    private String groupid;
    private String message;
    /**
     * The read flag is kept as text, not as a boolean, so callers compare it as a string.
     */
    private String readed;
    private String taskid;
    /**
     * The field is spelled titile, and getTitile and setTitile follow that spelling, so renaming
     * the field changes the accessor names too.
     */
    private String titile;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReaded() {
        return readed;
    }

    public void setReaded(String readed) {
        this.readed = readed;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }
}
