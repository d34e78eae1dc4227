package com.hy.util.photo;

/**
 * Receives the local file path of the photo the user took or picked.
 */
public interface PhotoCallback {

    /**
     * 选择照片成功后的回调
     *
     * @param photoPath 照片在本地的路径
     */
    public void choosePhoto(String photoPath);
}
