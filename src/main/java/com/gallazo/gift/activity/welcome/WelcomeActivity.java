/*
 * Shows a splash screen with one of five backgrounds chosen at random, ignores the back key, and
 * finishes itself after three seconds.
 */
package com.gallazo.gift.activity.welcome;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.gallazo.gift.R;
import com.gallazo.gift.base.BaseActivity;

import java.util.Random;

public class WelcomeActivity extends BaseActivity{
	private final int DELAY_TIME=3000;
	int[] pics={R.drawable.welcome1,R.drawable.welcome2,R.drawable.welcome3,R.drawable.welcome4,R.drawable.welcome5};
	int num;
	View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		initRandow();
		initWidget();
		// Finishes after DELAY_TIME milliseconds whatever the user does.
		new Handler().postDelayed(new Runnable(){
			
			@Override
			public void run() {
				finish();
			}
		}, DELAY_TIME);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean hendled=false;
		// Consuming back keeps the splash from being dismissed early.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			hendled=true;
		}else{
			hendled=super.onKeyDown(keyCode, event);
		}
		return hendled;
	}

	private void initWidget() {
		view=findViewById(R.id.activity_welcome_ll);
		view.setBackgroundDrawable(getResources().getDrawable(pics[num]));
	}

	private void initRandow() {
		Random random=new Random();
		int r=random.nextInt();
		// r%5 lies in -4..4 because r may be negative, and abs maps it to 0..4; for example, r =
		// -7 gives -2, then 2.
		num=Math.abs(r%5);
	}
}
