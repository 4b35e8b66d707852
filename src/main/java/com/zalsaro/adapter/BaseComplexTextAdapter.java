package com.zalsaro.adapter;

/**
 * Base of the rich-text question parsers (HTML with LaTeX formulas): ContentAdapter and
 * ComplexContentAdapter load content into a question page, QuestionParseIml parses a question for
 * an exam page. Each overrides the steps it has; the others do nothing.
 */
public abstract class BaseComplexTextAdapter {

    /**
     * Parses the question and delivers the result to its listener.
     */
    public void startParse() {
    }

    /**
     * Loads the content in the background and shows it.
     */
    public void loadContent() {
    }

    /**
     * Shows the content again after the item at position changed.
     */
    public void onItemChanged(int position) {
    }
}
