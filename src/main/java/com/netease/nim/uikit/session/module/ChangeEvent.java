/*
 * Carries one integer id, set at construction and read through getId.
 */
package com.netease.nim.uikit.session.module;

public class ChangeEvent {
    int id;
    public ChangeEvent(int id){
        super();
        this.id = id;
    }

    public int getId(){
        return id;
    }


}
