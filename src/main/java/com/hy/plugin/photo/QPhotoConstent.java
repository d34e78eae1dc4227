/*
 * Holds the request codes for opening the camera and the photo album.
 */
package com.hy.plugin.photo;

public class QPhotoConstent {
	public static final int REQUEST_CODE_OPEN_CAMERA = 1001;
	public static final int REQUEST_CODE_OPEN_PHOTO_ALBUM = 1002;
}
