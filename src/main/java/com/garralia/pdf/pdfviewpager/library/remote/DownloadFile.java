/*
 * Declares downloading a remote file to a saved name, with a listener receiving success, progress
 * updates and failures.
 */
package com.garralia.pdf.pdfviewpager.library.remote;

public interface DownloadFile {
    void download(String remoteFilePath, String saveFilename);

    interface Listener {
        public void onSuccess(String url, String destinationPath);

        public void onProgressUpdate(int progress, int downloadTime);

        public void onFailure(Exception e);
    }
}
