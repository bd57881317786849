/*
 * Pairs an arbitrary object, which the dialog grid adapters inspect with instanceof, with an
 * integer selection flag.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

public class Data {
    private Object data;
    /**
     * Selection state is kept as an int, and this class enforces no range on it.
     */
    private int isSelect;


    public Data(Object data, int isSelect) {
        this.data = data;
        this.isSelect = isSelect;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
