/*
 * Lets the user build, reorder and save an ordered list of target schools. onCreate wires the
 * views and calls setLoading, which fetches the current list through urlHelper, and onDataLoaded
 * wraps the returned list in a DragBoardAdapter that draws draggable rows. Rows arrive from the
 * search page through onActivityResult and leave through each row's delete button; both set
 * changed, which goBack checks before offering to save. saveSelection turns the rows into
 * school_id and priority pairs and posts them under request type 1, and onResult closes the page
 * when that reply comes back. boardAdapter stays null until a non-empty load or a first pick, and
 * several helpers assume it is set.
 */
package com.zalsaro.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.SearchActivity;
import com.zalsaro.adapter.DragListAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.entity.SelectResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomEditDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.DragListView;
import com.zalsaro.widget.ImageTextView;
import com.zalsaro.widget.MyScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择目标院校页面。
 * 对应URL：
 * school/select
 */
public class GoalSchoolActivity extends CommonActivity implements HttpHelper.HttpListener {

    /**
     * 控件定义
     */
    private MyScrollView scrollView;
    private TextView selectedHint; // 顶部已选提示
    private TextView suggestHint; // 顶部建议提示
    private TextView emptyHint; // 列表为空提示
    private LinearLayout dataLayout;

    /**
     * 列表定义
     */
    private DragListView selectedList;

    /**
     * Null until onDataLoaded gets a non-empty reply or the search page returns picks;
     * updateEmptyHint and adjustListHeight use it without a null check.
     */
    private DragBoardAdapter boardAdapter;

    /**
     * URL设置
     */
    private static final String TITLE = "选择目标院系";
    /**
     * Built once in onCreate for the list load; saveSelection also copies its final URL, so the
     * save goes to the same address as the load.
     */
    private UrlHelper urlHelper;
    /**
     * Tag for the save request; onResult compares against it to tell a save reply from a list
     * load.
     */
    private final int requestType = 1;

    /**
     * 当前状态
     */
    private boolean changed = false;

    //选择目标院校
    private void openSchoolSearch() {
        // Request code 102 is what onActivityResult matches to read the picked schools from the
        // selectResult extra.
        Intent intent = new Intent(getHostActivity(), SearchActivity.class);
        intent.putExtra("title", "请选择院系");
        intent.putExtra("hint", "请输入关键词");
        intent.putExtra("url", "college/search?action=target");
        intent.putExtra("isSingle", true);
        startActivityForResult(intent, 102);
    }

    //保存选择目标
    private void saveSelection() {
        // boardAdapter exists only after the first non-empty load or a selection. A list that has
        // loaded but is now empty is still submitted, as an empty list.
        if (boardAdapter != null) {
            // The current rows are submitted even when the user has removed every one, because
            // only a missing adapter blocks the save.
            showLoading();

            // 按照最终排列的顺序进行id的拼装
            List<JsonObject> list = boardAdapter.buildSubmitList();

            // 构造特殊的URL用于保存
            UrlHelper urlHelper = new UrlHelper("school/select", 300);
            // The save helper is created with 300 as its second argument, but its address is then
            // replaced by the load helper's final URL and the row list is attached as the list
            // parameter.
            urlHelper.setFullUrl(this.urlHelper.getFinalUrl());
            urlHelper.putParam("list", list);
            // Sent under requestType, so the reply takes onResult's save branch: toast, user info
            // update, then finish.
            new HttpHelper(requestType, GoalSchoolActivity.this).request(urlHelper, GoalSchoolActivity.this);
        } else {
            // Reached only when no adapter exists yet, that is, nothing was loaded and nothing was
            // picked.
            CustomToast.show(this,"您还未选择学校");
        }
    }

    /**
     * 更新空白列表提示
     */
    private void updateEmptyHint() {
        // Precondition: boardAdapter must be non-null. The hint shows exactly when the adapter
        // holds zero rows.
        if (boardAdapter.getDataList().size() > 0) {
            emptyHint.setVisibility(View.GONE);
        } else {
            emptyHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 数据列表适配器
     */
    @SuppressLint("InflateParams")
    public class DragBoardAdapter extends DragListAdapter {
        /**
         * The context argument is unused; only the list is passed on to DragListAdapter.
         */
        public DragBoardAdapter(Context context, List<JsonObject> dataList) {
            super(dataList);
        }

        /**
         * 根据位置获取对象
         *
         * @param position 数字位置
         * @return 对象
         */
        public JsonObject getItemAt(int position) {
            // Returns null for any position at or past the end instead of throwing; a negative
            // position still reaches dataList.get.
            return position >= dataList.size() ? null : dataList.get(position);
        }

        /**
         * 生成提交给服务器的值列表
         *
         * @return 学校ID与优先级列表
         */
        public List<JsonObject> buildSubmitList() {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (int i = 0; i < getCount(); i++) {
                // Rows are read in adapter order, which is the order the user has arranged by
                // dragging.
                JsonObject data = (JsonObject) getDataList().get(i);
                JsonObject outData = new JsonObject();
                outData.put("school_id", data.get("uid"));
                // priority is the list size before the add, so it equals the row index: three rows
                // in display order get 0, 1 and 2, and a drag that reorders rows changes the
                // priorities sent.
                outData.put("priority", list.size());
                list.add(outData);
            }
            return list;
        }

        @Override
        public void setDragging(boolean dragging) {
            super.setDragging(dragging);
            // Every change in drag state is also passed to scrollView.setScroll, keeping the outer
            // scroll view in step with dragging.
            scrollView.setScroll(dragging);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored; adjustListHeight
            // also calls this to build rows only for measuring.
            View view = getInflater().inflate(R.layout.list_line_board_selected, null);

            // 更新每个条目的值
            final JsonObject data = getItemAt(position);

            // 设置对象名称显示名称
            TextView nameView = (TextView) view.findViewById(R.id.name);
            // data is dereferenced here, so position must lie inside the list.
            nameView.setText(data.get("name"));

            // 设置别名，如果有
            final TextView aliasView = (TextView) view.findViewById(R.id.alias);
            final String finalAlias = data.get("alias");
            // TextUtils.isEmpty treats null and "" alike, so rows without an alias hide the alias
            // line.
            if (TextUtils.isEmpty(finalAlias)) {
                aliasView.setVisibility(View.GONE);
            } else {
                aliasView.setText(finalAlias);
                int color = getResources().getColor(R.color.button_bg_blue_normal);
                aliasView.setTextColor(color);
            }

            // 删除对象
            ImageTextView delete = (ImageTextView) view.findViewById(R.id.delete);
            delete.setup(R.drawable.menu_normal_delete, GoalSchoolActivity.this.getString(R.string.image_text_normal_remove), R.color.text_color_note, 0);

            // 编辑对象
            ImageTextView edit = (ImageTextView) view.findViewById(R.id.edit);
            // The edit button is hidden, so the edit listener bound below cannot be reached
            // through this row.
            edit.setVisibility(View.GONE);

            // 绑定删除事件
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoalSchoolActivity.this.changed = true;
                    // position is the index captured when this row was bound; notifyDataSetChanged
                    // rebinds every row, so each delete button gets its new index. Height and
                    // empty hint are then recomputed for the shorter list.
                    getDataList().remove(position);
                    notifyDataSetChanged();
                    adjustListHeight();
                    updateEmptyHint();
                }
            });

            // 绑定编辑事件
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomEditDialog.Builder.EditDialogListener listener = new CustomEditDialog.Builder.EditDialogListener() {
                        @Override
                        public void onConfirm(String content) {
                            // An empty entry leaves the displayed alias as it was but is still
                            // stored on the item below; the list is refreshed only when the new
                            // text differs from the alias the row was bound with.
                            if (content.length() != 0) {
                                // 更新显示
                                aliasView.setText(content);
                            }

                            // 更新系统内部名称
                            DragBoardAdapter.this.getItemAt(position).put("alias", content);

                            // 同步到数据获取容器
                            if (!finalAlias.equals(content)) {
                                // 告知变更
                                notifyDataSetChanged();
                            }
                        }
                    };
                    // The dialog opens filled with the alias captured at bind time.
                    CustomEditDialog.Builder builder = new CustomEditDialog.Builder(GoalSchoolActivity.this.getHostActivity(), finalAlias);
                    builder.setListener(listener);
                    CustomEditDialog dialog = builder.create();
                    dialog.show();
                }
            });

            if (changed) {
                // 同步修改
                GoalSchoolActivity.this.changed = changed;
            }
            // The row at hoverPosition is made invisible whenever this.dragging is false; every
            // other row is shown.
            if (position == hoverPosition && !this.dragging) {
                // 隐藏被拖动的条目
                view.findViewById(R.id.container).setVisibility(View.INVISIBLE);
            } else {
                // 显示条目
                view.findViewById(R.id.container).setVisibility(View.VISIBLE);
            }

            // 判断是否有需要移动的标记
            if (dropPosition == 1) {
                // 中间项向上移动
                if (position > hoverPosition) {
                    // 添加动画
                    Animation animation = createMoveAnimation(0, -dragPosition);
                    // With dropPosition 1, every row after hoverPosition slides up by
                    // dragPosition.
                    view.startAnimation(animation);
                }
            } else if (dropPosition == 0) {
                // 中间项向下移动
                if (position < hoverPosition) {
                    //添加动画
                    Animation animation = createMoveAnimation(0, dragPosition);
                    // With dropPosition 0, every row before hoverPosition slides down by
                    // dragPosition.
                    view.startAnimation(animation);
                }
            }

            return view;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_content_manager;
    }

    @Override
    public void onResult(JsonObject data, int requestType) {
        // Any request type other than 1 is taken as a list load and handed to onDataLoaded.
        if (requestType == this.requestType) {
            // 显示提示
            CustomToast.show(data.get("msg"));
            // 更新用户信息
            HSApplication.updateUserInfo(data);
            // 完成
            this.finish();
        } else {
            // 更新数据
            onDataLoaded(data);
        }
    }

    @Override
    public void setLoading(boolean more) {
        super.setLoading(more);

        // 构造URL
        if (more) {
            // When more is true, data_ver 0 is put on the shared urlHelper before sending, and the
            // parameter stays on that helper for later requests.
            urlHelper.putParam("data_ver", 0);
        }

        // 执行请求
        new HttpHelper(getHostActivity()).request(urlHelper, this);
    }

    @Override
    public boolean onFinished(int requestType) {
        // Ends the refresh state after every request, save or load alike.
        this.finishRefresh();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject data, int requestType, boolean finish) {
        // Returns false for every cached reply without using its data.
        return false;
    }

    @Override
    public void onDataLoaded(JsonObject content) {
        // A null or empty reply is ignored, leaving the data area and any existing adapter as they
        // were.
        if ((content != null) && (content.length() != 0)) {
            // 显示数据区
            dataLayout.setVisibility(View.VISIBLE);

            // 更新数据与界面
            List<JsonObject> selectedList = content.getList();
            // A fresh adapter replaces any earlier one, so rows added locally but not yet saved
            // are dropped on reload.
            boardAdapter = new DragBoardAdapter(this, selectedList);
            this.selectedList.setAdapter(boardAdapter);

            // 调整列表高度
            adjustListHeight();

            // 调整列表高度
            adjustListHeight();

            // 在视图初始完成后再判断空白提示
            updateEmptyHint();

            // 设置到最上方
            scrollView.smoothScrollTo(0, 20);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void goBack() {
        // changed is set by row deletes and by search picks.
        if (changed) {
            // 弹出界面提示用户
            CustomDialog.Builder builder = new CustomDialog.Builder(getHostContext());
            // The negative button discards edits and closes; the positive one saves, and the page
            // then closes only once the save reply reaches onResult.
            builder.setMessage(R.string.board_manage_change_confirm);
            builder.setNegativeButton(R.string.board_manage_change_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    GoalSchoolActivity.this.finish();
                }
            });
            builder.setPositiveButton(R.string.board_manage_change_save, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    saveSelection();
                }
            });
            builder.create().show();
        } else {
            // 直接关闭并返回
            this.finish();
        }
    }

    /**
     * 调整列表高度
     */
    public void adjustListHeight() {
        // 获取数量
        int count = boardAdapter.getCount();
        // Precondition: boardAdapter is set. Each row is built through getView and measured with
        // spec 0, then the dividers between rows are added: three 60 px rows with a 2 px divider
        // give 180 + 2 × 2 = 184 px. Fixing the list to its full content height lets it show every
        // row inside the outer scroll view.
        int totalHeight = 0;

        // 高度
        for (int i = 0; i < count; i++) {
            View listItem = boardAdapter.getView(i, null, selectedList);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        // 设置每项按钮数量下的高度
        ViewGroup.LayoutParams params = selectedList.getLayoutParams();
        params.height = totalHeight + (selectedList.getDividerHeight() * (selectedList.getCount() - 1));
        selectedList.setLayoutParams(params);
    }
    /**
     * 处理接收到返回的消息
     *
     * @param requestCode 请求代码
     * @param resultCode  处理结果代码
     * @param data        传回的内容
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Code 100 reloads the list from the server, with data_ver set to 0.
            if (requestCode == 100) {
                // 刷新页面
                setLoading(true);
            } else if (requestCode == 102) {
                if (data != null) {
                    ArrayList<SelectResult> resultList = data.getParcelableArrayListExtra("selectResult");
                    if (resultList != null && resultList.size() > 0) {
                        // A pick made before any non-empty load creates an empty adapter and shows
                        // the data area, so the loop below always has a list to append to.
                        if (boardAdapter == null) {
                            dataLayout.setVisibility(View.VISIBLE);
                            boardAdapter = new DragBoardAdapter(this, new ArrayList<JsonObject>());
                            selectedList.setAdapter(boardAdapter);
                        }
                        // Picks are appended after the existing rows in the order returned, with
                        // uid, name and alias copied from each SelectResult.
                        for (SelectResult result : resultList) {
                            String uid = result.getUid();
                            String name = result.getName();
                            String alias = result.getAlias();

                            JsonObject branch = new JsonObject();
                            branch.put("name", name);
                            branch.put("uid", uid);
                            branch.put("alias", alias);
                            // boardAdapter is created above when no non-empty list has loaded.
                            boardAdapter.getDataList().add(branch);
                        }
                        boardAdapter.notifyDataSetChanged();

                        // Marks unsaved changes so goBack offers to save.
                        changed = true;
                        updateEmptyHint();
                        adjustListHeight();
                        changed = true;
                    }
                }
            }
        }
    }


    /**
     * 系统回调部分
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are found and urlHelper is built before setLoading, since the load reply reaches
        // onDataLoaded, which uses dataLayout, selectedList, emptyHint and scrollView.
        super.onCreate(savedInstanceState);

        // 设置标题
        setTitle(TITLE);

        // 顶部提示
        showNotice(getString(R.string.notice_board_manage), true);

        // 设置添加按钮事件
        Button search = (Button) this.findViewById(R.id.btn_add);
        // This button and the empty-list hint both open the same school search.
        search.setText("搜索更多院校");
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSchoolSearch();
            }
        });

        // 设置保存按钮事件
        setMenuTextRes(R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the current rows; when no adapter exists it only shows a toast.
                saveSelection();
            }
        });

        // 顶部提示
        selectedHint = (TextView) this.findViewById(R.id.selected_hint);
        selectedHint.setText("已选择的目标院系");

        // 建议提示，默认不显示
        suggestHint = (TextView) this.findViewById(R.id.suggest_hint);
        suggestHint.setVisibility(View.GONE);

        // 空数据提示
        emptyHint = (TextView) this.findViewById(R.id.noselect);
        emptyHint.setText("您还没有添加目标院系");
        emptyHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSchoolSearch();
            }
        });

        // 数据区与滚动容器
        dataLayout = (LinearLayout) this.findViewById(R.id.data_layout);
        scrollView = (MyScrollView) this.findViewById(R.id.scroll);

        // 拖动列表
        selectedList = (DragListView) this.findViewById(R.id.selected_list);
        selectedList.setFocusable(false);

        // 设置URL
        urlHelper = new UrlHelper("school/select");

        // 获取数据
        setLoading(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end is recorded on pause and page start on resume under the same name, so each
        // visible span counts as one page view.
        MobclickAgent.onPageEnd("GoalSchoolActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GoalSchoolActivity");
        MobclickAgent.onResume(this);
    }
}
