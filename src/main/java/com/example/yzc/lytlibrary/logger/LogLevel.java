package com.example.yzc.lytlibrary.logger;

/**
 * FULL prints every log, NONE prints nothing.
 */
public enum LogLevel {
    FULL, NONE
}
