/*
 * Callback reporting a group click by group id and type code.
 */
package cn.net.calnolor.signalgenerator.listener;

public interface OnGroupClickListener {
    void onClick(int groupId, int type);
}
