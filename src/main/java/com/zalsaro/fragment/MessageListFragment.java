/*
 * Lists messages from "message/list" filtered by the "type" argument. Each row shows the sender's
 * nickname and avatar, the title, a short edit time and an unread dot. Tapping the avatar opens
 * UserInfoActivity for the sender. Tapping the row opens the item's action route and hides its
 * dot. onCreateView builds listUrlHelper and starts the first load, and setRefreshing reuses that
 * helper, resetting data_ver to 0 on a pull-to-refresh.
 */
package com.zalsaro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.mine.UserInfoActivity;
import com.zalsaro.common.CommonListFragment;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class MessageListFragment extends CommonListFragment{
	
	private String messageType;
	private UrlHelper listUrlHelper;
	
	public static MessageListFragment newInstance(Boolean isMarked,String type){
		MessageListFragment messageListFragment=new MessageListFragment();
		Bundle args=new Bundle();
		args.putString("type",type);
		args.putBoolean("is_marked",isMarked);
		messageListFragment.setArguments(args);
		return messageListFragment;
	}
	
	@Override
	public View getItemView(int position,View convertView,ViewGroup parent,final JsonObject item){
		// Reinflate when there is no recycled view, or when the recycled view has no title view
		// and so is not a message row.
		if(convertView==null||convertView.findViewById(R.id.title)==null){
			convertView=getInflater().inflate(R.layout.list_line_message,parent,false);
		}
		TextView name=(TextView)convertView.findViewById(R.id.name);
		TextView title=(TextView)convertView.findViewById(R.id.title);
		final ImageView indicator=(ImageView)convertView.findViewById(R.id.indicator);
		TextView editTime=(TextView)convertView.findViewById(R.id.edit_time);
		ImageView image=(ImageView)convertView.findViewById(R.id.image);
		// The listener is replaced on every bind, so it always uses the user_id of the item
		// currently shown.
		image.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Intent intent=new Intent(getHostActivity(),UserInfoActivity.class);
				intent.putExtra("url","user/userInfo?user_id="+item.get("user_id"));
				launchActivity(intent);
			}
		});
		title.setText(item.get("title"));
		// The dot shows when is_read is false.
		indicator.setVisibility(item.getBool("is_read")?View.GONE:View.VISIBLE);
		editTime.setText(item.getShortTime("edit_time"));
		// Reset to the default before the async load, so a recycled row does not briefly show the
		// previous sender's avatar.
		image.setImageResource(R.drawable.default_profile);
		
		String nickName=item.get("nick_name");
		String avatar=item.get("avatar");
		name.setText("来自："+nickName);
		AppImageLoader.loadImageWithPlaceholder(getHostActivity(),image,Utils.resolveUrl(avatar),R.drawable.default_profile);
		
		// Row taps are handled by this listener, and onItemClicked is left empty.
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Utils.openRouteWithObject(getHostActivity(),item.get("action"),item.get("action_url"),item);
				// Only the view is hidden. The item's is_read value is not changed, so a later
				// rebind shows the dot again according to is_read.
				indicator.setVisibility(View.GONE);
			}
		});
		
		return convertView;
	}
	
	@Override
	protected void onLazyLoad(){
		
	}
	
	@Override
	public void onItemClicked(View v,int position,long id,final JsonObject item){
		
	}
	
	@Override
	public void setRefreshing(boolean refreshing){
		super.setRefreshing(refreshing);
		if(refreshing){
			listUrlHelper.putParam("data_ver",0);
		}
		new HttpHelper(getActivity()).request(listUrlHelper,this);
	}
	
	@Override
	public void onDataReceived(final JsonObject dataJson){
		// Marks the received object as read, then redraws the rows from the adapter's data.
		dataJson.put("is_read",true);
		getAppendAdapter().notifyDataSetChanged();
	}
	
	@Override
	public UrlHelper buildUrl(){
		UrlHelper urlHelper=new UrlHelper("message/list");
		urlHelper.putParam("type",messageType);
		return urlHelper;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		View view=inflater.inflate(R.layout.common_swipe_fragment,container,false);
		messageType=getArguments().getString("type");
		bindViews(view);
		setEmptyTextResource(R.string.empty_message_message);
		// The same path and type as buildUrl, but with the extra 300 argument. setRefreshing
		// depends on this field being set here.
		listUrlHelper=new UrlHelper("message/list",300);
		listUrlHelper.putParam("type",messageType);
		loadData(listUrlHelper);
		return view;
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("MessageListFragment");
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("MessageListFragment");
	}
}
