/*
 * Receives the outcome of a log operation: a failure with no detail, or a success with the file
 * path.
 */
package com.obroto.log.core;

public interface OnLogCallback {

    void onLogFailure();

    void onLogSuccess(String filePath);
}
