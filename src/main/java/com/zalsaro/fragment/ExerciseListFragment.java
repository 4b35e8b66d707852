/*
 * Shows a list of exercises loaded from "exercise_list.php" and filtered by the "type" argument.
 * onCreateView reads that type, builds listUrlHelper and starts the first load, and setRefreshing
 * later reuses the same helper. Each row shows the item's title and edit time. For type "read" a
 * row also shows a button that sends a mark request with request code 1, and onResult shows that
 * response's message in a toast. Tapping a row opens QuestionShowActivity with the item's uid and
 * title.
 */
package com.zalsaro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.question.QuestionShowActivity;
import com.zalsaro.common.CommonListFragment;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ImageTextView;
import com.umeng.analytics.MobclickAgent;

public class ExerciseListFragment extends CommonListFragment{
	
	private String exerciseType;
	private UrlHelper listUrlHelper;
	
	@Override
	public View getItemView(int position,View convertView,ViewGroup parent,final JsonObject item){
		// Inflate a new row when there is no recycled view, or when the recycled view has no title
		// view and so is not one of this layout's rows.
		if(convertView==null||convertView.findViewById(R.id.title)==null){
			convertView=getInflater().inflate(R.layout.list_line_exercise_list,parent,false);
		}
		TextView title=(TextView)convertView.findViewById(R.id.title);
		TextView editTime=(TextView)convertView.findViewById(R.id.edit_time);
		
		title.setText(item.get("title"));
		editTime.setText(item.getTime("edit_time"));
		// Read once per bind and captured by the click listener, so each button marks the item it
		// was bound with.
		final int markId=item.getInt("uid");
		
		ImageTextView focuse=(ImageTextView)convertView.findViewById(R.id.focuse);
		focuse.setup(R.drawable.suggest_item_add,getString(R.string.board_manage_suggest_add),R.color.text_color_default,2);
		focuse.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Request code 1 sends the reply to the toast branch of onResult.
				UrlHelper url=new UrlHelper("HS_Mark/item");
				url.putParam("mark_id",markId);
				url.putParam("type",3);
				url.putParam("value",1);
				new HttpHelper(1,getActivity()).request(url,ExerciseListFragment.this);
			}
		});
		// Set on every bind because rows are recycled. INVISIBLE keeps the button's space, so rows
		// keep the same layout whatever the type.
		focuse.setVisibility("read".equals(exerciseType)?View.VISIBLE:View.INVISIBLE);
		return convertView;
	}
	
	@Override
	protected void onLazyLoad(){
		
	}
	
	@Override
	public void onItemClicked(View v,int position,long id,final JsonObject item){
		final String uid=item.get("uid");
		
		Intent intent=new Intent(getHostActivity(),QuestionShowActivity.class);
		intent.putExtra("uid",uid);
		intent.putExtra("title",item.get("title"));
		startActivity(intent);
	}
	

	@Override
	public void onResult(JsonObject result,int requestCode){
		// Only mark responses get a toast. Every response still goes on to the base class.
		if(requestCode==1){
			CustomToast.show(result.get("msg"));
		}
		super.onResult(result,requestCode);
	}
	
	@Override
	public void setRefreshing(boolean refreshing){
		super.setRefreshing(refreshing);
		if(refreshing){
			// A pull-to-refresh resets data_ver to 0 on the shared helper. The request below is
			// sent whether refreshing is true or false.
			listUrlHelper.putParam("data_ver",0);
		}
		new HttpHelper(getActivity()).request(listUrlHelper,this);
	}
	
	@Override
	public void onDataReceived(final JsonObject dataJson){
		// The received JSON is not used here. The rows are simply redrawn from the adapter's
		// current data.
		getAppendAdapter().notifyDataSetChanged();
	}
	
	@Override
	public UrlHelper buildUrl(){
		// Builds a new helper with the same path and type, but without the 300 argument that
		// listUrlHelper gets in onCreateView.
		UrlHelper urlHelper=new UrlHelper("exercise_list.php");
		urlHelper.putParam("type",exerciseType);
		return urlHelper;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		View view=inflater.inflate(R.layout.common_swipe_fragment,container,false);
		// Requires an arguments bundle holding "type". If no bundle was set, getArguments()
		// returns null and this line throws NullPointerException.
		exerciseType=getArguments().getString("type");
		bindViews(view);
		setEmptyTextResource(R.string.empty_exercise_message);
		
		// Must be assigned before setRefreshing runs, because setRefreshing uses listUrlHelper
		// without a null check.
		listUrlHelper=new UrlHelper("exercise_list.php",300);
		listUrlHelper.putParam("type",exerciseType);
		loadData(listUrlHelper);
		return view;
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume, so the analytics
		// start and end calls pair up.
		MobclickAgent.onPageEnd("ExerciseListFragment");
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("ExerciseListFragment");
	}
}
