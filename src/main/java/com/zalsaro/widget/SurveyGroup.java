/*
 * Builds the view for one survey question from a JsonObject: a heading plus up to seven answer
 * rows, six fixed options and an optional free-text option. Each SurveyItem row starts checked if
 * its id is in the comma-separated selected list. Its bar is sized by its vote count against the
 * largest count, and its inputs depend on mode and multi_check. Row taps and text edits report
 * back to checkItem, and getAnswer later gathers the checked rows into a reply.
 */
package com.zalsaro.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.SurveyViewActivity;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SurveyGroup {
	private LinearLayout rootView;
	private TextView contentView;
	private List<SurveyItem> items = new ArrayList<SurveyItem>();
	/**
	 * Index i is option id i + 1, so input_item is id 7; its count comes from count_input, not
	 * count_7.
	 */
	private String[] itemKeys = {"item_1", "item_2", "item_3", "item_4", "item_5", "item_6", "input_item"};
	private int surveyItemId;
	/**
	 * 0 means single choice. It also becomes the type of the six fixed rows, so 0 gives radio
	 * buttons and 1 checkboxes.
	 */
	private int multiCheck;

	@SuppressLint("InflateParams")
	public SurveyGroup(Activity context, JsonObject data, int mode, int idx) {
		surveyItemId = data.getInt("uid");
		multiCheck = data.getInt("multi_check");

		rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.survey_group_view, null);
		contentView = (TextView) rootView.findViewById(R.id.content);
		contentView.setOnClickListener(null);
		contentView.setText("【" + idx + "】 " + data.get("content"));

		int[] counts = new int[7];
		for (int i = 0; i < 7; i++) {
			if (i == 6) {
				counts[i] = data.getInt("count_" + "input");
			} else
				counts[i] = data.getInt("count_" + (i + 1));
		}

		// maxCount is the 100% mark for the bars; it stays 0 when no option has votes.
		int maxCount = 0;
		for (int i = 0; i < 7; i++) {
			maxCount = (maxCount < counts[i]) ? counts[i] : maxCount;
		}

		String tempCheck = data.get("selected");

		String extraText = data.get("extra_text");
		// A non-empty extra_text means the free-text option was answered; every row receives this
		// flag but only the type 2 row reads it.
		boolean isChecked= extraText != null && !TextUtils.isEmpty(extraText);

		// selected holds ids such as "1,3"; row i is marked when any entry equals i + 1, so
		// unknown ids and duplicates change nothing.
		String[] checked = tempCheck.split(",");
		for (int i = 0; i < itemKeys.length; ++i) {
			String item = data.get(itemKeys[i]);
			if (TextUtils.isEmpty(item)) continue;
			float time = data.getInt("count_" + (i + 1));
			if (i == itemKeys.length - 1) {
				time = data.getInt("count_" + "input");
			}
			
			int isEeChecked = 0;

			int checkedLength = checked.length;
			for (int j = 0; j < checkedLength; j++) {
				if (i + 1 == Utils.parseIntSafe((Object) checked[j])) {
					isEeChecked = 1;
				}
			}
			// Float division: time 3 with maxCount 12 gives 25. If every count is 0 the quotient
			// is NaN, which the int cast turns into 0.
			int progress = (int) (time / maxCount * 100);
			SurveyItem surveyItem = null;

			// The last key is the free-text row, always built as type 2; the other rows use
			// multiCheck as their type.
			if (i == itemKeys.length - 1) {
				surveyItem = new SurveyItem(context, i + 1, item, 2, isEeChecked, mode, progress, (int) time, multiCheck, isChecked, extraText);
			} else {
				surveyItem = new SurveyItem(context, i + 1, item, multiCheck, isEeChecked, mode, progress, (int) time, multiCheck, isChecked, extraText);
			}
			surveyItem.setCheckListener(new SurveyViewActivity.OnCheckChangeListener() {

				@Override
				public void onCheckChanged(int type, boolean checked, int itemId) {
					checkItem(itemId);
				}
			});
			items.add(surveyItem);
			rootView.addView(surveyItem.getView());
		}
	}

	public View getView() {
		return rootView;
	}

	/**
	 * Marks itemId and clears every other item. Only type 0 items, and a single-choice group's text
	 * item when another is picked, have their checked flag changed; checkbox items and the text
	 * item of a multi-choice group keep their flag, so only their radio button moves.
	 */
	public void checkItem(int itemId) {
		for (SurveyItem item : items) {
			if (item.itemId == itemId) {
				if (item.type == 0) {
					item.checked = true;
				}
				item.radioButton.setChecked(true);
			} else {
				if (item.type == 0 || multiCheck == 0) {
					item.checked = false;
				}
				item.radioButton.setChecked(false);
			}
		}
	}

	/**
	 * One answer row. type picks the input (0 radio, 1 checkbox, 2 text entry), and checked is
	 * what getAnswer reads. The widgets can differ from checked, as when checkItem moves only a
	 * radio button.
	 */
	public class SurveyItem {
		private LinearLayout progressLayout;
		private ImageView progressBar;
		private TextView itemText;
		private TextView countText;
		private View itemView;
		private TextView opinionEdit;
		private RadioButton radioButton;
		private CheckBox checkBox;
		private int type = 0;
		private boolean checked = false;
		public SurveyViewActivity.OnCheckChangeListener checkListener;
		private int itemId = 0;

		@SuppressLint("InflateParams")
		public SurveyItem(Activity context, final int id, String text, final int type, int isChecked, int mode, int progress, int time, int multiCheck, boolean isEdit, String extraText) {
			this.itemId = id;
			itemView = LayoutInflater.from(context).inflate(R.layout.survey_group_item_view, null);
			if (mode == 0) {
				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View ar) {
						// Only mode 0 rows get this handler. The text row ignores taps because its
						// flag follows its text.
						if (type != 2) {
							checked = !checked;
							radioButton.setChecked(checked);
							checkBox.setChecked(checked);
							if (checkListener != null) {
								checkListener.onCheckChanged(SurveyItem.this.type, checked,
										id);
							}
						}
					}
				});
			}
			progressBar = (ImageView) itemView.findViewById(R.id.progress_bar);
			DisplayMetrics metrics = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels;
			// With a 1080-pixel screen and progress 25 this gives 780 * 25 / 100 + 10 = 205
			// pixels; progress 0 still leaves 10.
			progressBar.getLayoutParams().width = (int) ((width - 300) * progress / (float) 100) + 10;

			progressLayout = (LinearLayout) itemView.findViewById(R.id.progress_layout);
			opinionEdit = (EditText) itemView.findViewById(R.id.opinion_edit);
			opinionEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Clearing the text unchecks the row. Typing notifies the listener with the
					// flag as it was, then checks the row, but only when a listener is set.
					// setCheckListener runs after construction, so the setText in configure can
					// only clear the flag here.
					if (s.length() == 0) {
						setChecked(0);
					} else {
						if (checkListener != null) {
							checkListener.onCheckChanged(SurveyItem.this.type, checked,
									id);
							setChecked(1);
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			itemText = (TextView) itemView.findViewById(R.id.text);
			countText = (TextView) itemView.findViewById(R.id.count_text);
			countText.setText(Utils.toSafeString(time));

			radioButton = (RadioButton) itemView.findViewById(R.id.radio_button);
			checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
			itemText.setText(text);
			// Order matters: configure runs after setType, which is given the mode, so configure's
			// visibility settings win.
			setChecked(isChecked);
			setType(mode);
			configure(type, mode, multiCheck, isEdit, extraText);
		}

		/**
		 * Shows the input for the type, then the mode decides last: modes 1 and 2 hide every input
		 * and mode 0 hides the vote bar. For type 2 the widgets mirror whether extra_text was
		 * non-empty, but the checked flag is not set here.
		 */
		private void configure(int type, int mode, int multiCheck, boolean isEdit, String extraText) {
			this.type = type;
			if (type == 0) {
				opinionEdit.setVisibility(View.GONE);
				checkBox.setVisibility(View.GONE);
				radioButton.setVisibility(View.VISIBLE);
			} else if (type == 1) {
				opinionEdit.setVisibility(View.GONE);
				checkBox.setVisibility(View.VISIBLE);
				radioButton.setVisibility(View.GONE);
			} else if (type == 2) {
				opinionEdit.setText(extraText);
				opinionEdit.setVisibility(View.VISIBLE);
				radioButton.setChecked(isEdit);
				checkBox.setChecked(isEdit);

				if (multiCheck == 0) {
					radioButton.setVisibility(View.VISIBLE);
					checkBox.setVisibility(View.GONE);
				} else {
					checkBox.setVisibility(View.VISIBLE);
					radioButton.setVisibility(View.GONE);
				}
			}
			if (mode == 2) {
				checkBox.setVisibility(View.GONE);
				radioButton.setVisibility(View.GONE);
				opinionEdit.setVisibility(View.GONE);
			} else if (mode == 1) {
				checkBox.setVisibility(View.GONE);
				radioButton.setVisibility(View.GONE);
				opinionEdit.setVisibility(View.GONE);
			} else if (mode == 0) {
				progressLayout.setVisibility(View.GONE);
			}
		}

		public View getView() {
			return itemView;
		}

		public void setChecked(int isChecked) {
			checked = isChecked == 1;
			radioButton.setChecked(checked);
			checkBox.setChecked(checked);
		}

		public void setCheckListener(SurveyViewActivity.OnCheckChangeListener listener) {
			this.checkListener = listener;
		}

		/**
		 * Ids are joined by the four characters \|\|, so rows 2 and 7 give 2\|\|7; each checked
		 * row's edit text is appended with no separator.
		 */
		public void appendSelection(StringBuffer ids, StringBuffer text) {
			if (checked) {
				if (ids.length() > 0) {
					ids.append("\\|\\|");
				}
				ids.append(itemId);
				text.append(opinionEdit.getText().toString());
			}
		}

		/**
		 * First pass on visibility: mode 2 shows the vote bar and hides the inputs, while modes 0
		 * and 1 hide the bar.
		 */
		public void setType(int type) {
			if (type == 0) {
				progressLayout.setVisibility(View.GONE);
				opinionEdit.setVisibility(View.VISIBLE);
			} else if (type == 2) {
				progressLayout.setVisibility(View.VISIBLE);
				opinionEdit.setVisibility(View.VISIBLE);
				radioButton.setVisibility(View.GONE);
				checkBox.setVisibility(View.GONE);
				opinionEdit.setVisibility(View.GONE);
			} else if (type == 1) {
				progressLayout.setVisibility(View.GONE);
				opinionEdit.setVisibility(View.VISIBLE);
				opinionEdit.setVisibility(View.GONE);
				radioButton.setVisibility(View.GONE);
				checkBox.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only checked rows append to either buffer, so both are empty exactly when no row is checked,
	 * and then null is returned.
	 */
	public JsonObject getAnswer() {
		StringBuffer ids = new StringBuffer();
		StringBuffer text = new StringBuffer();
		for (SurveyItem item : items) {
			item.appendSelection(ids, text);
		}
		if (ids.length() != 0 || text.length() != 0) {
			JsonObject ret = new JsonObject();
			ret.put("survey_item_id", surveyItemId);
			ret.put("selected", ids.toString());
			ret.put("extra_text", text.toString());
			return ret;
		}
		return null;
	}
}
