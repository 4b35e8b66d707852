/*
 * List page for one subject URL. When the "update_material" broadcast arrives, it removes its
 * cached data and forces a refresh. The receiver is registered on the host activity in initView
 * and unregistered there in onDestroy, so the two calls must stay paired.
 */
package com.zalsaro.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.ParentListFragment;
import com.umeng.analytics.MobclickAgent;

public class MaterialListFragment extends ParentListFragment{
	
	public static MaterialListFragment newInstance(String url){
		MaterialListFragment materialListFragment=new MaterialListFragment();
		Bundle args=new Bundle();
		args.putString("url",url);
		materialListFragment.setArguments(args);
		return materialListFragment;
	}
	
	@Override
	protected void initView(View view){
		IntentFilter filter=new IntentFilter("com.zalsaro.anim_broadcast.update_material");
		getHostActivity().registerReceiver(updateReceiver,filter);
	}

	/**
	 * Created in a field initializer, so it exists before initView registers it.
	 */
	private BroadcastReceiver updateReceiver=new BroadcastReceiver(){

		@Override
		public void onReceive(Context context,Intent intent){
			//清除本地缓存的数据
			LocalJsonCache.remove(urlHelper);
			// Runs after the cache entry is removed, so the refresh does not depend on the old
			// cached data.
			setRefreshing(true);
		}
	};
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// initView must have registered the receiver by this point. Unregistering a receiver that
		// was never registered throws IllegalArgumentException.
		getHostActivity().unregisterReceiver(updateReceiver);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("MaterialListFragment");
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("MaterialListFragment");
	}
}
