/*
 * Callback contract for a question parser: it receives page info; the finished question,
 * per-choice, answer and analysis parts, each mixing text and picture entries, with a font size
 * and a flag; and an adapter.
 */
package com.zalsaro.interfaces;

import com.zalsaro.adapter.BaseComplexTextAdapter;
import com.zalsaro.bean.ExamPageInfo;
import com.zalsaro.network.JsonObject;

import java.util.List;

/**
 * 解析完成
 */
public interface IQuestionParseResult {
    /**
     * 设置页面信息
     * @param pageInfo
     */
    void setPageInfo(ExamPageInfo pageInfo);

    /**
     * Latex转换完成
     */
    void onParseComplete(JsonObject data, List<Object> questionPart, List<List<Object>> choiceParts, List<Object> answerPart, List<Object> analysisPart, int fontSize, boolean updateIndex);

    void setAdapter(BaseComplexTextAdapter adapter);
}
