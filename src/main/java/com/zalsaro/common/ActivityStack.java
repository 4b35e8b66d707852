/*
 * Keeps a static stack of activities. push records one, and finishTop pops and finishes the most
 * recent one, doing nothing when the stack is empty.
 */
package com.zalsaro.common;

import android.app.Activity;

import java.util.Stack;

/**
 * 简介: activity堆管理类，用于结束栈顶activity
 */

public class ActivityStack {
    public static Stack<Activity> stack;

    public static void finishTop() {
        ensureStack();

        if (!stack.isEmpty()) {
            stack.pop().finish();
        }
    }

    public static void push(Activity activity) {
        ensureStack();
        stack.push(activity);
    }

    /**
     * 若堆栈尚未创建则建栈
     */
    private static void ensureStack() {
        if (stack == null) {
            stack = new Stack<>();
        }
    }
}
