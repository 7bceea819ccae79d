/*
 * Entry screen that decides where the app starts. On the first open it plays a staged sequence of
 * animated lines and then shows a begin button; that button stores the first-open flag as false
 * and opens login. On later opens it shows the logo and, after 900 ms, SplashRunnable routes to
 * the lock screen, the habit list or login, depending on the stored token and lock_key. onPause
 * cancels the pending routing run and onResume posts it again, so routing happens only while the
 * screen is visible.
 */
package com.zallavan.habit.acty;

import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zallavan.habit.widget.FontButton;
import com.hanks.htextview.scale.ScaleTextView;
import com.tendcloud.tenddata.TCAgent;

public class SplashActivity extends Activity {

	private ScaleTextView guideText1;
	private ScaleTextView guideText2;
	private ScaleTextView guideText3;
	private ScaleTextView guideText4;
	private ScaleTextView guideText5;

	private ImageView imgShadow;
	private ImageView imgLogo;
	/**
	 * handler and splashRunnable are set only on the non-first-open path. Their null checks in
	 * onResume and onPause keep the guide path from scheduling any routing.
	 */
	private Handler handler;
	private SplashRunnable splashRunnable;
	private FontButton beginBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_splash);

		beginBtn = (FontButton) findViewById(R.id.begin);

		guideText1 = (ScaleTextView) findViewById(R.id.guide_text1);
		guideText2 = (ScaleTextView) findViewById(R.id.guide_text2);
		guideText3 = (ScaleTextView) findViewById(R.id.guide_text3);
		guideText4 = (ScaleTextView) findViewById(R.id.guide_text4);
		guideText5 = (ScaleTextView) findViewById(R.id.guide_text5);

		imgShadow = (ImageView) findViewById(R.id.poster_shadow);
		imgLogo = (ImageView) findViewById(R.id.logo);



		beginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing false here means the guide plays only until the user taps begin. Leaving
                // during the animation shows it again on the next launch.
                HabitSharedPre.instance().setBoolean("is_first_open", false);
                Intent intent = new Intent(SplashActivity.this,LoginActivity.class);
                startActivity(intent);
                SplashActivity.this.finish();
            }
        });

		// The flag defaults to true when it has never been stored, so a fresh install sees the
		// guide.
		boolean first_open = HabitSharedPre.instance().getBooleanDefTrue("is_first_open");

		if(first_open){
			imgLogo.setVisibility(View.GONE);
			imgShadow.setVisibility(View.VISIBLE);
			guideText1.animateText("你总是用一生来等待新生活");

			// Each line is started from the previous line's delayed callback. Lines begin at 0,
			// 1000, 2500, 4000 and 5500 ms, and the button appears at 6500 ms.
			guideText1.postDelayed(new Runnable() {
				@Override
				public void run() {
					guideText2.animateText("但");

					guideText2.postDelayed(new Runnable() {
						@Override
						public void run() {
							guideText3.animateText("你只能活在此时此刻");

							guideText3.postDelayed(new Runnable() {
								@Override
								public void run() {
									guideText4.animateText("你所等待的未来");

									guideText4.postDelayed(new Runnable() {
										@Override
										public void run() {
											guideText5.animateText("就在现在");
											guideText5.postDelayed(new Runnable() {
												@Override
												public void run() {
													beginBtn.setVisibility(View.VISIBLE);
												}
											},1000);									}
									},1500);
								}
							},1500);
						}
					},1500);
				}
			},1000);
			// The button is hidden right away; the delayed callback above shows it once the last
			// line has started.
			beginBtn.setVisibility(View.GONE);
		}else {
			imgLogo.setVisibility(View.VISIBLE);
			imgShadow.setVisibility(View.GONE);
			beginBtn.setVisibility(View.GONE);
			handler = new Handler();
			splashRunnable = new SplashRunnable();
			// onResume, which follows onCreate, removes and reposts this run. The 900 ms delay is
			// therefore counted from onResume, and only one run is pending.
			handler.postDelayed(splashRunnable, 900);// 打开定时器，执行操作
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onPageStart(this, this.getClass().getSimpleName() );
		// The routing run that onPause removed is posted again, once, so a return to the screen
		// still leads on.
		if (handler != null && splashRunnable != null) {
			handler.removeCallbacks(splashRunnable);
			handler.postDelayed(splashRunnable, 900);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this, this.getClass().getSimpleName() );
		if (handler != null && splashRunnable != null) {
			handler.removeCallbacks(splashRunnable);
		}
	}

	private class SplashRunnable implements Runnable {
		@Override
		public void run() {
			// A non-empty token counts as signed in. A non-null lock_key then sends the user
			// through LockActivity first. Each branch calls finish, so Back does not return to the
			// splash.
			if(!TextUtils.isEmpty(HabitSharedPre.instance().getString("token"))){
				if(HabitSharedPre.instance().getString("lock_key")!=null){
					Intent intent = new Intent(SplashActivity.this,LockActivity.class);
					startActivity(intent);
					SplashActivity.this.finish();
				}else {
					Intent intent = new Intent(SplashActivity.this,HabitListActivity.class);
					startActivity(intent);
					SplashActivity.this.finish();
				}
			}else {
				Intent intent = new Intent(SplashActivity.this,LoginActivity.class);
				startActivity(intent);
				SplashActivity.this.finish();
			}
		}
	}

}
