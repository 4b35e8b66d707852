/*
 * Feeds a grid of avatar URL strings into CircleImageView cells. Each string is resolved with
 * Utils.resolveUrl and loaded with default_profile as the placeholder. A ViewHolder kept in the
 * view tag lets recycled cells reuse their image view.
 */
package com.zalsaro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CircleImageView;

import java.util.List;

public class DefaultAvatarAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> avatars;
	
	public DefaultAvatarAdapter(Context context, List<String> avatars) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.avatars = avatars;
	}

	public String getAvatar(int i) {
		// Throws when avatars is null or i is out of range, even though getCount treats null as
		// empty.
		return avatars.get(i);
	}

	@Override
	public int getCount() {
		return avatars != null ? avatars.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return getAvatar(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			// With a null root, the item layout's own root layout parameters are not applied and
			// the grid supplies its defaults.
			convertView = inflater.inflate(R.layout.gridview_item_avatar, null);
			viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.default_avatar);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AppImageLoader.loadImageWithPlaceholder(context, viewHolder.avatarView,
                Utils.resolveUrl(getAvatar(position)), R.drawable.default_profile);
		return convertView;
	}
	
	private class ViewHolder{
		ImageView avatarView;
	}
}
