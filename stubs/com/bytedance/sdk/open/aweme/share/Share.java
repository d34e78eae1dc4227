package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

/**
 * Stand-in for the Douyin open SDK (no registry serves it): a share request and its answer.
 * The answer's type is the one DouYinEntryActivity casts to {@link Response}.
 */
public class Share {

    public static final int TYPE_SHARE = 4;

    public static class Request extends BaseReq {

        public MediaContent mMediaContent;
        public String mState;

        @Override
        public int getType() {
            return TYPE_SHARE;
        }
    }

    public static class Response extends BaseResp {

        public int subErrorCode;
        public String state;

        @Override
        public int getType() {
            return TYPE_SHARE;
        }
    }
}
