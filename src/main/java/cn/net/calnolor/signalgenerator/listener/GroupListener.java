/*
 * Callback that supplies a display name for a group position.
 */
package cn.net.calnolor.signalgenerator.listener;

public interface GroupListener {
	String getGroupName(int groupPosition);
}
