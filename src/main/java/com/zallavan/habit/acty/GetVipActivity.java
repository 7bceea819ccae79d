/*
 * Shows the screen for buying or renewing a VIP plan, with two priced plans from the server, an
 * optional time-limited sale with a live countdown, and payment through WeChat Pay or Alipay.
 * onCreate binds the views, wires the plan cards to a shared PaySelectDialog and fires the price
 * and sale requests. Success routes each response by its API path: it fills vipSetList, switches
 * on sale mode and starts the countdown, or launches a payment. Alipay runs on a background thread
 * in payRunnable and reports back through mHandler, which also drives the once-a-second countdown
 * ticks.
 */
package com.zallavan.habit.acty;

import com.zallavan.habit.AliPayResult;
import com.zallavan.habit.Application;
import com.zallavan.habit.R;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zallavan.habit.api.ApiGetVipPrice;
import com.zallavan.habit.api.ApiGetVipSale;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.model.GetPayUrl;
import com.zallavan.habit.model.VipSale;
import com.zallavan.habit.model.VipSet;
import com.zallavan.habit.model.WeChatPrePay;
import com.zallavan.habit.util.LogHelper;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;
import com.zallavan.habit.widget.FontButton;
import com.zallavan.habit.widget.FontTextView;
import com.zallavan.habit.widget.PaySelectDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tendcloud.tenddata.TCAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Implements OnApiListener so that the HttpRestClient.api calls made here, and those made by the
 * pay dialog it is given, report back through Success and Failed.
 */
public class GetVipActivity extends Activity implements OnApiListener{


    /**
     * Created on the first plan tap and then shared by both plan cards; only its pay type changes
     * between taps.
     */
    private PaySelectDialog paySelectDialog;
    /**
     * Index 0 fills the left card and index 1 the right card; it stays null until the first price
     * response arrives.
     */
    private ArrayList<VipSet> vipSetList;
    private GetPayUrl payUrl;

    FontButton reRecharge, okay;

    /**
     * Two panels that take turns being visible: the purchase panel and the post-payment feedback
     * panel.
     */
    View rechargeView, rechargeFeedback;

    FontTextView title;

    View saleView;
    FontTextView saleCountDown;

    View leftClick, rightClick;
    TextView leftSalePrice, rightSalePrice;
    FontTextView leftUnit, rightUnit, rightBefore;

    FontTextView saleText;


    /**
     * The message code for Alipay results in mHandler, kept apart from code 0, which the countdown
     * ticks use.
     */
    private static final int SDK_PAY_FLAG = 30;
    /**
     * When it is true, the next onResume shows the feedback panel and clears the flag so this
     * happens only once.
     */
    private boolean goAliPay = false;



    /**
     * Set only by the sale response while the sale window is open, and never reset here; it
     * selects the sale pay types and fixed sale prices.
     */
    boolean isSale = false;
    VipSale vipSale;

    /**
     * The ".00" pattern always gives two decimals, so 12.5 becomes "12.50"; with no integer digit
     * required, 0.5 becomes ".50".
     */
    DecimalFormat decimalFormat  = new DecimalFormat(".00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_get_vip);
        Util.setStatusBarColor(this);

        rechargeView = findViewById(R.id.recharge_go);

        rechargeFeedback = findViewById(R.id.recharge_feedback);

        okay = findViewById(R.id.re_ok);

        reRecharge = findViewById(R.id.re_fail);

        title = findViewById(R.id.habit_name);

        leftClick = findViewById(R.id.left_click);
        leftSalePrice = findViewById(R.id.left_sale);
        leftUnit = findViewById(R.id.left_unit);


        rightClick = findViewById(R.id.right_click);
        rightSalePrice = findViewById(R.id.right_sale);
        rightUnit = findViewById(R.id.right_unit);
        rightBefore = findViewById(R.id.right_before);


        saleView = findViewById(R.id.ny_title);
        saleCountDown = findViewById(R.id.ny_cuntdown);
        saleText = findViewById(R.id.sale_text);

        initView();


        leftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored until at least one plan has loaded; the right card below needs
                // two.
                if(vipSetList == null || vipSetList.size() < 1){
                    return ;
                }

                if(paySelectDialog == null){
                    paySelectDialog = new PaySelectDialog(GetVipActivity.this , 0 , 0 , getIntent().getIntExtra("rechargeFrom", 0), GetVipActivity.this);
                }

                // The type is set on every tap because the dialog is shared: the left card uses 4
                // in a sale and 2 otherwise, and the right card uses 5 and 3.
                if(isSale){
                    paySelectDialog.setPayType(4);

                }else{
                    paySelectDialog.setPayType(2);
                }

                // Keeps the dialog from being shown again when it is already open.
                if(!paySelectDialog.isShowing()){
                    paySelectDialog.show();
                }
            }
        });


        rightClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(vipSetList == null || vipSetList.size() < 2){
                    return ;
                }
                if(paySelectDialog == null){
                    paySelectDialog = new PaySelectDialog(GetVipActivity.this , 0 , 0 , getIntent().getIntExtra("rechargeFrom", 0), GetVipActivity.this);
                }

                if(isSale){
                    paySelectDialog.setPayType(5);
                }else{
                    paySelectDialog.setPayType(3);
                }

                if(!paySelectDialog.isShowing()){
                    paySelectDialog.show();
                }
            }
        });

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        reRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Brings back the purchase panel so the user can try to pay again.
                rechargeView.setVisibility(View.VISIBLE);
                rechargeFeedback.setVisibility(View.GONE);

            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });


        // Both requests are in flight at once and may answer in either order, so loadVipPrice runs
        // after each one and the cards end up showing both results.
        HttpRestClient.api(new ApiGetVipPrice() , this);

        HttpRestClient.api(new ApiGetVipSale() , this);

    }

    @Override
    protected void onResume() {
        super.onResume();


        TCAgent.onPageStart(this, this.getClass().getSimpleName());

        if(goAliPay){
            goAliPay = false;
            rechargeView.setVisibility(View.GONE);
            rechargeFeedback.setVisibility(View.VISIBLE);

        }
    }

    private void initView(){

        // A null tempUser is treated as not VIP, so the title offers an upgrade rather than a
        // renewal.
        if(Application.tempUser != null && Application.tempUser.isVip()){
            title.setText("续费高级账户");
        }else{
            title.setText("升级到高级账户");
        }


    }

    /**
     * Fills the plan cards from vipSetList and stores each VipSet as its card's tag; it does
     * nothing while the list is null, as when the sale response arrives first.
     */
    private void loadVipPrice(){

        if(vipSetList == null){
            return ;
        }

        if(vipSetList.size() > 0){
            VipSet vipSet = vipSetList.get(0);
            leftClick.setTag(vipSet);

            // In a sale the prices are fixed text, not VipSet prices; rightBefore is set here but
            // is overwritten in the next block when a second plan exists.
            if(isSale){
                leftSalePrice.setText("¥ 6.98");
                rightBefore.setText("限时5.9折！");
            }else{
                leftSalePrice.setText("¥ " + decimalFormat.format(vipSet.getPrice()));
            }


            leftUnit.setText(vipSet.getUnit());
        }

        if(vipSetList.size() > 1){
            VipSet vipSet = vipSetList.get(1);

            rightClick.setTag(vipSet);

            if(isSale){
                rightSalePrice.setText("¥ 48.00");
                rightBefore.setText("4.9折！比原价优惠98元！");
            }else{
                rightSalePrice.setText("¥ " + decimalFormat.format(vipSet.getPrice()));
                // The saving is cut to a whole number: a before-price of 98.0 and a price of 48.5
                // give 49.5, which is shown as 49.
                rightBefore.setText("超值！优惠" + (int)(vipSet.getSaleBeforePrice() - vipSet.getPrice()) + "元");

            }

            rightUnit.setText(vipSet.getUnit());
        }

    }


    @Override
    public void Success(String api, Object data) {

        // Each response is matched by its API path string; paths not listed here are ignored.
        if(api.equals("habit/getVipPrice")){

            ArrayList<VipSet> vipSets = (ArrayList<VipSet>)data;
            // Clearing before addAll means a repeated response replaces the plans instead of
            // adding to them.
            if(vipSetList == null){
                vipSetList = new ArrayList<>();
            }
            vipSetList.clear();
            vipSetList.addAll(vipSets);
            loadVipPrice();
        }else if(api.equals("habit/getPaysapiUrl")){
            payUrl = (GetPayUrl)data;
            Application.tempNeedRefreshUser = true;

        }else if (api.equals("habit/getVipSale")){
            vipSale = (VipSale)data;

            if(vipSale == null){
                return;
            }

            // The window check is strict, so at exactly the start or end time no sale is shown.
            long now = new Date().getTime();
            if(vipSale.isActivate() && now > vipSale.getStartTime() && now < vipSale.getEndTime()){
                isSale = true;

                saleView.setVisibility(View.VISIBLE);

                saleText.setText(vipSale.getSaleText());

                // Starts the countdown; each tick in mHandler schedules the next one.
                mHandler.sendEmptyMessage(0);
            }

            // Runs even when there is no sale, so the cards are drawn again with the current
            // isSale.
            loadVipPrice();


        }else if(api.equals("habit/wxPrePay")){
            Application.tempNeedRefreshUser = true;

            // Copies the server's prepay fields into a PayReq and sends it through the shared
            // Application.api.
            WeChatPrePay weChatPrePay = (WeChatPrePay) data;
            PayReq payReq = new PayReq();
            payReq.appId = weChatPrePay.getAppId();
            payReq.partnerId = weChatPrePay.getMch_id();
            payReq.prepayId = weChatPrePay.getPrepayid();
            payReq.packageValue = weChatPrePay.getPackageValue();
            payReq.nonceStr = weChatPrePay.getNonce_str();
            payReq.timeStamp = weChatPrePay.getNonce_str();
            payReq.sign = weChatPrePay.getSign();
            Application.api.sendReq(payReq);


        }else if(api.equals("habit/alipay")){



            // Kept in a field because payRunnable reads it, so it must be set before the thread
            // starts.
            orderInfo = (String)data;



            // payV2 blocks until payment finishes, so it runs off the main thread and its result
            // comes back through mHandler.
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        }



    }

    @Override
    public void Failed(String api, String errMsg) {

        ToastHelper.show(this , errMsg);

    }


    @Override
    protected void onPause() {
        super.onPause();

        TCAgent.onPageEnd(this, this.getClass().getSimpleName());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the shared tempUser whenever this screen is destroyed.
        Application.tempUser = null;

        if(mHandler != null){
            // Drops pending countdown ticks and any queued pay result so that no view is updated
            // after destruction.
            mHandler.removeCallbacksAndMessages(null);

        }

        if(paySelectDialog != null){
            paySelectDialog = null;

        }

    }

    String orderInfo = "";
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(GetVipActivity.this);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderInfo, true);

            // Calls result.toString() with no null check, so it relies on payV2 returning a map.
            LogHelper.i(this.getClass() , "payRunnable result = " + result.toString());

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };


    /**
     * Created as a field on the main thread, so both the countdown and the pay results update
     * views on the main thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case 0 :
                    long now = new Date().getTime();

                    // Example: 3725 seconds left gives hour 1, minute 2 and second 5, shown as
                    // "01:02:05"; hours are taken modulo 24, so 90000 seconds shows hour 01.
                    long secondsLeft = (vipSale.getEndTime() - now) / 1000;
                    long hour = (secondsLeft / 60 / 60 % 24);
                    long minute = (secondsLeft / 60  % 60);
                    long second = (secondsLeft % 60);
                    String hours = hour + "";
                    String minutes = minute + "";
                    String seconds = second + "";

                    // Pads single digits to two, so 7 becomes "07".
                    if(hour < 10 ){
                        hours = "0" + hour;
                    }else if(hour == 0){
                        hours = "00";
                    }

                    if(minute < 10){
                        minutes = "0" + minute;
                    }else if(minute == 0){
                        minutes = "00";
                    }

                    if(second < 10){
                        seconds = "0" + second;
                    }else if(second == 0){
                        seconds = "00";
                    }


                    saleCountDown.setText(hours + ":" + minutes + ":" + seconds);

                    // Stops ticking and hides the banner once no time is left. Otherwise it
                    // schedules the next tick in one second.
                    if(secondsLeft <= 0){
                        saleView.setVisibility(View.GONE);
                    }else{
                        mHandler.sendEmptyMessageDelayed(0 , 1000);
                    }


                    break;

                case SDK_PAY_FLAG:

                    // The map comes from payRunnable, so this cast matches the type that payV2
                    // returns.
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastHelper.show(GetVipActivity.this , "支付成功");
                        // Sets the shared refresh flag only when the payment status shows success.
                        Application.tempNeedRefreshUser = true;
                    } else {
                        // 6001 不提示，其余状态提示支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {

                        } else {
                            ToastHelper.show(GetVipActivity.this , "支付失败");

                        }
                    }

                    break;
                default:
                    break;
            }

        }
    };

}
