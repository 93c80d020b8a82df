/*
 * Process-wide flags that record whether a sweep or a list sweep is running.
 */
package cn.net.calnolor.signalgenerator.listsweep.common

object CrossingParams {
    var isSweepRunning = false
    var isListSweepRunning = false
}
