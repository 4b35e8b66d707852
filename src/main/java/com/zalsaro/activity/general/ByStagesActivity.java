/*
 * Instalment application form: it loads the product price, a statement, any saved applicant fields
 * and an explanation link, then lets the user submit reason, name, school and grade. onCreate must
 * bind views with ButterKnife before initViews, bindTextWatcher and loadData touch the fields.
 * loadData's response stores actionUrl, and commit later reads goods_id from that URL's
 * parameters, so a submit only carries a goods_id after the load has answered. A successful submit
 * posts a CommenEvent with the returned action_url and closes the screen; onDestroy releases the
 * bindings.
 */
package com.zalsaro.activity.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 分期申请
 */
public class ByStagesActivity extends CommonActivity {
	/**
	 * Set from the load response; commit parses it to obtain goods_id.
	 */
	private String actionUrl;
	/**
	 * Returned by ButterKnife.bind and released in onDestroy.
	 */
	private Unbinder unbinder;
	@BindView(R.id.et_by_stage_class)
	EditText mEtByStageClass;
	@BindView(R.id.et_by_stage_name)
	EditText mEtByStageName;
	@BindView(R.id.et_by_stage_reason)
	EditText mEtByStageReason;
	@BindView(R.id.et_by_stage_school)
	EditText mEtByStageSchool;
	@BindView(R.id.iv_back_common)
	ImageView mIvBackCommon;
	@BindView(R.id.iv_menu_common_title)
	ImageView mIvMenuCommonTitle;
	@BindView(R.id.nsv_container)
	NestedScrollView mNestedScrollView;
	@BindView(R.id.tv_by_stage_save)
	TextView mTvByStageSave;
	@BindView(R.id.tv_by_stage_statement)
	TextView mTvByStageStatement;
	@BindView(R.id.tv_by_stage_word_count)
	TextView mTvByStageWordCount;
	@BindView(R.id.tv_good_price)
	TextView mTvGoodPrice;
	@BindView(R.id.tv_menu_text)
	TextView mTvMenuText;
	@BindView(R.id.tv_title_common)
	TextView mTvTitleCommon;

	private void loadData() {
		Intent intent = getIntent();
		// Without an intent there is no url to load, so the screen shows an error and closes.
		if (intent == null) {
			CustomToast.show("参数错误");
			finish();
		} else {
			String url = intent.getStringExtra("url");
			UrlHelper urlHelper = new UrlHelper(url);
			HttpHelper httpHelper = new HttpHelper(this);
			showProgress(true);
			httpHelper.request(urlHelper, new HttpHelper.HttpListener() {
				@Override
				public void onResult(JsonObject result, int requestId) {
					mTvGoodPrice.setText(result.getHtml("price"));
					actionUrl = result.get("action_url");
					JsonObject list = result.getJsonObject("list");
					// When "list" is present, each field is prefilled and its cursor placed at the
					// end of the text; otherwise the fields keep what the user has typed.
					if (list != null) {
						String s1 = list.get("stages_grade");
						mEtByStageClass.setText(s1);
						mEtByStageClass.setSelection(s1.length());
						String s2 = list.get("stages_school");
						mEtByStageSchool.setText(s2);
						mEtByStageSchool.setSelection(s2.length());
						String s3 = list.get("stages_reason");
						mEtByStageReason.setText(s3);
						mEtByStageReason.setSelection(s3.length());
						String s4 = list.get("stages_user_name");
						mEtByStageName.setText(s4);
						mEtByStageName.setSelection(s4.length());
					}
					mTvByStageStatement.setText(result.get("stages_msg"));
					final JsonObject explain = result.getJsonObject("explain");
					// When present, the server's explanation replaces the "使用说明" label set in
					// initViews and routes to its action on tap.
					if (explain != null) {
						mTvMenuText.setText(explain.get("text"));
						mTvMenuText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utils.openRouteNoFlags(getActivity(), explain.get("action"), explain.get("action_url"));
							}
						});
					}
				}

				@Override
				public boolean onResultWithCache(JsonObject result, int requestId,
												 boolean fresh) {
					return false;
				}

				@Override
				public boolean onFinished(int requestId) {
					finishRefresh();
					return false;
				}
			});
		}
	}

	private void bindTextWatcher() {
		mEtByStageReason.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current length against 200, e.g. 37 characters gives "37/200"; the
				// limit itself is not enforced here.
				mTvByStageWordCount.setText(String.valueOf(s.length() + "/200"));
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initViews() {
		mTvTitleCommon.setText("分期申请");
		mIvBackCommon.setVisibility(View.VISIBLE);
		mIvMenuCommonTitle.setVisibility(View.GONE);
		mTvMenuText.setVisibility(View.VISIBLE);
		mTvMenuText.setText("使用说明");
		mIvBackCommon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_by_stages;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding must happen first, since the three calls below use the bound fields.
		unbinder = ButterKnife.bind(this);
		initViews();
		bindTextWatcher();
		loadData();
	}

	@OnClick(R.id.tv_by_stage_save)
	public void commit(TextView view) {
		String reason = mEtByStageReason.getText().toString().trim();
		String stage_grade = mEtByStageClass.getText().toString().trim();
		String stage_user_name = mEtByStageName.getText().toString().trim();
		String stage_school = mEtByStageSchool.getText().toString().trim();

		// Checks run in the order reason, name, school, grade; only the first missing one is
		// reported.
		if (TextUtils.isEmpty(reason)) {
			CustomToast.show("请填写申请理由");
			return;
		} else if (TextUtils.isEmpty(stage_user_name)) {
			CustomToast.show("请填写申请人姓名");
			return;
		} else if (TextUtils.isEmpty(stage_school)) {
			CustomToast.show("请填写学校");
			return;
		} else if (TextUtils.isEmpty(stage_grade)) {
			CustomToast.show("请填写院系");
			return;
		}
		showProgress(true);
		//分期申请提交
		UrlHelper urlHelper = new UrlHelper("stages/addUerInfo");
		urlHelper.putParam("stages_reason", reason);
		urlHelper.putParam("stages_user_name", stage_user_name);
		urlHelper.putParam("stages_school", stage_school);
		urlHelper.putParam("stages_grade", stage_grade);
		urlHelper.putParam("is_stages", 1);
		// goods_id comes from the query parameters of actionUrl; if they cannot be read, the
		// progress shown above is ended and the submit is abandoned.
		UrlHelper useUrlHelper = new UrlHelper(actionUrl);
		Map<String, String> map = useUrlHelper.getCommonParams();
		if (map == null) {
			finishRefresh();
			CustomToast.show("参数错误");
			return;
		}
		urlHelper.putParam("goods_id", map.get("goods_id"));
		HttpHelper httpHelper = new HttpHelper(getHostContext());
		httpHelper.request(urlHelper, new HttpHelper.HttpListener() {
			@Override
			public void onResult(JsonObject result, int requestId) {
				// 分期申请成功
				EventBus.getDefault().post(new CommenEvent<>(19, result.get("action_url")));
				ByStagesActivity.this.finish();
			}

			@Override
			public boolean onResultWithCache(JsonObject result, int requestId,
											 boolean fresh) {
				return false;
			}

			@Override
			public boolean onFinished(int requestId) {
				finishRefresh();
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the view fields and the save button's listener; a second unbind would throw.
		unbinder.unbind();
	}
}
