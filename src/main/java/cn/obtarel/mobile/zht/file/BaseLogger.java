/*
 * Wraps android.util.Log with one cached BaseLogger per name, created through getLogger. Every
 * message uses the same tag, computed once from DateUtils.getStringDateMin() when the class loads,
 * and is prefixed with "[name:] ". Each method writes only while sIsLoggerEnable is true, which it
 * always is here. The overloads that take a Throwable append its stack trace on a new line.
 */
package cn.obtarel.mobile.zht.file;

import android.util.Log;

import cn.obtarel.mobile.zht.util.DateUtils;

import java.util.Hashtable;

/**
 * 日志管理类
 *
 */
public class BaseLogger {
	
    public static final boolean sIsLoggerEnable = true;
    /**
     * Fixed at class initialization, so every line logged for the rest of the process carries this
     * same tag.
     */
    private static final String LOG_TAG =DateUtils.getStringDateMin();

    private String mClassName;
    /**
     * Cache of loggers keyed by the name passed to getLogger; entries are never removed.
     */
    private static Hashtable<String, BaseLogger> loggerTable = new Hashtable<String, BaseLogger>();

    /**
     * 获取日志
     * 
     * @param className 获取日志的类
     * @return 日志输出
     */
    public static BaseLogger getLogger(String className) {
        // The same name always returns the same instance after its first creation, and the
        // creation message is logged once per new name.
        BaseLogger l = loggerTable.get(className);
        if (l == null) {
            if (sIsLoggerEnable) {
            	Log.v(LOG_TAG, "[MyLogger:] Create logger [" + className + "] ");
            }
            l = new BaseLogger(className);
            loggerTable.put(className, l);
        }
        return l;
    }

    /**
     * Private, so getLogger is the only way to get an instance and the cache stays complete.
     */
    private BaseLogger(String className) {
        mClassName = className;
    }

    /**
     * 输出执行步骤
     * 
     * @param msg 日志信息
     */
    public void v(String msg) {
        if (sIsLoggerEnable) {
        	Log.v(LOG_TAG, "[" + mClassName + ":] " + msg);
        }
    }

    /**
     * 调试变量
     * 
     * @param msg 日志信息
     */
    public void d(String msg) {
        if (sIsLoggerEnable) {
        	Log.d(LOG_TAG, "[" + mClassName + ":] " + msg);
        }
    }

    /**
     * 关键步骤执行成功
     * 
     * @param msg 日志信息
     */
    public void i(String msg) {
        if (sIsLoggerEnable) {
        	Log.i(LOG_TAG, "[" + mClassName + ":] " + msg);
        }
    }

    /**
     * 关键步骤执行异常
     * 
     * @param msg 日志信息
     * @param t 传入异常
     */
    public void i(String msg, Throwable t) {
        if (sIsLoggerEnable) {
        	// Log.getStackTraceString turns the throwable into text, so the trace becomes part of
        	// this one info message.
        	Log.i(LOG_TAG, "[" + mClassName + ":] " + msg + "\n" + 
        			Log.getStackTraceString(t));
        }
    }

    /**
     * 非致命程序错误
     * 
     * @param msg 日志信息
     */
    public void w(String msg) {
        if (sIsLoggerEnable) {
        	Log.w(LOG_TAG, "[" + mClassName + ":] " + msg);
        }
    }

    /**
     * 非致命程序错误
     * 
     * @param msg 日志信息
     * @param t 传入异常
     */
    public void w(String msg, Throwable t) {
        if (sIsLoggerEnable) {
        	Log.w(LOG_TAG, "[" + mClassName + ":] " + msg + "\n" + 
        			Log.getStackTraceString(t));
        }
    }

    /**
     * 关键步骤执行失败
     * 
     * @param msg 日志信息
     */
    public void e(String msg) {
        if (sIsLoggerEnable) {
        	Log.e(LOG_TAG, "[" + mClassName + ":] " + msg);
        }
    }

    /**
     * 关键步骤执行异常
     * 
     * @param msg 日志信息
     * @param t 异常
     */
    public void e(String msg, Throwable t) {
        if (sIsLoggerEnable) {
        	// Same format as the plain e(String), with the stack trace added after a line break.
        	Log.e(LOG_TAG, "[" + mClassName + ":] " + msg + "\n" + 
        			Log.getStackTraceString(t));
        }
    }
    
    public void saveFile() {
    	
    }
}
