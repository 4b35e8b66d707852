/*
 * Subject pager. It gets its tabs from "subject/tabs" and builds a MaterialListFragment for each
 * page URL. Its action button opens CourseManageActivity. It listens for the "update_material_top"
 * broadcast. On that broadcast it drops the cached tab response, makes the broadcast's subject_id
 * the current URL and reloads, either now if the page is visible or through the lazy flag.
 */
package com.zalsaro.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.zalsaro.R;
import com.zalsaro.activity.study.course.CourseManageActivity;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.CommonPagerFragment;
import com.zalsaro.common.LocalJsonCache;
import com.umeng.analytics.MobclickAgent;

public class MaterialFragment extends CommonPagerFragment{
	
	public static MaterialFragment newInstance(String title){
		MaterialFragment materialFragment=new MaterialFragment();
		Bundle args=new Bundle();
		args.putString("title",title);
		materialFragment.setArguments(args);
		return materialFragment;
	}
	
	@Override
	public CommonFragment createPageFragment(String pageUrl){
		return MaterialListFragment.newInstance(pageUrl);
	}
	
	@Override
	protected String getDefaultTitle(){
		return getString(R.string.fragment_title_material);
	}
	
	@Override
	protected void initContent(){
		// Clears the menu before the action button is shown, so the action bar has only this
		// page's button.
		clearMenu();
		showActionButton(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				MaterialFragment.this.startActivity(new Intent(MaterialFragment.this.getActivity(),CourseManageActivity.class));
			}
		});
	}
	
	@Override
	protected String getRequestUrl(){
		return "subject/tabs";
	}
	
	@Override
	protected BroadcastReceiver createReceiver(){
		return new BroadcastReceiver(){
			@Override
			public void onReceive(Context context,Intent intent){
				// Removes the cached response stored under urlHelper before the reload that
				// follows.
				LocalJsonCache.remove(urlHelper);
				setCurrentUrl(intent.getStringExtra("subject_id"));
				// The flag is set whether or not the page is visible. onLazyLoad runs here only
				// when userVisible is true.
				lazyEnabled=true;
				if(userVisible){
					onLazyLoad();
				}
			}
		};
	}
	
	@Override
	protected IntentFilter createIntentFilter(){
		return new IntentFilter("com.zalsaro.anim_broadcast.update_material_top");
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("MaterialFragment");
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("MaterialFragment");
	}
}
