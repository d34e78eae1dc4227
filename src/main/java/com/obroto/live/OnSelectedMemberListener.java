/*
 * Callback that receives a selected member from a member list.
 */
package com.obroto.live;

import com.obroto.bean.MemberListBean;

public interface OnSelectedMemberListener {
    void onSelected(MemberListBean member);
}
