package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

/**
 * Stand-in for the Douyin open SDK (no registry serves it): local video files to share.
 */
public class VideoObject implements IMediaObject {

    public ArrayList<String> mVideoPaths;
}
