package com.zallavan.habit;
public class AliPayResult { public AliPayResult(java.util.Map<String,String> m){} public String getResult(){return "";} public String getResultStatus(){return "";} }
