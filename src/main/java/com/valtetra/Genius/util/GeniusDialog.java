/*
 * Shows and fades out progress and result dialogs, given both the Dialog and its content view.
 * Each show method sets the view's text, resets its alpha to 1 and shows the dialog. For results
 * it also sets a success or failure icon and green or red text. Each hide method fades the view to
 * transparent over 1.2 seconds and dismisses the dialog when the fade ends.
 */
package com.valtetra.Genius.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtetra.Genius.R;

public class GeniusDialog {
	/*显示正在执行的Dialog*/
	public static void StartIsDoing(Context context,final Dialog isDoing,final View v,String desc){
		((TextView) v.findViewById(R.id.text)).setText(desc);
		// Alpha goes back to 1 because a previous hide left the view at 0.
		v.setAlpha(1);
		isDoing.show();
	}
	
	/*渐变隐藏正在执行的Dialog*/
	public static void hideIsDoing(final Dialog isDoing,final View v){
		AlphaAnimation aa = new AlphaAnimation(1.0f,0.0f);   
		aa.setDuration(1200); 
		aa.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				v.clearAnimation();
				// The animation changes only how the view is drawn, so alpha is set to 0 after
				// clearing it to keep the view from reappearing before dismissal.
				v.setAlpha(0);
				isDoing.dismiss();
			}
		});
		// With a null view no fade starts, the listener never fires and the dialog stays shown.
		if(v!=null){
			v.setAlpha(1);
			v.startAnimation(aa);	
		}
		
	}
	
	/*显示执行结果提示Dialog*/
	public static void startHint(Context context,final Dialog hint,final View v,String desc,boolean isSuccess){
		if(isSuccess){
			((ImageView) v.findViewById(R.id.image)).setImageBitmap(common.readBitMap(context ,R.drawable.icon_success, false));
			((TextView) v.findViewById(R.id.text)).setTextColor(Color.GREEN);
		}else{
			((ImageView) v.findViewById(R.id.image)).setImageBitmap(common.readBitMap(context ,R.drawable.icon_faild, false));
			((TextView) v.findViewById(R.id.text)).setTextColor(Color.RED);
		}
		
		((TextView) v.findViewById(R.id.text)).setText(desc);
		v.setAlpha(1);
		hint.show();
	}
	
	/*渐变隐藏执行结果提示Dialog*/
	public static void hideHint(final Dialog hint,final View v){
		AlphaAnimation aa = new AlphaAnimation(1.0f,0.0f);   
		aa.setDuration(1200); 
		aa.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				v.clearAnimation();
				v.setAlpha(0);
				hint.dismiss();
			}
		});
		// The dialog is dismissed only when this fade ends, and v is not checked for null here.
		v.startAnimation(aa);
	}
}
