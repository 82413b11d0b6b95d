package com.obbevel.mygold;

/**
 * The agreement and policy pages: a web page screen opened with its "url" (and optionally "title") extra.
 */
public class PrivacyWebActivity extends WebviewActivityPlus {
}
