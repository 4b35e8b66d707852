/*
 * Runs the screen where the user manages followed subjects (courses). onCreate builds a draggable
 * list of selected subjects. That list's footer holds a second list of suggested subjects.
 * onCreate then calls setLoading, which requests "subject/select". Each reply fills both lists,
 * dropping from the suggestions any subject_id that is already selected. Adding a suggestion,
 * adding search picks, deleting an entry or changing an alias sets the shared `changed` flag.
 * Submitting posts the selected entries in display order under saveRequestCode. onResult uses that
 * flag to broadcast, return RESULT_OK and finish. goBack asks before leaving when `changed` is
 * true.
 */
package com.zalsaro.activity.study.course;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.zalsaro.R;
import com.zalsaro.activity.general.SearchActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.entity.SelectResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.util.ViewUtils;
import com.zalsaro.widget.CommonSearchView;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomEditDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ImageTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 科目管理（关注科目，就是课程啊）
 */

public class CourseManageActivity extends CommonActivity implements HttpHelper.HttpListener {
    private TextView suggestHint;
    private ImageView guideImage;
    private LinearLayout dataLayout;
    private RecyclerView selectedList;
    private RecyclerView suggestList;
    private SuggestAdapter suggestAdapter;
    private DragCourseAdapter selectedAdapter;
    private UrlHelper selectUrl;
    private LinearLayout suggestLayout;
    private Button addButton;
    /**
     * Copied from "has_more" in each load reply; it shows or hides the add button and decides
     * whether tapping the empty view opens search.
     */
    private boolean hasMore;
    /**
     * Flag given to HttpHelper for the submit request; onResult compares against it to tell the
     * save reply apart from a list load.
     */
    private int saveRequestCode = 1;
    /**
     * Set true by adds, deletions and alias edits; goBack reads it to decide whether to ask before
     * closing.
     */
    private boolean changed = false;

    /**
     * 将已关注的从建议中剔除
     */
    private void removeSelected(List<JsonObject> selected,List<JsonObject> list) {
        // Mutates `list` in place and leaves `selected` untouched. For each selected item it drops
        // the first suggestion with an equal subject_id. For example, selected ids [3,5] against
        // suggestions [1,3,5,7] leave [1,7].
        Iterator<JsonObject> iterator = selected.iterator();
        JsonObject item;
        Iterator<JsonObject> iterator2;
        JsonObject data;
        while (iterator.hasNext()) {
            item = iterator.next();
            iterator2=list.iterator();
            while (iterator2.hasNext()) {
                data = iterator2.next();
                if (item.get("subject_id").equals(data.get("subject_id"))) {
                    iterator2.remove();
                    // Stops at the first match, so a second suggestion with the same subject_id
                    // would stay.
                    break;
                }
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.content_manage_view;
    }

    private void openSearch() {
        // Opens the shared search screen on the "subject/search" endpoint; picks come back through
        // onActivityResult as a "selectResult" parcelable list.
        Intent searchIntent = new Intent(this.getHostContext(), SearchActivity.class);
        searchIntent.putExtra("title", this.getString(R.string.search_title_course));
        searchIntent.putExtra("hint", this.getString(R.string.search_hint_course));
        searchIntent.putExtra("url", "subject/search");
        this.startIntent(searchIntent);
    }

    @Override
    public void onResult(JsonObject result, int flag) {
        // The save request carries saveRequestCode; the load request from setLoading is built
        // without a flag, so its reply takes the else branch.
        if (flag==saveRequestCode) {
            // Tells receivers of this action to refresh, shows the server's "msg", and hands
            // RESULT_OK back to the caller before closing.
            this.sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_material_top"));
            CustomToast.show(result.get("msg"));
            this.setResult(Activity.RESULT_OK);
            this.finish();
        } else {
            this.onDataLoaded(result);
        }
    }


    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        // Every call issues a new request for selectUrl whatever the argument, so callers use
        // setLoading(true) to reload both lists.
        new HttpHelper(this.getHostActivity()).request(selectUrl, this);
    }

    @Override
    public boolean onFinished(int flag) {
        this.finishRefresh();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject result, int flag, boolean fromCache) {
        return false;
    }

    @Override
    public void onDataLoaded(JsonObject result) {
        // A null or empty reply leaves the lists and the add button as they were.
        if (result == null || result.length() == 0) {
            return;
        }
        hasMore = result.getBool("has_more");
        if (hasMore) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
        this.dataLayout.setVisibility(View.VISIBLE);
        // getList() with no key supplies the selected entries and "option" the suggestions.
        // Filtering must happen before setNewData so already-selected subjects are not offered
        // again.
        List<JsonObject> selected = result.getList();
        List<JsonObject> suggest = result.getList("option");
        removeSelected(selected, suggest);
        selectedAdapter.setNewData(selected);
        suggestAdapter.setNewData(suggest);
        // Keys are taken from the filtered suggestions. The delete handler only moves a removed
        // entry back to the suggestions when its text form matches one of these keys.
        suggestAdapter.updateSuggestKeys(suggest);
        int suggestCount = suggestAdapter.getItemCount();
        // Hides the whole suggestion section, header included, when nothing is left to suggest.
        suggestLayout.setVisibility(suggestCount > 0 ? View.VISIBLE : View.GONE);

    }

    private void submitSelection() {
        // Loading is shown before the null check, so that branch has to hide it again.
        this.showLoading();
        if (selectedAdapter==null){
            CustomToast.show(this, "您还未选择任何课程！");
            this.hideAllLoading();
            return;
        }
        // Entries are sent in their current display order, which drag reordering changes, with
        // priority numbered from 0.
        List<JsonObject> selected = selectedAdapter.buildSubmitList();
        UrlHelper urlHelper = new UrlHelper("subject/select");
        urlHelper.putParam("list", selected);
        // This flag is what makes onResult treat the reply as the save confirmation.
        HttpHelper helper = new HttpHelper(saveRequestCode, this);
        helper.request(urlHelper, this);
    }

    @Override
    public void goBack() {
        // With unsaved edits the dialog offers two buttons. The negative one closes without
        // saving. The positive one saves, and the screen closes only once onResult gets the save
        // reply.
        if (this.changed) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this.getHostContext());
            builder.setMessage(R.string.board_manage_change_confirm);
            builder.setNegativeButton(R.string.board_manage_change_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CourseManageActivity.this.finish();
                }
            });
            builder.setPositiveButton(R.string.board_manage_change_save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CourseManageActivity.this.submitSelection();
                }
            });
            builder.create().show();
        } else {
            this.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Request code 100 triggers a full reload from the server; any other successful result
            // carrying data is read as search picks.
            if (requestCode == 100) {
                setLoading(true);
            } else if (data != null) {
                ArrayList<SelectResult> tempSelect = data.getParcelableArrayListExtra("selectResult");
                if (selectedAdapter != null) {
                    List<JsonObject> dataList = selectedAdapter.getData();
                    // Size before adding; comparing it afterwards decides whether anything was
                    // appended and `changed` must be set.
                    int dataSize = 0;
                    if (dataList != null) {
                        dataSize=dataList.size();
                        // With 21 or more, nothing is added. The loop below also stops adding
                        // once the list holds 20.
                        if (dataSize>20){
                            CustomToast.show("关注超过20个");
                            return;
                        }
                    }
                    if (tempSelect != null&&tempSelect.size()>0) {
                        for (SelectResult result : tempSelect) {
                            String subject_id = result.getId();
                            String subject = result.getName();
                            // A search pick holds only subject and subject_id; code and alias
                            // arrive only after a reload.
                            JsonObject itemJson = new JsonObject();
                            itemJson.put("subject", subject);
                            itemJson.put("subject_id", subject_id);
                            if (dataList != null) {
                                boolean isChoosed = false;
                                for (int i = 0; i < dataList.size(); i++) {
                                    JsonObject temp = dataList.get(i);
                                    // A subject counts as already followed when an entry with the
                                    // same subject_id is in the list.
                                    if (TextUtils.equals(temp.get("subject_id"), subject_id)) {
                                        isChoosed = true;
                                        break;
                                    }
                                }
                                if (!isChoosed) {
                                    // Caps the list at 20 and abandons the remaining picks. For
                                    // example, with 18 held and 4 new picks, 2 are added, the
                                    // toast shows and the last 2 are dropped.
                                    if (dataList.size() >= 20) {
                                        CustomToast.show("关注超过20个");
                                        break;
                                    }
                                    dataList.add(itemJson);
                                }
                            }
                        }
                    }
                    if (dataList != null) {
                        if (dataSize!=dataList.size()){
                            changed=true;
                        }
                    }
                    // Redraws even when nothing was added.
                    selectedAdapter.notifyDataSetChanged();

                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guideImage=(ImageView)findViewById(R.id.imageee);
        // The guide overlay shows until it is first tapped, which stores false under this key so
        // later launches skip it.
        if (PrefHelper.getBoolean2("key_courseManage_activity_guide",true)){
            guideImage.setVisibility(View.VISIBLE);
            guideImage.bringToFront();
            guideImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideImage.setVisibility(View.GONE);
                    PrefHelper.putBoolean("key_courseManage_activity_guide",false);
                }
            });

        }

        this.setTitle(R.string.title_manage_course);
        this.showNotice(getString(R.string.notice_course_manage),true);
        CommonSearchView searView = (CommonSearchView) findViewById(R.id.search_view);
        searView.setHint(R.string.btn_search_course);
        searView.setClickMode(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseManageActivity.this.openSearch();
            }
        });
        addButton = (Button) findViewById(R.id.btn_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseManageActivity.this.submitSelection();
            }
        });
        dataLayout = (LinearLayout) findViewById(R.id.data_layout);
        selectedList = (RecyclerView) findViewById(R.id.selected_list);
        selectedList.setFocusableInTouchMode(false);
        selectedList.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; onDataLoaded fills it after the first reply.
        selectedAdapter = new DragCourseAdapter(null);
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(selectedAdapter);
        // Wiring the touch helper to the adapter lets a drag reorder getData(), which
        // buildSubmitList then turns into priorities.
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(selectedList);
        selectedAdapter.enableDragItem(helper);
        selectedAdapter.bindToRecyclerView(selectedList);
        // Keeps header and footer visible when the list is empty, so the suggestions stay
        // reachable with nothing selected.
        selectedAdapter.setHeaderFooterEmpty(true, true);
        View selectedHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_subject_head, null);
        TextView selectedHint = (TextView) selectedHeaderView.findViewById(R.id.selected_hint);
        selectedHint.setText(R.string.hint_selected_course);
        // This single header shifts adapter positions by one, which the delete handler in
        // DragCourseAdapter corrects for.
        selectedAdapter.addHeaderView(selectedHeaderView);

        View suggestHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_subject_foot, null);
        // The suggestion list sits inside the footer of the selected list, not as a separate
        // screen section.
        suggestList = (RecyclerView) suggestHeaderView.findViewById(R.id.suggest_list);
        suggestList.setLayoutManager(new LinearLayoutManager(this));
        suggestAdapter = new SuggestAdapter(null);
        suggestList.setAdapter(suggestAdapter);
        suggestHint = (TextView) suggestHeaderView.findViewById(R.id.suggest_hint);
        suggestHint.setText(R.string.hint_suggest_course);
        suggestLayout = (LinearLayout) suggestHeaderView.findViewById(R.id.suggest_layout);
        selectedAdapter.addFooterView(suggestHeaderView);
        selectedAdapter.setEmptyView(R.layout.layout_subject_empty);
        // The empty view leads to search only while the server reports more subjects are
        // available.
        selectedAdapter.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasMore) {
                    CourseManageActivity.this.openSearch();
                }
            }
        });
        selectedList.setAdapter(selectedAdapter);
        // Loading and saving share the "subject/select" endpoint; the load uses this helper with
        // no params.
        selectUrl = new UrlHelper("subject/select");
        setLoading(true);
    }


    public class SuggestAdapter extends BaseQuickAdapter {

        /**
         * Stays null until the first load reply calls updateSuggestKeys; the delete handler of the
         * selected list reads it.
         */
        private List<String> suggestKeys;

        public SuggestAdapter(List<JsonObject> data) {
            super(R.layout.list_line_board_suggest, data);
        }

        public List<String> getSuggestKeys() {
            return suggestKeys;
        }

        protected void bindSuggestItem(final BaseViewHolder holder, final JsonObject item) {
            holder.setText(R.id.suggest, item.get("code") + " " + item.get("subject"));
            ImageTextView addButton = (ImageTextView) holder.getView(R.id.suggest_add);
            addButton.setup(R.drawable.suggest_item_add, CourseManageActivity.this.getString(R.string.board_manage_suggest_add), R.color.text_color_default, 2);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the selected list by subject_id first; on a match it only shows a
                    // toast and keeps the suggestion.
                    List<JsonObject> dataList=selectedAdapter.getData();
                    for (int i = 0; i < dataList.size(); i++) {
                        // Items are compared by subject_id.
                        if (TextUtils.equals(dataList.get(i).get("subject_id"), item.get("subject_id"))) {
                            CustomToast.show("已添加");
                            return ;
                        }
                    }
                    changed=true;
                    // The suggestion list has no header, so its adapter position is used as is;
                    // the item is appended last and so gets the highest priority number on submit.
                    remove(holder.getAdapterPosition());
                    selectedAdapter.addData(item);
                    selectedAdapter.notifyDataSetChanged();
                    notifyDataSetChanged();
                    // Hides the section once the last suggestion has been moved over.
                    CourseManageActivity.this.suggestLayout.setVisibility(getItemCount() > 0 ? View.VISIBLE : View.GONE);

                }
            });
            // Rechecked on every bind, so the section's visibility tracks the adapter count after
            // each redraw.
            CourseManageActivity.this.suggestLayout.setVisibility(getItemCount() > 0 ? View.VISIBLE : View.GONE);
        }

        public void updateSuggestKeys(List<JsonObject> suggest) {
            // Rebuilt from scratch on each call; a null list yields empty keys, not null.
            suggestKeys = new ArrayList<>();
            if (suggest != null) {
                for (int i = 0; i < suggest.size(); i++) {
                    JsonObject item = suggest.get(i);
                    suggestKeys.add(item.toString());
                }
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            JsonObject json = (JsonObject) item;
            bindSuggestItem(helper, json);
        }
    }

    public class DragCourseAdapter extends BaseItemDraggableAdapter {
        public DragCourseAdapter(List<JsonObject> list) {
            super(R.layout.list_line_board_selected, list);
        }

        /**
         * 获得提交集合
         */
        public List<JsonObject> buildSubmitList() {
            // Priority is the entry's index: three entries get 0, 1 and 2 from top to bottom. Only
            // subject_id, alias and priority are sent.
            List<JsonObject> submit = new ArrayList<>();
            for (int i = 0; i < getData().size(); i++) {
                JsonObject item = (JsonObject) getData().get(i);
                JsonObject submitItem = new JsonObject();
                submitItem.put("subject_id", item.get("subject_id"));
                submitItem.put("alias", item.get("alias"));
                submitItem.put("priority", submit.size());
                submit.add(submitItem);
            }
            return submit;
        }

        protected void bindSelectedItem(final BaseViewHolder holder, final JsonObject item) {
            holder.setText(R.id.name, item.get("code") + " " + item.get("subject"));
            final TextView aliasView = (TextView) holder.getView(R.id.alias);
            final String alias = item.get("alias");
            // An empty alias shows the grey "click to set" prompt; a set alias shows in blue.
            if (TextUtils.isEmpty(alias)) {
                aliasView.setText(R.string.board_manage_set_alias_click);
                aliasView.setTextColor(Utils.getColorRes(R.color.text_color_note));
            } else {
                aliasView.setText(alias);
                aliasView.setTextColor(CourseManageActivity.this.getResources().getColor(R.color.button_bg_blue_normal));
            }
            ImageTextView deleteButton = (ImageTextView) holder.getView(R.id.delete);
            deleteButton.setup(R.drawable.menu_normal_delete, CourseManageActivity.this.getString(R.string.image_text_normal_remove), R.color.text_color_note, 0);
            ImageTextView editButton = (ImageTextView) holder.getView(R.id.edit);
            editButton.setup(R.drawable.menu_normal_edit, CourseManageActivity.this.getString(R.string.image_text_normal_alias), R.color.text_color_note, 0);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fast-click guard ignores a quick repeat, so one tap cannot remove two
                    // rows.
                    if (!ViewUtils.isFastClick()) {
                        changed = true;
                        // the list has one header view in front of the items
                        remove(holder.getAdapterPosition() - 1);
                        List<String> keys=suggestAdapter.getSuggestKeys();
                        // The entry goes back to the suggestions only when its text form equals a
                        // stored key; otherwise it is simply dropped.
                        for (int i = 0; i < keys.size(); i++) {
                            if (TextUtils.equals(keys.get(i),item.toString())){
                                suggestAdapter.addData(item);
                                suggestAdapter.notifyDataSetChanged();
                                break;
                            }
                        }

                    }
                }
            });
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomEditDialog.Builder.EditDialogListener listener = new CustomEditDialog.Builder.EditDialogListener() {

                        @Override
                        public void onConfirm(String value) {
                            // An empty value leaves the old text on screen but still stores an
                            // empty alias. `changed` is set only when the value differs from the
                            // alias read at bind time.
                            if (value.length() != 0) {
                                aliasView.setText(value);
                            }
                            item.put("alias", value);
                            if (!alias.equals(value)) {
                                changed=true;
                                // Rebinding redraws from item data, so a cleared alias shows the
                                // prompt text again.
                                notifyDataSetChanged();
                            }
                        }
                    };
                    new CustomEditDialog.Builder(CourseManageActivity.this.getHostActivity(), alias).setListener(listener).create().show();
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            JsonObject json = (JsonObject) item;
            bindSelectedItem(helper, json);
        }

    }



    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page and session started in onResume, under the same page name.
        MobclickAgent.onPageEnd("CourseManageActivity");
        MobclickAgent.onPause(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page and session that onPause ends.
        MobclickAgent.onPageStart("CourseManageActivity");
        MobclickAgent.onResume(this);

    }
}
