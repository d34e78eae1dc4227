/*
 * Receives drag positions and edge-snap requests from VideoAudioFloat, which moves nothing itself.
 */
package com.obroto.view.videocall;

public interface VideoAudioFloatListener {

    void autoRight(float left);

    void autoLeft(float left);

    void move(float left, float top);

}
