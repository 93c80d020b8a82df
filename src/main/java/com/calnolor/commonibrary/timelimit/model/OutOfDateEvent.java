/*
 * Empty event that LimitDateManager posts when the period has expired.
 */
package com.calnolor.commonibrary.timelimit.model;

public class OutOfDateEvent {
}
