package com.zallavan.habit.api;

/**
 * 网络请求类型; every Api of the app posts a form.
 */
public enum HttpType {
    POST
}
