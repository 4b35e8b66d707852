/*
 * Shows a single disabled row inflated from list_view_empty_hint. The given message goes into its
 * empty_text view when it is non-empty; otherwise the layout's own text stays.
 */
package com.zalsaro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsaro.R;

public class EmptyDataAdapter extends BaseAdapter {
	/**
	 * Static initializers run in declaration order, so code0 through code11 receive 0 through 11.
	 */
	private static int nextCode = 0;
	public static final int code0 = nextCode++;
	public static final int code1 = nextCode++;
	
	public static final int code2 = nextCode++;
	public static final int code3 = nextCode++;
	public static final int code4 = nextCode++;
	public static final int code5 = nextCode++;
	public static final int code6 = nextCode++;
	public static final int code7 = nextCode++;
	public static final int code8 = nextCode++;
	public static final int code9 = nextCode++;
	public static final int code10 = nextCode++;
	public static final int code11 = nextCode++;
	private Context context;
	private String emptyText;
	
	public EmptyDataAdapter(Context context, int stringId){
		this(context, context.getString(stringId));
	}
	public EmptyDataAdapter(Context context, String text){
		this.context = context;
		emptyText = text;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored; with one row this
		// means one inflation per bind.
		View view = LayoutInflater.from(context).inflate(R.layout.list_view_empty_hint, null);
		TextView emptyTextView = (TextView) view.findViewById(R.id.empty_text);
		if(!TextUtils.isEmpty(emptyText))
			emptyTextView.setText(emptyText);
		return view;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Returning false makes the lone row neither selectable nor clickable in the list.
		return false;
	}

}
