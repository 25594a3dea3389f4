package com.example.yzc.lytlibrary.logger;

import android.util.Log;

/**
 * Logs to android.util.Log under one tag, with the thread and calling methods unless hidden.
 */
public final class Logger {
    private static String sTag = "Logger";
    private static final Settings sSettings = new Settings();

    public static Settings init(String tag) {
        sTag = tag;
        return sSettings;
    }

    /**
     * Logs the message at verbose level; args, when given, fill its String.format placeholders.
     */
    public static void v(String message, Object... args) {
        if (sSettings.mLogLevel == LogLevel.NONE) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (sSettings.mShowThreadInfo) {
            sb.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (int i = 1; i <= sSettings.mMethodCount && i < trace.length; i++) {
            sb.append(trace[i]).append('\n');
        }
        sb.append(args.length == 0 ? message : String.format(message, args));
        Log.v(sTag, sb.toString());
    }

    /**
     * Log settings, changed in a chain after init.
     */
    public static final class Settings {
        private LogLevel mLogLevel = LogLevel.FULL;
        private boolean mShowThreadInfo = true;
        private int mMethodCount = 2;

        public Settings logLevel(LogLevel logLevel) {
            mLogLevel = logLevel;
            return this;
        }

        public Settings hideThreadInfo() {
            mShowThreadInfo = false;
            return this;
        }

        public Settings methodCount(int methodCount) {
            mMethodCount = methodCount;
            return this;
        }
    }
}
