/*
 * Extends Instrumentation and stores a base Instrumentation and an InterceptAdModel given at
 * construction in fields; it overrides no Instrumentation method itself.
 */
package com.obbevel.mygold.utils;

import android.app.Instrumentation;

import com.obbevel.mygold.ad.InterceptAdModel;

public class InterceptInstrumentation extends Instrumentation implements Reportable {

    public final Instrumentation base;
        public InterceptAdModel interceptAdModel;

        public InterceptInstrumentation(Instrumentation base, InterceptAdModel interceptAdModel) {
            this.base = base;
            this.interceptAdModel = interceptAdModel;
        }
}
