/*
 * Holds a title and a list of Data items as one sequence in which index 0 is the title.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import java.util.ArrayList;
import java.util.List;

public class Type{
    private List<Data> mList;
    private String title;
    public  Type(String title){
        this.title=title;
        mList = new ArrayList<>();
    }

    public void addItem(Data data){
        mList.add(data);
    }

    /**
     * Indexes shift by one: with two items, size() is 3 and getItem(2) returns the second item.
     */
    public  Object getItem(int position){
        if (position==0)return  title;
        return mList.get(position-1);
    }

    public int size(){
        return mList.size()+1;
    }
}
