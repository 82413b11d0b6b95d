/*
 * Default reporting hooks for page classes. Each method forwards to Reporter.report with the
 * implementing class's simple name as the source, an empty string, two zero longs, a page and an
 * action type.
 */
package com.obbevel.mygold.buy;

import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.utils.AppLog;

import java.util.Map;

/// 所有页面都需要上报的接口
public interface PageReporter {
    /**
     * 按钮或其它事件点击需要上报时调用
     *
     * @param page        页面
     * @param action_type 点击时调用的类型
     */
    default void reportEvent(String page, String action_type) {
        // Sends null params; reportEventWithParams passes the caller's map instead.
        Reporter.report(this.getClass().getSimpleName(), "", 0L, 0L, page, action_type, null);
    }

    default void reportEventWithParams(String page, String action_type, Map<String, String> params) {
        Reporter.report(this.getClass().getSimpleName(), "", 0L, 0L, page, action_type, params);
    }

    /**
     * Dismiss and show use fixed action names with an empty page, so an implementer only has to
     * call them at the right moment.
     */
    default void reportDismiss() {
        Reporter.report(this.getClass().getSimpleName(), "", 0L, 0L, "", "onDismiss", null);
    }

    default void reportShow() {
        AppLog.info("xxq", "showReport: " + this.getClass().getSimpleName());
        Reporter.report(this.getClass().getSimpleName(), "", 0L, 0L, "", "onShow", null);
    }
}
