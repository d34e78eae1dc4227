package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

/**
 * Stand-in for the Douyin open SDK (no registry serves it): local image files to share.
 */
public class ImageObject implements IMediaObject {

    public ArrayList<String> mImagePaths;
}
