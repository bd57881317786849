/*
 * Single-method callback that hands its implementer a search key string.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

public interface SearchKeyChangeCallback {
    void onChange(String searchKey);
}
