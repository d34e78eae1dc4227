/*
 * String constants naming nine question input kinds, such as date pick, location, free text,
 * drop-down and several selection kinds, each given as a short key.
 */
package com.obroto.bean;

public class QuestionType {
    public static final String TYPE_DATE_PICK = "datePick";
    public static final String TYPE_LOCATION = "location";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_INPUT = "input";
    public static final String TYPE_DROP_DOWN = "dropdown";
    public static final String TYPE_SINGLE_SELECT = "singleSelect";
    public static final String TYPE_MULTI_SELECT = "multiSelect";
    public static final String TYPE_JOB_SELECT = "jobSelect";
    public static final String TYPE_DISEASE_SELECT = "diseaseSelect";
}
