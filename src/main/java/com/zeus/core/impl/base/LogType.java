/*
 * Debug log category enum holding one constant, PAY_PLAT.
 */
package com.zeus.core.impl.base;

/**
 * 调试日志的类别
 */
public enum LogType {
    PAY_PLAT
}
