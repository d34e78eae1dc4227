/*
 * Callback that receives the member bean for a clicked seat.
 */
package com.obroto.live;

public interface OnSeatClickListener {
    void onSeatClick(AudioRoomMemberBean member);
}
