/*
 * Contract for passing a search text to an implementing screen.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

public interface SearchInterface {
    public void search(String content);
}
