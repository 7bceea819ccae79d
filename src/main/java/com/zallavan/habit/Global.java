/*
 * Static process-wide screen metrics and a font flag, zero or false until assigned.
 */
package com.zallavan.habit;

/**
 * 全局变量管理
 */
public class Global {
    public static int windowsWidth;
    public static int windowsHeight;
    public static int statusBarHeight;
    public static float density;
    public static boolean SPEC_FONT;
}
