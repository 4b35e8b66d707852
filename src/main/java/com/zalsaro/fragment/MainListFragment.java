/*
 * Home tab list page. When data loads, it builds a header from the "head" object, then passes the
 * data to the base list. The header holds a notice, the exam year, a message, a countdown circle,
 * a horizontal calendar strip and a background image. The header view is inflated once and reused:
 * on each load it is removed from the adapter, filled again and added back. Tapping the exam year
 * opens BasicSettingActivity for a result, and an OK result starts a refresh. onResult handles
 * request codes 123 (share popup) and 123456 (toast).
 */
package com.zalsaro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.mine.BasicSettingActivity;
import com.zalsaro.adapter.CalendarAdapter;
import com.zalsaro.common.BaseListFragment;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.CalendarEntity;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CountdownView;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainListFragment extends BaseListFragment{
	
	/**
	 * These views belong to headView and are bound once by initViews.
	 */
	TextView noticeView;
	TextView examYearView;
	TextView messageView;
	TextView countTitleView;
	TextView countNumView;
	RecyclerView recyclerView;
	ImageView imageView;
	CountdownView countdownView;
	RelativeLayout circularLayout;
	LinearLayout containerLayout;
	private View headView;
	
	public static MainListFragment newInstance(String url){
		MainListFragment mainListFragment=new MainListFragment();
		Bundle args=new Bundle();
		args.putString("url",url);
		mainListFragment.setArguments(args);
		return mainListFragment;
	}
	
	private void initViews(View view){
		noticeView=(TextView)view.findViewById(R.id.tv_notice);
		examYearView=(TextView)view.findViewById(R.id.tv_exam_year);
		messageView=(TextView)view.findViewById(R.id.tv_message);
		countTitleView=(TextView)view.findViewById(R.id.tv_count_title);
		countNumView=(TextView)view.findViewById(R.id.tv_count_num);
		recyclerView=(RecyclerView)view.findViewById(R.id.recycler_view);
		imageView=(ImageView)view.findViewById(R.id.image);
		countdownView=(CountdownView)view.findViewById(R.id.countDownView);
		circularLayout=(RelativeLayout)view.findViewById(R.id.ll_circular);
		containerLayout=(LinearLayout)view.findViewById(R.id.ll_container);
	}
	
	@Override
	protected void initData(){
	}
	
	/**
	 * On a reload the old header is removed first, so refreshes never stack copies. If jsonObject
	 * is null, the header stays removed or is never added.
	 */
	private void setHeadData(JsonObject jsonObject){
		if(headView==null){
			// Inflating with a null parent drops the layout parameters set on the XML root. The
			// adapter's header handling decides the row size.
			headView=getInflater().inflate(R.layout.main_head_view,null);
			initViews(headView);
		}else{
			adapter.removeHeaderView(headView);
		}
		if(jsonObject!=null){
			final String image=jsonObject.get("image");
			final JsonObject note=jsonObject.getJsonObject("note");
			final String examYear=jsonObject.get("exam_year");
			final String message=jsonObject.get("message");
			final JsonObject circular=jsonObject.getJsonObject("circular");
			if(note!=null){
				noticeView.setText(note.get("title"));
				int color=note.getColor("color");
				// A color of 0 is taken to mean "not given", and the layout's text color is kept.
				if(color!=0){
					noticeView.setTextColor(color);
				}
				noticeView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						Utils.openRouteWithObject(getHostActivity(),note.get("action"),note.get("action_url"),note);
					}
				});
			}
			
			examYearView.setText(examYear);
			messageView.setText(message);
			if(circular!=null){
				countTitleView.setText(circular.get("title"));
				String circularMsg=circular.get("msg");
				countNumView.setText(circularMsg);
				// Longer values get a smaller font and are pushed down. For example, "120" gives
				// 30sp with a 0 px margin, and "1200" gives 24sp with a 10 px margin. Both
				// branches set the values, so a reused header never keeps the previous size.
				if(circularMsg.length()>3){
					countNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
					RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)countNumView.getLayoutParams();
					layoutParams.topMargin=10;
					countNumView.setLayoutParams(layoutParams);
				}else{
					countNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
					RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)countNumView.getLayoutParams();
					layoutParams.topMargin=0;
					countNumView.setLayoutParams(layoutParams);
				}
				
				int mainColor=circular.getColor("color");
				if(mainColor!=0){
					countdownView.setCircleColor(mainColor);
				}
				circularLayout.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						Utils.openRouteWithObject(getHostActivity(),circular.get("action"),circular.get("action_url"),circular);
					}
				});
				
			}
			
			examYearView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					Intent intent=new Intent(getHostActivity(),BasicSettingActivity.class);
					intent.putExtra("type",3);
					// Request code 0 is not checked in onActivityResult. Any RESULT_OK from any
					// started activity triggers a refresh.
					MainListFragment.this.startActivityForResult(intent,0);
				}
			});
			// calendar list
			List<JsonObject> array=jsonObject.getList("weekarray");
			// A new calendar adapter is set only for a non-empty list. Otherwise the previous
			// calendar, if any, stays.
			if(array!=null&&array.size()>0){
				// A span count of 1 with HORIZONTAL orientation gives a single row of days that
				// scrolls sideways.
				recyclerView.setLayoutManager(new GridLayoutManager(getHostActivity(),1,GridLayoutManager.HORIZONTAL,false));
				
				List<CalendarEntity> cds=new ArrayList<>();
				for(JsonObject cd:array){
					String week=cd.get("week");
					String day=cd.get("day");
					String color=cd.get("color");
					cds.add(new CalendarEntity(week,day,color));
				}
				recyclerView.setAdapter(new CalendarAdapter(cds));
			}
			AppImageLoader.loadImage(getHostActivity(),imageView,image);
			// Posted so it runs after layout, when containerLayout has a measured height. The
			// image then takes that height at full width, so it fills the area behind the content.
			containerLayout.post(new Runnable(){
				@Override
				public void run(){
					int height=containerLayout.getHeight();
					FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,height);
					imageView.setLayoutParams(params);
				}
			});
			// addHeaderView
			adapter.addHeaderView(headView);
		}
		
	}
	
	@Override
	public void onDataLoaded(JsonObject dataJSON){
		// setHeadData accepts a null head and then leaves the header out.
		JsonObject headJson=dataJSON.getJsonObject("head");
		setHeadData(headJson);
		super.onDataLoaded(dataJSON);
	}
	
	@Override
	public void onResult(JsonObject jsonObject,int requestCode){
		if(requestCode==123){
			// Code 123 opens the share popup for this response, using its uid. Code 123456 shows
			// the response message. All other codes go to the base class.
			Utils.showSharePopup(getHostActivity(),mRvContentList,jsonObject,MainListFragment.this,"app",jsonObject.get("uid"));
		}else if(requestCode==123456){
			CustomToast.show(jsonObject.get("msg"));
		}else{
			super.onResult(jsonObject,requestCode);
		}
	}
	
	@Override
	protected boolean isRequestEnabled(){
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		// Any successful result refreshes the list, which rebuilds the header with the new
		// setting.
		if(resultCode==Activity.RESULT_OK){
			setRefreshing(true);
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("MainListFragment");
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("MainListFragment");
	}
}
