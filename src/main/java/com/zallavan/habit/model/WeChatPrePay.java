/*
 * Holds the six strings a WeChat payment request is built from: appId, mch_id, prepayid,
 * packageValue, nonce_str and sign, each stored as set.
 */
package com.zallavan.habit.model;

/**
 * The fields of a WeChat PayReq, from habit/wxPrePay.
 */
public class WeChatPrePay {

    private String appId;
    /**
     * Field names keep their underscores, as in mch_id and nonce_str, and so do their getters and
     * setters.
     */
    private String mch_id;
    private String prepayid;
    /**
     * Named packageValue rather than package because package is a Java keyword.
     */
    private String packageValue;
    private String nonce_str;
    /**
     * The sign is stored as received; nothing here computes or checks it.
     */
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMch_id() {
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
