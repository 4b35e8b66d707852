/*
 * Home screen pager. It gives the base pager the tab-list endpoint "main/tabs", creates a
 * MainListFragment for each page URL, adds no extra content, and returns null for both the
 * broadcast receiver and the intent filter.
 */
package com.zalsaro.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.CommonPagerFragment;

public class MainFragment extends CommonPagerFragment{

	public static MainFragment newInstance(String title){
		MainFragment mainFragment=new MainFragment();
		Bundle args=new Bundle();
		args.putString("title",title);
		mainFragment.setArguments(args);
		return mainFragment;
	}

	@Override
	protected CommonFragment createPageFragment(String pageUrl){
		return MainListFragment.newInstance(pageUrl);
	}

	@Override
	protected String getDefaultTitle(){
		return "主页";
	}

	@Override
	protected void initContent(){
		
	}

	@Override
	protected String getRequestUrl(){
		return "main/tabs";
	}

	@Override
	protected BroadcastReceiver createReceiver(){
		return null;
	}

	@Override
	protected IntentFilter createIntentFilter(){
		return null;
	}
}
