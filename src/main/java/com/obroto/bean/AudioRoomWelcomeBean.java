/*
 * Pairs an audio room member with the welcome text for them, both set by the constructor.
 */
package com.obroto.bean;

import com.obroto.live.AudioRoomMemberBean;

public class AudioRoomWelcomeBean {
    public AudioRoomMemberBean memberBean;
    public String welcome;

    public AudioRoomWelcomeBean(AudioRoomMemberBean item, String welcome) {
        this.memberBean = item;
        this.welcome = welcome;
    }
}
