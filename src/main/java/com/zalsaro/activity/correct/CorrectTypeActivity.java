/*
 * Shows a fetched list as expandable sections. Each entry of the response's list becomes a section
 * header, and each entry of that entry's own list becomes a child row under it. The request URL
 * comes from the launching intent's "url" extra, and setLoading(true) is called on every resume.
 */
package com.zalsaro.activity.correct;

import com.zalsaro.R;
import com.zalsaro.bean.ItemTypeIml;
import com.zalsaro.bean.SectionOneItem;
import com.zalsaro.common.BaseRecyclerListActivity;
import com.zalsaro.common.BaseRvNoTypeAdapter;
import com.zalsaro.network.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CorrectTypeActivity extends BaseRecyclerListActivity {

    @Override
    public void onDataLoaded(JsonObject tData) {
        setTitle2(tData.get("appraise_name"));
        List<JsonObject> data = tData.getList();
        // An empty list only adds the empty-page view; the loop below then runs zero times and
        // setNewData receives an empty list.
        if (data.size() <= 0) {
            adapter.setEmptyView(R.layout.view_empty_page);
        }
        List<SectionOneItem> sets = new ArrayList<>();
        //生成列表
        for (int i = 0; i < data.size(); i++) {
            JsonObject bean = data.get(i);
            // The section wraps the outer entry with the title layout key, while its children use
            // the item layout key.
            SectionOneItem sectionOneItem = new SectionOneItem<>(bean, "define_paper_type_list_title", 1);
            List<JsonObject> questions = bean.getList();
            for (int j = 0; j < questions.size(); j++) {
                JsonObject question = questions.get(j);
                ItemTypeIml<JsonObject> questioniItemTypeIml = new ItemTypeIml<>(question, "define_paper_type_list_item");
                sectionOneItem.addSubItem(questioniItemTypeIml);
            }
            sets.add(sectionOneItem);
        }
        adapter.setNewData(sets);
        // Sections start expanded, so child rows show without a tap.
        adapter.expandAll();
    }

    @Override
    protected String getRequestUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected boolean isMultiType() {
        return false;
    }

    @Override
    protected void initData() {
        setTitle2("题目列表");
        ((BaseRvNoTypeAdapter) adapter).setTyped(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only on first start, so returning to this screen loads
        // again.
        setLoading(true);
    }

}
