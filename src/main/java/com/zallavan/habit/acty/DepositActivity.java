/*
 * Shows the deposit incentive screen for one habit, read from Application.tempDepositHabit, and
 * lets the user pay the deposit. onCreate shows one of three layouts (unpaid, paid or refund)
 * based on the habit's recharge flag and state. The pay button opens a PaySelectDialog constructed
 * with this activity as its listener, so API results arrive in Success, keyed by one of three api
 * names. Each name starts a different payment path: posting a returned pay URL on a worker thread,
 * sending a WeChat PayReq, or running an Alipay PayTask on a worker thread. The Alipay result
 * comes back to payHandler on the main thread. A WeChat payment is reflected in onResume through
 * Application.WechatPayRequest.
 */
package com.zallavan.habit.acty;

import com.zallavan.habit.AliPayResult;
import com.zallavan.habit.Application;
import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.api.PayRequest;
import com.zallavan.habit.model.GetPayUrl;
import com.zallavan.habit.model.Habit;
import com.zallavan.habit.model.WeChatPrePay;
import com.zallavan.habit.util.LogHelper;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;
import com.zallavan.habit.widget.FontTextView;
import com.zallavan.habit.widget.PaySelectDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tendcloud.tenddata.TCAgent;

import java.util.Map;

public class DepositActivity extends Activity implements OnApiListener {

    private FontTextView habitTitle;
    private FontTextView sendVipTitle;
    private TextView sendVipIcon;

    private View unPayLayout;
    private View payedLayout, refundLayout;
    private FontTextView refundTitle, refundText;
    private FontTextView depositTotal;
    private Habit habit;
    private GetPayUrl payUrl;
    private PaySelectDialog paySelectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deposit);
        Util.setStatusBarColor(this);

        habitTitle = findViewById(R.id.title);

        sendVipTitle = findViewById(R.id.send_vip_title);
        sendVipIcon = findViewById(R.id.send_vip_icon);

        unPayLayout = findViewById(R.id.unpay_layout);
        payedLayout = findViewById(R.id.payed_layout);
        refundLayout = findViewById(R.id.refund_layout);
        refundTitle = findViewById(R.id.refund_title);
        refundText = findViewById(R.id.refund_text);
        depositTotal = findViewById(R.id.deposit_total);

        // Returning here skips all view setup. finish() inside onCreate makes Android go straight
        // to onDestroy, so onResume never touches the unset layouts.
        habit = Application.tempDepositHabit;
        if (habit == null){
            finish();
            ToastHelper.show(this, "发生异常，无法获取到目标数据");
            return;
        }

        habitTitle.setText(habit.getName()+" | 目标激励计划");

        // Start time in milliseconds is compared with a fixed cutoff. Habits started before it get
        // the 30-day VIP wording; all others get the 7-day wording.
        if (habit.getStartTime() < 1519833600000L) {
            sendVipTitle.setText("再赠送30天VIP");
            sendVipIcon.setText("价值12元");
        } else {
            sendVipTitle.setText("再赠送7天VIP");
            sendVipIcon.setText("特权体验");
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDepositClick();
            }
        });

        findViewById(R.id.vip_shower).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DepositActivity.this, SetActivity.class);
                startActivity(intent);
            }
        });

        depositTotal.setText(habit.getDepositTotal()+"");
        // Recharged and in progress shows the paid layout; recharged and done shows the refund
        // layout, worded by isRefund. Not recharged and in progress shows the unpaid layout. Every
        // other combination leaves the layouts as the XML defines them.
        if (habit.isRechargeSucceed()){ // 充值完成
            if (habit.getState() == Habit.HABIT_STATE_ING){ // 进行中
                payedLayout.setVisibility(View.VISIBLE);
                unPayLayout.setVisibility(View.GONE);
                refundLayout.setVisibility(View.GONE);
            } else if (habit.getState() == Habit.HABIT_STATE_DONE){ // 成功
                payedLayout.setVisibility(View.GONE);
                unPayLayout.setVisibility(View.GONE);
                refundLayout.setVisibility(View.VISIBLE);

                if (habit.isRefund()){ // 已退款
                    refundTitle.setText("契约金已归还");
                    refundText.setText("恭喜您，完成了该目标。\n我们已将您缴纳的5元契约金，全数原路退款。\n遇到任何问题，请通过设置中的意见反馈联系我们，并留下联系方式。");
                } else {
                    refundTitle.setText("契约金退款中...");
                    refundText.setText("恭喜您，完成了该目标。\n您缴纳的5元契约金，正在处理退款中，预计将于1个工作日内完成。\n遇到任何问题，请通过设置中的意见反馈联系我们，并留下联系方式。");
                }

            } else if (habit.getState() == Habit.HABIT_STATE_FAIL){ // 失败
            } else if (habit.getState() == Habit.HABIT_STATE_ABANDON){ // 放弃
            }
        } else { // 充值未完成
            if (habit.getState() == Habit.HABIT_STATE_ING){ // 进行中
                payedLayout.setVisibility(View.GONE);
                unPayLayout.setVisibility(View.VISIBLE);
                refundLayout.setVisibility(View.GONE);

                HabitSharedPre.instance().getString("alipayId");

            } else if (habit.getState() == Habit.HABIT_STATE_DONE){ // 成功
                // 跳过
            } else if (habit.getState() == Habit.HABIT_STATE_FAIL){ // 失败
                // 跳过
            } else if (habit.getState() == Habit.HABIT_STATE_ABANDON){ // 放弃
                // 跳过
            }
        }
    }

    private void payDepositClick() {
        // The dialog is built lazily and reused. The isShowing check keeps repeated taps from
        // showing it twice.
        if (paySelectDialog == null){
            paySelectDialog = new PaySelectDialog(this, 1, habit.getHabitId(), this);
        }
        if (!paySelectDialog.isShowing()){
            paySelectDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, this.getClass().getSimpleName());

        // The flag is consumed here, so the paid layout is forced once for each time the flag is
        // set.
        if (Application.WechatPayRequest) {
            Application.WechatPayRequest = false;
            payedLayout.setVisibility(View.VISIBLE);
            unPayLayout.setVisibility(View.GONE);
            refundLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void Success(String api, Object object) {

        // Dispatches on the api name passed back with the result; an unmatched name does nothing.
        if (api.equals("habit/getPaysapiDepositUrl")){
            payUrl = (GetPayUrl) object;
            // The pay URL and its parameters stay in payUrl, which sendPostTask reads on its own
            // thread.
            Application.tempNeedRefreshUser = true;
            new Thread(sendPostTask).start();
        } else if (api.equals("habit/wxPrePay")){
            WeChatPrePay prePay = (WeChatPrePay) object;
            // Copies the prepay fields from the server into a PayReq and sends it through
            // Application.api. The outcome is not delivered here; onResume checks
            // Application.WechatPayRequest instead.
            PayReq request = new PayReq();
            request.appId = prePay.getAppId();
            request.partnerId = prePay.getMch_id();
            request.prepayId = prePay.getPrepayid();
            request.packageValue = prePay.getPackageValue();
            request.nonceStr = prePay.getNonce_str();
            request.timeStamp = prePay.getNonce_str();
            request.sign = prePay.getSign();

            Application.api.sendReq(request);

            Application.tempNeedRefreshDetail = true;

        } else if (api.equals("habit/alipay")){
            // orderInfo is written before the thread starts, so payRunnable reads this order's
            // value.
            orderInfo = (String) object;
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

    }

    @Override
    public void Failed(String api, String msg) {
        ToastHelper.show(this, msg);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, this.getClass().getSimpleName());
    }

    /**
     * Order string from the server for the Alipay branch, read only by payRunnable.
     */
    String orderInfo = "";
    Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(DepositActivity.this);
            // payV2 blocks until the payment UI finishes, which is why it runs on a separate
            // thread rather than the main thread.
            Map<String, String> result = alipay.payV2(orderInfo, true);
            LogHelper.i(getClass(), "payRunnable result = "+result.toString());

            // 支付宝支付结果
            Message msg = new Message();
            // 30 is the code that payHandler's switch matches to parse an Alipay result.
            msg.what = 30;
            msg.obj = result;
            payHandler.sendMessage(msg);
        }
    };
    /**
     * Created without a Looper argument during field initialization, so it is bound to the thread
     * that constructs the activity. handleMessage therefore runs there and may change views.
     */
    Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 30: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    // 同步返回需要验证的信息
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastHelper.show(DepositActivity.this, "支付成功");
                        // Success switches to the paid layout right away, without waiting for the
                        // server.
                        payedLayout.setVisibility(View.VISIBLE);
                        unPayLayout.setVisibility(View.GONE);
                        refundLayout.setVisibility(View.GONE);

                        // Sets the shared detail refresh flag after a successful payment.
                        Application.tempNeedRefreshDetail = true;

                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")){
                            // 用户取消
                        } else {
                            ToastHelper.show(DepositActivity.this, "支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    Runnable sendPostTask = new Runnable(){
        @Override
        public void run() {
            // Posts payUrl's parameters to its URL on this worker thread. The response string is
            // put in a Bundle under "value" and sent to payHandler.
            String result = PayRequest.sendPost(payUrl.getUrl(), payUrl.getParam());
            LogHelper.i(getClass(), "sendPostTask result = "+result);

            Message hmsg = new Message();
            Bundle data = new Bundle();
            data.putString("value", result);
            hmsg.setData(data);
            payHandler.sendMessage(hmsg);

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses the dialog and drops the reference so no dialog window stays attached once the
        // activity is gone.
        if (paySelectDialog != null){
            paySelectDialog.dismiss();
            paySelectDialog = null;
        }
    }
}
