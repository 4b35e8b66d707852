/*
 * Plays a one-second transition and then closes itself. The night_or_day preference picks the day
 * or night background and image. The image then slides up from one parent height below into place,
 * and finish is called when the animation ends.
 */
package com.zalsaro.activity.question;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.util.PrefHelper;

public class QuestionAnimActivity extends CommonActivity {

	@Override
	public int getLayoutId() {
		return R.layout.activity_question_anim;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View backgroundImg = findViewById(R.id.anim_background_img);
		ImageView animImg = (ImageView) findViewById(R.id.anim_img_night_day);
		// A true value selects the day images; a missing value defaults to night.
		boolean light = PrefHelper.getBoolean2("night_or_day", false);
		if (light) {
			backgroundImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.day_background));
			animImg.setImageResource(R.drawable.day_anim_img);
		} else {
			backgroundImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_background));
			animImg.setImageResource(R.drawable.night_anim_img);
		}

		// Only the Y offset changes, from 1.0 to 0.0 of the parent height, so the image rises from
		// just below the parent to its laid-out position.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(1000);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
			}
		});
		animImg.startAnimation(animation);
	}
}
