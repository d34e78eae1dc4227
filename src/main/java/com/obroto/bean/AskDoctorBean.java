/*
 * Holds a head icon string and content text as public fields.
 */
package com.obroto.bean;

public class AskDoctorBean {
    public String headIcon;
    public String content;

}
