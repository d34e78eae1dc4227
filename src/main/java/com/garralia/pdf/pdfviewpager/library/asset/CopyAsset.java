/*
 * Declares copying an asset to a destination path and a listener for its outcome.
 */
package com.garralia.pdf.pdfviewpager.library.asset;

public interface CopyAsset {
    void copy(String filenameFrom, String filenameTo);

    interface Listener {
        public void success(String assetName, String fileTo);

        public void failure(Exception e);
    }
}
