/*
 * Wraps a value of the generic type with four integer edge offsets.
 */
package com.obroto.bean;

/**
 * 语音房专用模型
 */
public class AudioSpecialModel<AudioModel> {
    public AudioModel audioModel;

    public int left;
    public int top;
    public int right;
    public int bottom;
}
