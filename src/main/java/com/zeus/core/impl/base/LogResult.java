/*
 * Outcome labels that DebugLogManager prints in the second bracket of a debug line.
 */
package com.zeus.core.impl.base;

/**
 * 调试日志记录的结果
 */
public enum LogResult {
    OK,
    ERROR,
    UNKNOWN
}
