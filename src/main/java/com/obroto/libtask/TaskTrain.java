package com.obroto.libtask;

/**
 * 一次任务的载体，经Trumpet的ok或cancel交回
 */
public class TaskTrain {
}
