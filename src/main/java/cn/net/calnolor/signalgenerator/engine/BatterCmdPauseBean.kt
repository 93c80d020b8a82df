/*
 * Process-wide flags for data and PWM configuration completion, both starting true.
 */
package cn.net.calnolor.signalgenerator.engine

object BatterCmdPauseBean {
	var isDataConfigComplete: Boolean = true
	var isPWMConfigComplete: Boolean = true
}
