/*
 * Receives the result WeChat sends back after a payment. The incoming intent goes through the
 * SDK's handleIntent, which hands the response to onResp, and the activity finishes at once
 * without showing anything.
 */
package com.zallavan.habit.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zallavan.habit.Application;

/**
 * WeChat returns here after a payment. Application.WechatPayRequest tells DepositActivity, on
 * resume, whether WeChat reported the payment done.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, Application.WECHAT_APP_ID, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp) {
            // Only payment responses touch the flag: ERR_OK sets it true, and any other code, such
            // as a cancel or an error, sets it false.
            Application.WechatPayRequest = resp.errCode == BaseResp.ErrCode.ERR_OK;
        }
    }
}
