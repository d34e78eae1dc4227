/*
 * The msgType values that TextRoomManager.parseMessage accepts; any other value is dropped.
 */
package com.obroto.live;

public class TextRoomMessageType {
    public static final String CMD = "cmd";
    public static final String TEXT = "text";
}
