/*
 * Default methods that send analytics events through Reporter, stamped with TimeUtils.now(). The
 * first form uses the implementing class's simple name as the page; the second takes the page
 * explicitly.
 */
package com.obbevel.mygold.utils;

import java.util.Map;

public interface Reportable {
    public default void report(String eventName,String eventType, Map<String,String> params){
        Reporter.report(this.getClass().getSimpleName(),"",0,TimeUtils.now(),eventName,eventType,params);
    }

    public default void report(String page, String eventName,String eventType, Map<String,String> params){
        Reporter.report(page,"",0,TimeUtils.now(),eventName,eventType,params);
    }
}
