/*
 * Callback with two hooks, ok and cancel, each given the TaskTrain concerned.
 */
package com.obroto.libtask;

public interface Trumpet {
    void ok(TaskTrain train);

    void cancel(TaskTrain train);

}
