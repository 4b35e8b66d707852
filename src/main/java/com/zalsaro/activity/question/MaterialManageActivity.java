/*
 * Lets the user build and order the list of materials for a subject. One request loads the current
 * selection plus suggestions, and the user then moves items between a draggable selected list and
 * a suggestion list, or adds search picks. A second request saves the order. Both adapters work on
 * the row lists handed to them. Every add, remove or reload is followed by a height recalculation,
 * so both lists can sit fully expanded inside one scroll view. The dirty flag records unsaved
 * changes and makes goBack ask before leaving, and onResult tells the save reply from a list load
 * by request code.
 */
package com.zalsaro.activity.question;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.general.SearchActivity;
import com.zalsaro.adapter.DragListAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.entity.SelectResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CommonSearchView;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.DragListView;
import com.zalsaro.widget.ImageTextView;
import com.zalsaro.widget.MyScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MaterialManageActivity extends CommonActivity implements HttpHelper.HttpListener {
	private DragListView selectedList;
	private ListView suggestList;
	private UrlHelper urlHelper;
	private LinearLayout dataLayout;
	/**
	 * Request code given to the save request; onResult compares against it to tell a save reply
	 * from a list load.
	 */
	private int requestCode = 1;
	private SuggestAdapter suggestAdapter;
	private DragMaterialAdapter dragAdapter;
	private TextView selectedHint;
	private TextView suggestHint;
	private String url;
	private String subjectId;
	private MyScrollView scrollView;
	/**
	 * Set by any add, remove, drag reorder or search pick; goBack reads it to decide whether to
	 * ask about saving.
	 */
	private boolean dirty = false;
	private TextView noSelectHint;
	private Button addButton;
	/**
	 * Comes from the server's has_more flag. It shows or hides the button wired to submit and
	 * decides whether tapping the empty hint opens search.
	 */
	private boolean hasMore;

	@Override
	public int getLayoutId() {
		return R.layout.layout_content_manager;
	}

	@Override
	public void onResult(JsonObject result, int requestCode) {
		// subject_id is read from every reply, so the save branch can pass it on in its broadcast.
		subjectId = result.get("subject_id");
		if (requestCode == this.requestCode) {
			// A save reply notifies other screens through two broadcasts, the first carrying
			// subject_id, then shows the server message and closes; any other reply is handled as
			// list data.
			Intent service = new Intent("com.zalsaro.anim_broadcast.update_material_top");
			service.putExtra("subject_id", subjectId);
			sendBroadcast(service);
			sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_material"));
			CustomToast.show(result.get("msg"));
			finish();
		} else {
			onDataLoaded(result);
		}
	}

	@Override
	public void setLoading(boolean loading) {
		super.setLoading(loading);
		// The loading flag is passed up but not consulted here; every call re-requests the same
		// urlHelper built in onCreate.
		HttpHelper http = new HttpHelper(this.getHostActivity());
		http.request(urlHelper, this);
	}

	@Override
	public boolean onFinished(int requestCode) {
		finishRefresh();
		return false;
	}

	@Override
	public boolean onResultWithCache(JsonObject result, int requestCode, boolean isFirst) {
		return false;
	}

	@Override
	public void onDataLoaded(JsonObject data) {
		// An empty or missing payload leaves the current lists and adapters untouched.
		if (data == null || data.length() == 0) {
			return;
		}
		hasMore = data.getBool("has_more");
		if (hasMore) {
			addButton.setVisibility(View.VISIBLE);
		} else {
			addButton.setVisibility(View.GONE);
		}
		dataLayout.setVisibility(View.VISIBLE);
		// The top-level list is the current selection and materials holds the suggestions.
		// Suggestions are filtered first so that no material appears in both lists.
		List<JsonObject> selectedMaterials = data.getList();
		List<JsonObject> materials = data.getList("materials");
		this.removeSelected(selectedMaterials, materials);
		// Fresh adapters replace any earlier ones, so a reload throws away moves made since the
		// last load.
		dragAdapter = new DragMaterialAdapter(this, selectedMaterials);
		selectedList.setAdapter(dragAdapter);
		suggestAdapter = new SuggestAdapter(materials);
		suggestList.setAdapter(suggestAdapter);
		// Heights must follow the new adapters, because each list is sized to show all of its rows
		// inside scrollView.
		updateSelectedHeight();
		updateSuggestHeight();
		updateEmptyHint();
		scrollView.smoothScrollTo(0, 20);
	}

	// Drops from the suggestions every material that is already selected
	private void removeSelected(List<JsonObject> selectedMaterials, List<JsonObject> materials) {
		// Example: selected [A] and suggestions [B, A, C] leave suggestions [B, C]. Only the first
		// match is removed. The break ends the inner loop right after the removal, since
		// continuing a for-each loop over a list just changed would normally throw
		// ConcurrentModificationException.
		for (JsonObject _data : selectedMaterials) {
			for (JsonObject data : materials) {
				if (_data.get("material_id").equals(data.get("material_id"))) {
					materials.remove(data);
					break;
				}
			}
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void goBack() {
		// With unsaved changes, the negative button discards them and closes. The positive button
		// saves, and the screen then closes only when the save reply reaches onResult.
		if (dirty) {
			CustomDialog.Builder builder = new CustomDialog.Builder(getHostContext());
			builder.setMessage(R.string.board_manage_change_confirm);
			builder.setNegativeButton(R.string.board_manage_change_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.setPositiveButton(R.string.board_manage_change_save, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					submit();
				}
			});
			builder.create().show();
		} else {
			finish();
		}
	}

	/**
	 * Adapter for the draggable selected list. Its rows are the list handed over by onDataLoaded,
	 * and the drag state it reads (changed, hoverPosition, dropPosition, dragPosition, dragging)
	 * is not declared here but inherited.
	 */
	public class DragMaterialAdapter extends DragListAdapter {

		public DragMaterialAdapter(Context context, List<JsonObject> dataList) {
			super(dataList);
		}

		public JsonObject getMaterial(int position) {
			// Positions past the end give null instead of throwing.
			return position >= dataList.size() ? null : (JsonObject) dataList.get(position);
		}

		/**
		 * Builds the save payload from the current row order. Each entry keeps only material_id
		 * and gets a priority equal to its index, so rows [X, Y] become [{X, 0}, {Y, 1}].
		 */
		public List<JsonObject> getSortedMaterials() {
			List<JsonObject> sortedMaterials = new ArrayList<JsonObject>();
			for (int i = 0; i < this.getCount(); i++) {
				JsonObject _material = (JsonObject) this.getDataList().get(i);
				JsonObject material = new JsonObject();
				material.put("material_id", _material.get("material_id"));
				material.put("priority", sortedMaterials.size());
				sortedMaterials.add(material);
			}
			return sortedMaterials;
		}

		@Override
		public void setDragging(boolean dragging) {
			super.setDragging(dragging);
			// Tells scrollView whether a drag is in progress.
			scrollView.setScroll(dragging);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return getMaterial(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is never reused.
			convertView = getInflater().inflate(R.layout.list_line_board_selected, null);
			final JsonObject item = getMaterial(position);
			TextView nameView = (TextView) convertView.findViewById(R.id.name);
			nameView.setText(item.get("title"));
			TextView aliasView = (TextView) convertView.findViewById(R.id.alias);
			aliasView.setVisibility(View.GONE);
			ImageTextView editView = (ImageTextView) convertView.findViewById(R.id.edit);
			editView.setVisibility(View.GONE);
			ImageTextView deleteView = (ImageTextView) convertView.findViewById(R.id.delete);
			deleteView.setup(R.drawable.menu_normal_delete, getString(R.string.image_text_normal_remove),
					R.color.text_color_note, 0);
			// Delete moves the material to the end of the suggestions. It uses the position
			// captured when the row was bound, and afterward both lists, the empty hint and both
			// heights are refreshed.
			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dirty = true;
					DragMaterialAdapter.this.getDataList().remove(position);
					suggestAdapter.getMaterials().add(item);
					suggestAdapter.notifyDataSetChanged();
					DragMaterialAdapter.this.notifyDataSetChanged();
					updateSelectedHeight();
					updateEmptyHint();
					updateSuggestHeight();
				}
			});
			// A reorder reported through the inherited changed flag marks the screen dirty. The
			// flag is copied only when true, so it never clears dirty.
			if (changed) {
				dirty = changed;
			}
			// The row at hoverPosition is hidden while no drag is active.
			if (position == hoverPosition && !dragging) {
				((LinearLayout) convertView.findViewById(R.id.container)).setVisibility(View.INVISIBLE);
			} else {
				((LinearLayout) convertView.findViewById(R.id.container)).setVisibility(View.VISIBLE);
			}
			// 拖动完毕后，该视图要移动到拖动位置对应的position
			if (dropPosition == 1) {
				// With dropPosition 1, rows after hoverPosition animate up by dragPosition; with
				// 0, rows before it animate down by the same amount.
				if (position > hoverPosition) {
					Animation animation = createMoveAnimation(0, -dragPosition);
					convertView.startAnimation(animation);
				}
			} else if (dropPosition == 0) {
				if (position < hoverPosition) {
					Animation animation = createMoveAnimation(0, dragPosition);
					convertView.startAnimation(animation);
				}
			}
			return convertView;
		}
	}

	/**
	 * Sizes the selected list to fit every row by measuring each one unconstrained. Three rows of
	 * 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
	 */
	public void updateSelectedHeight() {
		int height = 0;
		int count = dragAdapter.getCount();
		for (int idx = 0; idx < count; idx++) {
			View view = dragAdapter.getView(idx, null, selectedList);
			view.measure(0, 0);
			height += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = this.selectedList.getLayoutParams();
		params.height = height + selectedList.getDividerHeight() * (selectedList.getCount() - 1);
		this.selectedList.setLayoutParams(params);
	}

	/**
	 * Adapter for suggestions. It keeps the list it is given rather than a copy, so the delete
	 * handler above and onDataLoaded act on the same object.
	 */
	public class SuggestAdapter extends BaseAdapter {
		private List<JsonObject> materials;

		public SuggestAdapter(List<JsonObject> dataList) {
			setMaterials(dataList);
		}

		public JsonObject getMaterial(int position) {
			return materials.get(position);
		}

		public List<JsonObject> getMaterials() {
			return materials;
		}

		public void setMaterials(List<JsonObject> dataList) {
			// A null list becomes an empty one, so getCount and the delete handler's add never
			// meet null.
			if (dataList != null) {
				this.materials = dataList;
			} else {
				this.materials = new ArrayList<JsonObject>();
			}
		}

		@Override
		public int getCount() {
			return this.materials.size();
		}

		@Override
		public Object getItem(int position) {
			return getMaterial(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.list_line_board_suggest, parent, false);
			}
			final JsonObject item = getMaterial(position);
			TextView nameView = (TextView) convertView.findViewById(R.id.suggest);
			nameView.setText(item.get("title"));
			ImageTextView addView = (ImageTextView) convertView.findViewById(R.id.suggest_add);
			addView.setup(R.drawable.suggest_item_add, getString(R.string.board_manage_suggest_add),
					R.color.text_color_default, 2);
			// Adding moves the material from the suggestions to the end of the selected list, then
			// refreshes both lists, the hint and the heights.
			addView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dirty = true;
					SuggestAdapter.this.materials.remove(position);
					dragAdapter.getDataList().add(item);
					dragAdapter.notifyDataSetChanged();
					notifyDataSetChanged();
					updateSelectedHeight();
					updateEmptyHint();
					updateSuggestHeight();
				}
			});
			return convertView;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_manage_material);
		showNotice(getString(R.string.notice_course_manage), true);
		// The url extra serves as both the load and the save endpoint. urlHelper must exist before
		// setLoading runs, because setLoading requests it.
		url = getIntent().getStringExtra("url");
		CommonSearchView searchView = (CommonSearchView) findViewById(R.id.search_view);
		searchView.setHint(R.string.btn_search_material);
		searchView.setClickMode(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openSearch();
			}
		});
		addButton = (Button) findViewById(R.id.btn_add);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submit();
			}
		});
		selectedHint = (TextView) findViewById(R.id.selected_hint);
		suggestHint = (TextView) findViewById(R.id.suggest_hint);
		selectedHint.setText(R.string.hint_selected_material);
		suggestHint.setText(R.string.hint_suggest_material);
		noSelectHint = (TextView) findViewById(R.id.noselect);
		noSelectHint.setText("您还没有添加资料");
		// Tapping the empty hint opens search only when the server reported has_more.
		noSelectHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (hasMore) {
					openSearch();
				}
			}
		});
		scrollView = (MyScrollView) findViewById(R.id.scroll);
		dataLayout = (LinearLayout) findViewById(R.id.data_layout);
		selectedList = (DragListView) findViewById(R.id.selected_list);
		selectedList.setFocusable(false);
		suggestList = (ListView) findViewById(R.id.suggest_list);
		urlHelper = new UrlHelper(url);
		setLoading(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		// Request code 100 reloads everything from the server; any other successful result is read
		// as search picks.
		if (requestCode == 100) {
			setLoading(true);
		} else if (data != null) {
			ArrayList<Parcelable> selected = data.getParcelableArrayListExtra("selectResult");
			// Before the list has loaded there is no selected list to add to, as in submit().
			if (dragAdapter != null && selected != null && selected.size() > 0) {
				// Each pick is inserted at the top, so picks [P, Q] end up as [Q, P, ...]. Only
				// title and material_id are set, which are the only fields getView and
				// getSortedMaterials read.
				for (Parcelable ticket : selected) {
					String materialId = ((SelectResult) ticket).getId();
					String title = ((SelectResult) ticket).getTitle();
					JsonObject material = new JsonObject();
					material.put("title", title);
					material.put("material_id", materialId);
					this.dragAdapter.getDataList().add(0, material);
				}
				this.dragAdapter.notifyDataSetChanged();
				dirty = true;
				updateEmptyHint();
				updateSelectedHeight();
				updateSuggestHeight();
				dirty = true;
			}
		}
	}

	/**
	 * Opens the material search screen with its title, hint and the material/search endpoint.
	 */
	private void openSearch() {
		Intent intent = new Intent(this.getHostContext(), SearchActivity.class);
		intent.putExtra("title", getString(R.string.search_title_material));
		intent.putExtra("hint", getString(R.string.search_hint_material));
		intent.putExtra("url", "material/search");
		startIntent(intent);
	}

	/**
	 * Saving sends the order from getSortedMaterials as the list parameter to the same url. Before
	 * any list has loaded, it only shows a toast and hides the loading view.
	 */
	private void submit() {
		showLoading();
		if (dragAdapter == null) {
			CustomToast.show(MaterialManageActivity.this, "");
			hideAllLoading();
		} else {
			List<JsonObject> sortedMaterials = dragAdapter.getSortedMaterials();
			UrlHelper urlHelper = new UrlHelper(url);
			urlHelper.putParam("list", sortedMaterials);
			HttpHelper httpHelper = new HttpHelper(requestCode, this);
			httpHelper.request(urlHelper, this);
		}
	}

	private void updateEmptyHint() {
		if (dragAdapter.getDataList().size() > 0) {
			this.noSelectHint.setVisibility(View.GONE);
		} else {
			this.noSelectHint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same sizing as updateSelectedHeight, applied to the suggestions. With no suggestions, the
	 * whole suggestion section and its hint are hidden.
	 */
	private void updateSuggestHeight() {
		int height = 0;
		int count = suggestAdapter.getCount();
		for (int idx = 0; idx < count; idx++) {
			View view = suggestAdapter.getView(idx, null, suggestList);
			view.measure(0, 0);
			height += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = this.suggestList.getLayoutParams();
		params.height = height + suggestList.getDividerHeight() * (suggestList.getCount() - 1);
		this.suggestList.setLayoutParams(params);
		suggestHint.setVisibility(suggestAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.suggest_layout).setVisibility(suggestAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Umeng page tracking: the named page is ended here and started again in onResume.
		MobclickAgent.onPageEnd("MaterialManageActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MaterialManageActivity");
		MobclickAgent.onResume(this);
	}
}
