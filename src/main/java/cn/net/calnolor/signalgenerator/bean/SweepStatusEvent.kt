/*
 * Event carrying a sweep on/off state and an optional status-check-only flag.
 */
package cn.net.calnolor.signalgenerator.bean

data class SweepStatusEvent(val isOpen: Boolean, val isOnlyCheckStats: Boolean = false)
