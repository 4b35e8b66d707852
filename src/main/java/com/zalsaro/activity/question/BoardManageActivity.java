/*
 * Lets the user edit an ordered list of selected boards of one type. It loads the current
 * selection and suggestions from the "board/select" endpoint, shows the selection in a draggable
 * list whose footer holds the suggestions, and posts the result back. onCreate builds the views
 * and the shared requestHelper, then setLoading sends the load request, and onDataLoaded fills
 * both adapters after dropping suggestions that are already selected. Removing, adding a
 * suggestion, editing an alias or adding boards from a search set the shared changed flag, which
 * goBack uses to offer a save. submitBoards sends every selected board with its position as
 * priority, and onResult then clears a cached selection for the other type and closes the screen.
 */
package com.zalsaro.activity.question;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.zalsaro.R;
import com.zalsaro.activity.general.SearchActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.entity.SelectResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.util.ViewUtils;
import com.zalsaro.widget.CommonSearchView;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomEditDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ImageTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own HttpListener, so both the load and the save responses come back through onResult
 * and are told apart by request id.
 */
public class BoardManageActivity extends CommonActivity implements HttpHelper.HttpListener {
    private LinearLayout suggestLayout;
    private TextView suggestHintView;
    private Button addButton;
    private RecyclerView selectedList;
    private RecyclerView suggestList;
    private CommonSearchView searchView;

    /**
     * Board type read from the launching intent's "type" extra, defaulting to 0; it is sent as
     * "type" on load, search and save.
     */
    private int boardType = 0;
    /**
     * Taken from the load response's has_more; when true, the add button is shown and the empty
     * view can open search.
     */
    private boolean hasMore;
    /**
     * Set by edits to the selection; when true, goBack asks whether to save before leaving.
     */
    private boolean changed = false;
    private DragBoardAdapter selectedAdapter;
    private SuggestAdapter suggestAdapter;
    private LinearLayout dataLayout;
    /**
     * Request id given to the save request's HttpHelper; onResult treats any other id as a load
     * response.
     */
    private final int saveType = 1;
    /**
     * Load request for "board/select" with the board type, built in onCreate; setLoading reuses it
     * and submitBoards copies its final URL.
     */
    private UrlHelper requestHelper;

    @Override
    public int getLayoutId() {
        return R.layout.content_manage_view;
    }

    /**
     * Adapter for the selected boards, made draggable in onCreate so the user can reorder them; it
     * carries one header view, so holder positions are one ahead of data indexes.
     */
    public class DragBoardAdapter extends BaseItemDraggableAdapter {
        public DragBoardAdapter(List<JsonObject> data) {
            super(R.layout.list_line_board_selected, data);
        }

        /**
         * Builds the save payload from the current data order, so any drag reordering is kept.
         * priority is the output list's size before each add, which equals the index: with three
         * boards, the third gets priority 2. Only board_id and alias are copied; the display name
         * is left out.
         */
        public List<JsonObject> buildBoardPayload() {
            List<JsonObject> buff = new ArrayList<JsonObject>();
            for (int i = 0; i < this.getData().size(); i++) {
                JsonObject board = (JsonObject) this.getData().get(i);
                JsonObject item = new JsonObject();
                item.put("board_id", board.get("board_id"));
                item.put("alias", board.get("alias"));
                item.put("priority", buff.size());
                buff.add(item);
            }
            return buff;
        }

        /**
         * Binds one selected board row: its name, its alias or a tap prompt, and buttons to remove
         * it or edit the alias.
         */
        protected void convertBoard(final BaseViewHolder holder, final JsonObject board) {
            holder.setText(R.id.name, board.get("board"));
            final TextView aliasView = holder.getView(R.id.alias);
            final String alias = board.get("alias");
            // An empty or missing alias shows a prompt in the note color; a set alias is shown in
            // blue.
            if (TextUtils.isEmpty(alias)) {
                aliasView.setText(R.string.board_manage_set_alias_click);
                aliasView.setTextColor(Utils.getColorRes(R.color.text_color_note));
            } else {
                aliasView.setText(alias);
                aliasView.setTextColor(getResources().getColor(R.color.button_bg_blue_normal));
            }
            ImageTextView deleteView = holder.getView(R.id.delete);
            deleteView.setup(R.drawable.menu_normal_delete, getString(R.string.image_text_normal_remove),
                R.color.text_color_note, 0);
            ImageTextView editView = holder.getView(R.id.edit);
            editView.setup(R.drawable.menu_normal_edit, getString(R.string.image_text_normal_alias),
                R.color.text_color_note, 0);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that ViewUtils reports as fast repeats are ignored, so a double tap
                    // does not remove a second row.
                    if (ViewUtils.isFastClick()) {
                        return;
                    }
                    changed = true;
                    // adapter position is offset by the header view
                    DragBoardAdapter.this.remove(holder.getAdapterPosition() - 1);
                    // Only a board whose text form equals one recorded by setSuggestions at load
                    // time returns to the suggestion list; any other removed board is just
                    // dropped. Before the first load the record is null and nothing is re-added.
                    List<String> suggestions = suggestAdapter.getSuggestTexts();
                    if (suggestions != null) {
                        for (int i = 0; i < suggestions.size(); i++) {
                            if (TextUtils.equals(suggestions.get(i), board.toString())) {
                                suggestAdapter.addData(board);
                                suggestAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            });

            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomEditDialog.Builder.EditDialogListener listener =
                        new CustomEditDialog.Builder.EditDialogListener() {
                            @Override
                            public void onConfirm(String newAlias) {
                                // An empty alias leaves the text view unchanged here; the alias is
                                // still stored, and if it differs from the old one the rebind
                                // below shows the prompt again.
                                if (newAlias.length() != 0) {
                                    aliasView.setText(newAlias);
                                }
                                board.put("alias", newAlias);
                                // Only a real change marks the screen changed and rebinds the
                                // list.
                                if (!alias.equals(newAlias)) {
                                    changed = true;
                                    DragBoardAdapter.this.notifyDataSetChanged();
                                }
                            }
                        };
                    CustomEditDialog dialog = new CustomEditDialog.Builder(getHostActivity(), alias).setListener(listener)
                        .create();
                    dialog.show();
                }
            });
        }

        @Override protected void convert(BaseViewHolder helper, Object item) {
            convertBoard(helper, (JsonObject) item);
        }
    }

    /**
     * Adapter for suggested boards shown in the selected list's footer; it has no header, so
     * holder positions match data indexes.
     */
    public class SuggestAdapter extends BaseQuickAdapter {
        /**
         * Text forms of the suggestions as loaded, used by the remove handler to decide whether a
         * deleted board returns here; null until the first load.
         */
        private List<String> suggestTexts;

        public List<String> getSuggestTexts() {
            return suggestTexts;
        }

        public SuggestAdapter(List<JsonObject> data) {
            super(R.layout.list_line_board_suggest, data);
        }

        /**
         * Binds one suggestion row with an add button that moves the board into the selection.
         */
        protected void convertSuggest(final BaseViewHolder holder, final JsonObject item) {
            holder.setText(R.id.suggest, item.get("board"));
            ImageTextView addBtn = holder.getView(R.id.suggest_add);
            addBtn.setup(R.drawable.suggest_item_add, getString(R.string.board_manage_suggest_add),
                R.color.text_color_default, 2);
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changed = true;
                    // If a board with the same id is already selected, a toast is shown and the
                    // suggestion stays where it is.
                    List<JsonObject> boards = selectedAdapter.getData();
                    for (int i = 0; i < boards.size(); i++) {
                        // Boards are compared by board_id.
                        if (TextUtils.equals(boards.get(i).get("board_id"), item.get("board_id"))) {
                            CustomToast.show("已添加");
                            return;
                        }
                    }
                    // Otherwise the row leaves the suggestions and is appended to the end of the
                    // selection, and the suggestion section hides once it is empty.
                    remove(holder.getAdapterPosition());
                    selectedAdapter.addData(item);
                    selectedAdapter.notifyDataSetChanged();
                    notifyDataSetChanged();
                    suggestLayout.setVisibility(getItemCount() > 0 ? View.VISIBLE : View.GONE);
                }
            });
            // Each bind also syncs the suggestion section's visibility with the item count.
            suggestLayout.setVisibility(getItemCount() > 0 ? View.VISIBLE : View.GONE);
        }

        /**
         * Records the text form of each loaded suggestion; a null list leaves an empty record.
         */
        public void setSuggestions(List<JsonObject> boards) {
            suggestTexts = new ArrayList<String>();
            if (boards != null) {
                for (int i = 0; i < boards.size(); i++) {
                    JsonObject object = boards.get(i);
                    suggestTexts.add(object.toString());
                }
            }
        }

        @Override protected void convert(BaseViewHolder helper, Object item) {
            convertSuggest(helper, (JsonObject) item);
        }
    }

    // Drops suggested boards that are already selected.
    private void removeExistingBoards(List<JsonObject> selected, List<JsonObject> suggests) {
        // For each selected board, removes the first suggestion with the same integer board_id.
        // The break right after remove also keeps the for-each from stepping its iterator over the
        // changed list, which would throw ConcurrentModificationException. Example: selected ids 3
        // and 7 with suggestions 3, 5 and 7 leave only 5.
        for (JsonObject item : selected) {
            for (JsonObject sb : suggests) {
                if (item.getInt("board_id") == sb.getInt("board_id")) {
                    suggests.remove(sb);
                    break;
                }
            }
        }
    }

    /**
     * The save response sends two forum update broadcasts, drops a cached select response, shows
     * the server's msg and closes the screen; any other request id is handled as a load response.
     */
    @Override public void onResult(JsonObject json, int requestId) {
        if (requestId == saveType) {
            sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_forum_top"));
            sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_forum_news_top"));
            // The cache entry removed uses the other type: boardType 1 removes the type 0 entry,
            // and any other value removes the type 1 entry.
            UrlHelper selectUrl = new UrlHelper("board/select");
            if (boardType == 1) {
                selectUrl.putParam("type", 0);
            } else {
                selectUrl.putParam("type", 1);
            }
            LocalJsonCache.remove(selectUrl);
            CustomToast.show(json.get("msg"));
            finish();
        } else {
            onDataLoaded(json);
        }
    }

    /**
     * Always sends the load request. A visible reload first sets data_ver to 0 on the shared
     * requestHelper, and that param stays set for later requests.
     */
    @Override public void setLoading(boolean showView) {
        super.setLoading(showView);
        if (showView) {
            requestHelper.putParam("data_ver", 0);
        }
        HttpHelper helper = new HttpHelper(this.getHostActivity());
        helper.request(requestHelper, this);
    }

    /**
     * Ends the refresh indicator when the request finishes.
     */
    @Override public boolean onFinished(int requestId) {
        finishRefresh();
        return false;
    }

    @Override public boolean onResultWithCache(JsonObject json, int requestId, boolean cache) {
        return false;
    }

    @Override public void onDataLoaded(JsonObject json) {
        // Null or empty responses change nothing, so the search view stays disabled until a real
        // response arrives.
        if (json == null || json.length() == 0) {
            return;
        }
        hasMore = json.getBool("has_more");
        if (hasMore) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
        dataLayout.setVisibility(View.VISIBLE);
        // getList() with no key gives the selected boards and "boards" gives the suggestions; the
        // suggestions are filtered before either adapter gets them, and setSuggestions records the
        // filtered list.
        List<JsonObject> selected = json.getList();
        List<JsonObject> suggests = json.getList("boards");
        removeExistingBoards(selected, suggests);
        selectedAdapter.setNewData(selected);
        suggestAdapter.setNewData(suggests);
        suggestAdapter.setSuggestions(suggests);
        suggestLayout.setVisibility(suggestAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        searchView.setEnabled(true);
    }

    @Override public Activity getActivity() {
        return this;
    }

    /**
     * With unsaved changes, a dialog offers to leave without saving or to save; saving closes the
     * screen only after the save response reaches onResult.
     */
    @Override public void goBack() {
        if (changed) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getHostContext());
            builder.setMessage(R.string.board_manage_change_confirm);
            builder.setNegativeButton(R.string.board_manage_change_cancel,
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            builder.setPositiveButton(R.string.board_manage_change_save,
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        submitBoards();
                    }
                });
            builder.create().show();
        } else {
            finish();
        }
    }

    /**
     * requestCode 100 reloads everything. Any other OK result is read as a list of SelectResult
     * and appended to the selection.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                this.setLoading(true);
            } else {
                if (data != null) {
                    ArrayList<SelectResult> results =
                        data.getParcelableArrayListExtra("selectResult");
                    if (selectedAdapter != null) {
                        List<JsonObject> selected = selectedAdapter.getData();
                        // selectCount keeps the size before adding, so changed is set only if at
                        // least one board was appended.
                        int selectCount = 0;
                        if (selected != null) {
                            selectCount = selected.size();
                            // With 21 or more, nothing is added. The loop below also stops adding
                            // once the list holds 20.
                            if (selectCount > 20) {
                                CustomToast.show("添加不能超过20个");
                                return;
                            }
                        }
                        // Each result becomes a board with a name and an id. Ids already selected
                        // are skipped, and the 20 cap ends the loop with a toast. Example: 18
                        // selected boards and four new results add two, then stop.
                        if (results != null && results.size() > 0) {
                            for (SelectResult result : results) {
                                String selectedBoardId = result.getId();
                                String selectedBoardName = result.getName();
                                JsonObject item = new JsonObject();
                                item.put("board", selectedBoardName);
                                item.put("board_id", selectedBoardId);

                                if (selected != null) {
                                    boolean contained = false;
                                    for (int i = 0; i < selected.size(); i++) {
                                        JsonObject board = selected.get(i);
                                        // board_id is compared as a string. A result is skipped
                                        // when a matching board is already selected.
                                        if (TextUtils.equals(board.get("board_id"),
                                            selectedBoardId)) {
                                            contained = true;
                                            break;
                                        }
                                    }
                                    if (!contained) {
                                        if (selected.size() >= 20) {
                                            CustomToast.show("添加不能超过20个");
                                            break;
                                        }
                                        // The item goes into the list returned by getData(), and
                                        // the adapter is refreshed once after the loop.
                                        selected.add(item);
                                    }
                                }
                            }
                        }
                        if (selected != null && selectCount != (selected.size())) {
                            changed = true;
                        }
                        selectedAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Opens SearchActivity for boards of this type, passing the title, the hint, the type and the
     * "board/search" endpoint.
     */
    private void openSearch() {
        Intent intent = new Intent(getHostActivity(), SearchActivity.class);
        intent.putExtra("title", getString(R.string.search_hint_board));
        intent.putExtra("hint", getString(R.string.search_hint_board));
        intent.putExtra("type", boardType);
        intent.putExtra("url", "board/search");
        startIntent(intent);
    }

    /**
     * Posts the selected boards in their current order to "board/select"; the response reaches
     * onResult under saveType. Without an adapter, only a toast is shown.
     */
    private void submitBoards() {
        if (selectedAdapter != null) {
            showLoading();
            List<JsonObject> list = selectedAdapter.buildBoardPayload();
            UrlHelper saveUrlHelper = new UrlHelper("board/select", 300);
            saveUrlHelper.putParam("type", boardType);
            // The save request takes the load request's final URL as its full URL, then adds the
            // type and list params.
            saveUrlHelper.setFullUrl(requestHelper.getFinalUrl());
            saveUrlHelper.putParam("list", list);
            HttpHelper saveHelper = new HttpHelper(saveType, this);
            saveHelper.request(saveUrlHelper, this);
        } else {
            CustomToast.show(this, "您还未选择学校");
        }
    }

    /**
     * Builds the views in order: search stays disabled until data loads, drag support is attached
     * to the selected list, a header and footer are added, and then the suggestion views are found
     * inside the footer.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setTitle(R.string.title_manage_board);
        this.showNotice(getString(R.string.notice_board_manage), true);
        boardType = getIntent().getIntExtra("type", 0);
        searchView = (CommonSearchView) findViewById(R.id.search_view);
        searchView.setHint(R.string.btn_search_board_hint);
        searchView.setClickMode(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        searchView.setEnabled(false);
        searchView.setHintDrawable(R.drawable.ic_search_plus);
        addButton = (Button) findViewById(R.id.btn_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                submitBoards();
            }
        });

        dataLayout = (LinearLayout) findViewById(R.id.data_layout);

        selectedList = (RecyclerView) findViewById(R.id.selected_list);
        selectedList.setFocusable(false);
        suggestList = (RecyclerView) findViewById(R.id.suggest_list);

        selectedList.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; onDataLoaded supplies the lists.
        selectedAdapter = new DragBoardAdapter(null);
        // The ItemTouchHelper drives dragging in the selected list, and enableDragItem ties it to
        // the adapter, so reordered rows change the data order that buildBoardPayload reads.
        ItemDragAndSwipeCallback itemDragCallback = new ItemDragAndSwipeCallback(selectedAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragCallback);
        itemTouchHelper.attachToRecyclerView(selectedList);
        selectedAdapter.enableDragItem(itemTouchHelper);
        selectedAdapter.bindToRecyclerView(selectedList);
        // Keeps the header and footer, and with them the suggestion list, visible when the
        // selection is empty.
        selectedAdapter.setHeaderFooterEmpty(true, true);
        View header = LayoutInflater.from(this).inflate(R.layout.layout_subject_head, null);
        TextView selectedHintView = (TextView) header.findViewById(R.id.selected_hint);
        selectedHintView.setText(R.string.hint_selected_course);
        selectedAdapter.addHeaderView(header);
        View footer = LayoutInflater.from(this).inflate(R.layout.layout_subject_foot, null);
        selectedAdapter.addFooterView(footer);
        selectedList.setAdapter(selectedAdapter);

        // The suggestion list, its hint and its section live in the footer, so they are looked up
        // there; this replaces the earlier lookup from the activity layout.
        suggestList = (RecyclerView) footer.findViewById(R.id.suggest_list);
        suggestList.setLayoutManager(new LinearLayoutManager(this));
        suggestAdapter = new SuggestAdapter(null);
        suggestList.setAdapter(suggestAdapter);
        suggestHintView = (TextView) footer.findViewById(R.id.suggest_hint);
        suggestHintView.setText(R.string.hint_suggest_course);
        suggestLayout = (LinearLayout) footer.findViewById(R.id.suggest_layout);

        selectedAdapter.setEmptyView(R.layout.layout_subject_empty);
        // Tapping the empty selection opens search only when the last load reported has_more.
        selectedAdapter.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (hasMore) {
                    openSearch();
                }
            }
        });
        // requestHelper must exist before setLoading, which sends it.
        requestHelper = new UrlHelper("board/select");
        requestHelper.putParam("type", boardType);
        this.setLoading(true);
    }

    /**
     * Reports page end and pause to Umeng analytics under this screen's name; onResume reports the
     * matching start.
     */
    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BoardManageActivity");
        MobclickAgent.onPause(this);
    }

    @Override public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BoardManageActivity");
        MobclickAgent.onResume(this);
    }
}
