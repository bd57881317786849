/*
 * Holds one text value, content, as a plain data object.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.bean;

public class CodeFamousBean{
    
    public String content;
    
}
