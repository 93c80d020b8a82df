/*
 * Event carrying only whether the sweep is on or off.
 */
package cn.net.calnolor.signalgenerator.bean

data class SweepStatusEvent2(val isOpen: Boolean)
