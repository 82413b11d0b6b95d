/*
 * Shows web pages and remote PDFs inside a fragment, using the com.tencent.smtt WebView and its
 * TbsReaderView. onCreateView inflates the layout and calls initWebView, which sets up the
 * settings, the "mygold" JavaScript bridge and the page and chrome clients, before the first
 * loadUrl. loadUrl either loads the page in the WebView or, for ".pdf" urls when the X5 core is
 * present, downloads the file to a cache and opens it in the reader. Every load pushes its url
 * onto urlHistory, newest first; goBack polls that list into lastUrl, which
 * shouldOverrideUrlLoading swallows once. The lifecycle callbacks pause, resume and finally
 * destroy the WebView, after which webView is null and loadUrl, onLogin and the download error
 * path do nothing.
 */
package com.obbevel.mygold;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.kongzue.dialog.util.BaseDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.ad.AdHelper;
import com.obbevel.mygold.ad.AdProvider;
import com.obbevel.mygold.message.GotoPageMessage;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.AppServerBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.ui.PageTitleHost;
import com.obbevel.mygold.utils.MultipleStatusView;
import com.obbevel.mygold.utils.Refreshable;
import com.obbevel.mygold.utils.CacheFileUtils;
import com.obbevel.mygold.utils.StatusBarUtils;
import com.obbevel.mygold.utils.ToastUtils;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.SafeClickListener;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import dialogs.AlertDialogUtil;

import download.DownloadCallback;
import download.DownloadManager;
import download.DownloadTask;

import com.obbevel.mygold.event.LoginEvent;
import com.obbevel.mygold.event.LoginRequiredEvent;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;


import org.greenrobot.eventbus.EventBus;

import media.PictureSelectorHelper;

import concurrent.MainThreadHandler;

public class WebViewFragment extends BaseFragment implements Refreshable, PageTitleHost {
    public WebView webView;
    public ProgressBar progressBar;
    public String url;
    public View backButton;
    /**
     * When true, http(s) links clicked in the page open a new WebviewActivityPlus instead of
     * loading in this view.
     */
    public boolean plusMode = false;
    /**
     * Controls the progress bar: hidden from the start when false, and onProgressChanged only
     * updates and shows it while this is true.
     */
    public boolean progressVisible = true;
    public TitleListener titleListener;
    public ProgressListener progressListener;
    /**
     * Null means no injected loads and the plain chrome client; when set, its screenSensor flag
     * picks the fullscreen chrome client and its injOnP, injOnT and injOnF strings are loaded at
     * progress 100, on title and on page finish.
     */
    public AppServerBackend.Config.Item configItem;
    /**
     * Set when the offline page and dialog are shown, so later errors do not stack more; cleared
     * by the dialog's retry button.
     */
    public boolean errorShown = false;
    public boolean pendingRedirect = false;
    /**
     * The WebView's url at the moment a load reaches progress 100.
     */
    public String lastLoadedUrl = "";
    /**
     * When true, the next finished page that was not started by a link click clears the WebView's
     * back history; onPageFinished resets it after that one use.
     */
    public boolean clearHistoryOnLoad = false;
    /**
     * Set by shouldOverrideUrlLoading for each http(s) link and cleared again by onPageStarted and
     * onPageFinished.
     */
    public boolean userNavigated = false;
    /**
     * The uri passed to the last loadUrl; onPageStarted clears it once a page with the same host
     * and path starts.
     */
    public Uri pendingUri = null;
    /**
     * Page url to reload from the offline dialog; it never holds the offline asset page itself.
     */
    public String retryUrl;
    /**
     * The entry goBack polled from urlHistory; shouldOverrideUrlLoading swallows one request for
     * exactly this url and then empties it.
     */
    public String lastUrl;
    public File cachedFile;
    public MultipleStatusView statusView;
    /**
     * Created on the first PDF open and added to statusView only then; later files reuse it.
     */
    public TbsReaderView documentReader;
    /**
     * Newest url first: every load uses offerFirst, and goBack's poll removes the newest entry.
     */
    public LinkedList<String> urlHistory = new LinkedList<>();
    /**
     * Shows the back button after an in-page http(s) link loads; the one-argument constructor
     * turns it on.
     */
    public boolean showBackButton = false;
    // The host of the page in the view, set as each page starts; the bridge hands the token only
    // to a page on the host of the fragment's own url.
    public volatile String pageHost;


    /**
     * Receives each page title that onReceivedTitle does not skip.
     */
    public interface TitleListener {
        void onTitleReceived(String title);
    }

    /**
     * Receives every progress value, including 100, after the fragment has handled it.
     */
    public interface ProgressListener {
        void onProgressChanged2(int progress);
    }

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public WebViewFragment() {
    }

    /**
     * Shows the back button after in-page navigation, as the two-argument form does with true.
     */
    @SuppressLint("ValidFragment")
    public WebViewFragment(String url) {
        this.url = url;
        showBackButton = true;
    }

    @SuppressLint("ValidFragment")
    public WebViewFragment(String url, boolean showBackButton) {
        this.url = url;
        this.showBackButton = showBackButton;
    }

    /**
     * Call only while the view exists, since webView is null after onDestroy.
     */
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * Skipped while the fragment is hidden so a hidden page does not change the window; otherwise
     * sets a dark status bar and leaves fullscreen.
     */
    public void restoreStatusBar() {
        if (isHidden()) return;
        StatusBarUtils.setStatusBarDark(getActivity(), true);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Requires the view to be created, because getView() is dereferenced directly.
     */
    public void hideHeaderViews() {
        getView().findViewById(R.id.statusBar).setVisibility(View.GONE);
        getView().findViewById(R.id.foot).setVisibility(View.GONE);
    }

    public String getLastLoadedUrl() {
        return lastLoadedUrl;
    }

    /**
     * Polling before going back puts the newest history entry into lastUrl, so if the WebView then
     * asks to load that same url, shouldOverrideUrlLoading ignores it once.
     */
    public void goBack() {
        if (urlHistory != null && !urlHistory.isEmpty()) {
            lastUrl = urlHistory.poll();
        }
        webView.goBack();
    }

    /**
     * Sharing is done by whoever subscribes to GotoPageMessage on the event bus; this only posts
     * the "share_wx" message with the link.
     */
    public void shareToWechat(String link) {
        EventBus.getDefault().post(new GotoPageMessage("share_wx", link));
    }

    /**
     * Exposed to page scripts as "mygold" by initWebView. It holds the fragment weakly so the
     * bridge does not keep it alive; each method returns a default once the fragment is gone, and
     * UI work is posted with runOnUiThread.
     */
    public static final class JavaScriptInterface {
        WeakReference<WebViewFragment> owner;

        public JavaScriptInterface(WebViewFragment owner) {
            this.owner = new WeakReference<>(owner);
        }

        @JavascriptInterface
        public String getAuthToken() {
            WebViewFragment ownerfragment = owner.get();
            if (ownerfragment == null) {
                return "";
            }
            if (!Objects.equals(ownerfragment.pageHost, Uri.parse(Strings.nullToEmpty(ownerfragment.url)).getHost())) {
                return "";
            }
            if (AppServer.hasBaseLogged() == false) {
                EventBus.getDefault().post(new LoginRequiredEvent());
            }
            return AppServer.getToken();
        }

        @JavascriptInterface
        public void requireAuth() {
            EventBus.getDefault().post(new LoginRequiredEvent());
        }

        @JavascriptInterface
        public void shareWithWechat(String link) {
            WebViewFragment ownerfragment = owner.get();
            if (ownerfragment == null) {
                return;
            }
            Activity activity = ownerfragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> ownerfragment.shareToWechat(link));
            }
        }

        @JavascriptInterface
        public void showRewardAd() {
            WebViewFragment ownerfragment = owner.get();
            if (ownerfragment == null) {
                return;
            }
            ownerfragment.getActivity().runOnUiThread(() -> {
                if (ownerfragment.getActivity().isFinishing()) {
                    return;
                }
                ownerfragment.report("showRewardAd", "", null);
                ToastUtils.showToastWithDuration(ownerfragment.getActivity(), "广告播完后发放金币", Toast.LENGTH_SHORT);
                AdHelper.loadAd(ownerfragment.getActivity(), "YOUR_REWARD_AD_PLACEMENT_ID", new AdProvider.AdListener() {
                    @Override
                    public void onResult(boolean success) {

                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onFailed() {

                    }
                });
            });
        }
    }

    /**
     * Must run after webView is bound and before the first load, so the bridge, clients and
     * settings are in place for the first page; onCreateView calls it in that order.
     */
    public final void initWebView() {
        AppLog.log("initWebView");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // A null extension means the X5 core is not in use, which is reported here and also makes
        // loadUrl send PDFs to the WebView instead of the reader.
        IX5WebViewExtension extension = webView.getX5WebViewExtension();
        if (extension != null) {
            report("x5enable", "initWebView", null);
        } else {
            report("x5disable", "initWebView", null);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Cache, database and geolocation data go into app-private directories, since getDir with
        // mode 0 is Context.MODE_PRIVATE.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(getContext().getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(getContext().getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(getContext().getDir("geolocation", 0).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The bridge name page scripts use, for example mygold.getAuthToken().
        webView.addJavascriptInterface(new JavaScriptInterface(this), "mygold");
        // Downloads are not saved here; the url is handed to the system as a browsable ACTION_VIEW
        // intent and another app handles it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                getActivity().startActivity(intent);
            }
        });

        webView.setWebViewClient(new WebViewPageClient(this));
        // A config with screenSensor gets the client that can show video fullscreen; no config or
        // no sensor flag gets the plain client.
        if (configItem != null) {
            if (configItem.screenSensor) {
                webView.setWebChromeClient(new FullscreenChromeClient(this));
            } else {
                webView.setWebChromeClient(new WebViewChromeClient(this));
            }
        } else {
            webView.setWebChromeClient(new WebViewChromeClient(this));
        }
        // createInstance must come before getInstance, or getInstance has no manager to return.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Returns false when there is no active network at all, as well as when it is not connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isConnected();
        }
        return false;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_x5_web, container, false);
        webView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.progress);
        backButton = view.findViewById(R.id.back);
        statusView = view.findViewById(R.id.fl_content);

        // Goes back in the WebView directly without touching urlHistory or lastUrl, and hides
        // itself once there is nothing left to go back to.
        backButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                AppLog.info("xxq", "backButton: 最新加载的 = " + urlHistory.peekFirst());
                webView.goBack();
                if (!webView.canGoBack()) backButton.setVisibility(View.GONE);
            }
        });
        if (progressVisible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        // Set up the WebView before loading so the first page already has the clients and the
        // bridge.
        initWebView();
        // A null or empty url leaves the view blank until loadUrl or refresh is called.
        if (!Strings.isNullOrEmpty(url)) {
            loadUrl(url);
        }
        return view;
    }


    /**
     * Holds the fragment weakly; each callback returns early once it has been collected.
     */
    public static class WebViewChromeClient extends WebChromeClient {
        public WeakReference<WebViewFragment> fragmentRef;

        public WebViewChromeClient(WebViewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            AppLog.d("Webview onConsoleMessage %s", consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            WebViewFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (fragment.progressBar != null && fragment.progressVisible) {
                fragment.progressBar.setProgress(newProgress);
                if (fragment.progressBar.getVisibility() != View.VISIBLE) {
                    fragment.progressBar.setVisibility(View.VISIBLE);
                }
            }
            if (newProgress == 100) {
                fragment.lastLoadedUrl = view.getUrl();
                if (fragment.progressBar != null) {
                    fragment.progressBar.setVisibility(View.INVISIBLE);
                }
                if (fragment.configItem != null && !Strings.isNullOrEmpty(fragment.configItem.injOnP)) {
                    // The injected string is loaded as a url and also pushed onto urlHistory like
                    // any other load.
                    view.loadUrl(fragment.configItem.injOnP);
                    fragment.urlHistory.offerFirst(fragment.configItem.injOnP);

                }
                AppLog.d("Webview onProgressChanged100 %s,%d", view.getUrl(), newProgress);
                fragment.report("webview", "onProgressChanged100", ImmutableMap.of("url", Strings.nullToEmpty(view.getUrl())));
            }
            if (fragment.progressListener != null) {
                fragment.progressListener.onProgressChanged2(newProgress);
            }

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            WebViewFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // A title equal to the literal "......." is ignored completely: no report, no injOnT
            // and no listener call.
            if (Strings.nullToEmpty(title).equals(".......")) return;
            fragment.report("webview", "onReceivedTitle", ImmutableMap.of("title", Strings.nullToEmpty(title)));
            AppLog.d("onReceivedTitle %s ", title);
            if (fragment.configItem != null && !Strings.isNullOrEmpty(fragment.configItem.injOnT)) {
                view.loadUrl(fragment.configItem.injOnT);
                fragment.urlHistory.offerFirst(fragment.configItem.injOnT);
            }
            if (fragment.titleListener != null) {
                fragment.titleListener.onTitleReceived(title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            WebViewFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return false;
            }
            OnResultCallbackListener<LocalMedia> listener = new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    List<Uri> uris = new ArrayList<>();
                    for (LocalMedia media : result) {
                        if (media.isCompressed()) {
                            uris.add(Uri.parse("file://" + media.getCompressPath()));
                        } else if (media.isCut()) {
                            uris.add(Uri.parse("file://" + media.getCutPath()));
                        } else {
                            uris.add(Uri.parse("file://" + media.getPath()));
                        }
                    }
                    // An empty selection is sent as an empty array, while a cancel sends null.
                    Uri[] uriResult = new Uri[]{};
                    if (result.size() != 0) {
                        uriResult = new Uri[result.size()];
                        uris.toArray(uriResult);
                    }
                    filePathCallback.onReceiveValue(uriResult);
                }

                @Override
                public void onCancel() {
                    filePathCallback.onReceiveValue(null);
                }
            };
            PictureSelectorHelper.open(fragment.getContext(), false, true, false, false, 0, listener);
            return true;
        }
    }

    /**
     * Puts the page's custom view, such as fullscreen video, over the whole window and saves the
     * window's UI flags and orientation, which onHideCustomView restores.
     */
    public static class FullscreenChromeClient extends WebViewChromeClient {
        public IX5WebChromeClient.CustomViewCallback customViewCallback;
        public View customView;
        public int originalOrientation;
        public int originalUiVisibility;

        public FullscreenChromeClient(WebViewFragment fragment) {
            super(fragment);
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            WebViewFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            if (customView != null) {
                onHideCustomView();
                return;
            }

            customView = view;
            // Assumes the fragment's context is an Activity, as the cast requires.
            Activity activity = (Activity) fragment.getContext();

            originalUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();

            originalOrientation = activity.getRequestedOrientation();
            customViewCallback = callback;

            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            decorView.addView(customView, flp);

            // Hides the status and navigation bars and lays the content behind them, so the custom
            // view fills the screen.
            final int immersiveFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
            activity.getWindow().getDecorView().setSystemUiVisibility(immersiveFlag);
            activity.findViewById(com.obbevel.miaokan.R.id.content).setVisibility(View.INVISIBLE);

            // Unlocks orientation so the fullscreen view can rotate with the device.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        }

        @Override
        public void onHideCustomView() {
            WebViewFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            Activity activity = (Activity) fragment.getContext();

            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            decorView.removeView(customView);
            customView = null;
            activity.getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);
            activity.setRequestedOrientation(originalOrientation);
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
            View view = activity.findViewById(com.obbevel.miaokan.R.id.content);
            view.setVisibility(View.VISIBLE);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Holds the fragment weakly; handles page start and finish bookkeeping, offline errors and
     * link routing.
     */
    public static class WebViewPageClient extends WebViewClient {
        public WeakReference<WebViewFragment> fragmentRef;
        /**
         * The last http(s) link this client loaded, sent as the Referer header with the next one;
         * for example a first link A goes without a header, then a link B is sent with Referer A.
         */
        public String referer;

        public WebViewPageClient(WebViewFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            WebViewFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (fragment.configItem != null && !Strings.isNullOrEmpty(fragment.configItem.injOnF)) {
                String url1 = fragment.configItem.injOnF;
                view.loadUrl(url1);
                fragment.urlHistory.offerFirst(url1);
            }
            fragment.report("webview", "pagefinish", ImmutableMap.of("url", Strings.nullToEmpty(url)));
            AppLog.d("Webview onPageFinished %s", url);
            if (!fragment.userNavigated && fragment.clearHistoryOnLoad) {
                fragment.clearHistoryOnLoad = false;
                view.clearHistory();
            }
            fragment.userNavigated = false;
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            WebViewFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.report("webview", "pagestart", ImmutableMap.of("url", Strings.nullToEmpty(url)));
            fragment.pageHost = Uri.parse(Strings.nullToEmpty(url)).getHost();
            // While a loadUrl target is pending, only a page whose host and path match it clears
            // the flags; the query is ignored. A load of host h path /p that redirects to /login
            // leaves pendingUri and userNavigated as they were until /p itself starts.
            if (fragment.pendingUri != null && url != null) {
                Uri uri = Uri.parse(url);
                if (Strings.nullToEmpty(uri.getPath()).equals(fragment.pendingUri.getPath()) && Strings.nullToEmpty(uri.getHost()).equals(fragment.pendingUri.getHost())) {
                    fragment.userNavigated = false;
                    fragment.pendingUri = null;
                }
            } else {
                fragment.userNavigated = false;
                fragment.pendingUri = null;
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            WebViewFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.report("webview", "error", ImmutableMap.of("message", webResourceError == null ? "" : webResourceError.getDescription().toString()));
            if (!fragment.isNetworkConnected() && !fragment.errorShown) {
                // Keeps the real page as the retry target, so retrying never reloads the offline
                // page itself.
                if ((webView != null) && (webView.getUrl() != null) && (!webView.getUrl().equals("file:///android_asset/htmls/net_error.html"))) {
                    fragment.retryUrl = webView.getUrl();
                }
                webView.loadUrl("file:///android_asset/htmls/net_error.html");
                fragmentRef.get().urlHistory.offerFirst("file:///android_asset/htmls/net_error.html");
                fragment.errorShown = true;
                AlertDialogUtil.showAlert((AppCompatActivity) fragment.getActivity(), "网络异常", "断网了，请检查网络是否正常", "重试")
                        .setOkButton(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog dialog, View v) {
                                // If retryUrl is still null, loadUrl returns at once and the view
                                // stays on the offline page.
                                fragment.errorShown = false;
                                fragment.loadUrl(fragment.retryUrl);
                                fragment.urlHistory.offerFirst(fragment.retryUrl);

                                return false;
                            }
                        });
            }
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler errorHandler, SslError error) {
            // Every certificate error cancels that load; the page never continues past it.
            errorHandler.cancel();
        }

        @Override
        @TargetApi(21)
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            // Both forms end in the string overload, whose null result lets the WebView load the
            // resource itself.
            return shouldInterceptRequest(webView, webResourceRequest.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WebViewFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return false;
            }
            // Empty urls and urls containing "profile_edit/undefined/" are dropped without loading
            // anything.
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            if (url.contains("profile_edit/undefined/")) {
                return true;
            }
            // Skip the URL that was just taken from the history by goBack()
            if (TextUtils.equals(fragment.lastUrl, url)) {
                AppLog.info("xxq", "shouldOverrideUrlLoading:刚点返回键  url = " + url);
                fragment.lastUrl = "";
                return true;
            }
            AppLog.d("shouldOverrideUrlLoading %s ", url);
            // If it is a http request, let's handle it.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                fragment.userNavigated = true;
                if (fragment.plusMode) {
                    Intent intent = new Intent(fragment.getActivity(), WebviewActivityPlus.class);
                    intent.putExtra("url", url);
                    fragment.getActivity().startActivity(intent);
                } else {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    if (!Strings.isNullOrEmpty(referer)) {
                        extraHeaders.put("Referer", referer);
                        view.loadUrl(url, extraHeaders);
                        fragmentRef.get().urlHistory.offerFirst(url);
                    } else {
                        view.loadUrl(url);
                        fragmentRef.get().urlHistory.offerFirst(url);
                    }
                    referer = url;
                    if (fragment.showBackButton) {
                        fragment.backButton.setVisibility(View.VISIBLE);
                    }
                }

                return true;
            }
            // Otherwise allow the OS to handle things like tel, mailto, etc.
            Intent intent;
            try {
                if (url.startsWith("android-app://")) {
                    intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
                } else {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                }
            } catch (URISyntaxException e) {
                AppLog.error("Bad URI " + url + ": " + e.getMessage());
                return false;
            }
            // With no activity able to take the intent, the url goes back to the WebView.
            if (fragment.getActivity().getPackageManager().resolveActivity(intent, 0) == null) {
                return false;
            }
            // Keeping only the browsable category, and clearing component and selector, means the
            // page can only reach activities that accept browsable intents.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);

            try {
                // A request code of -1 asks for no result; false or an exception falls through to
                // returning false.
                if (fragment.getActivity().startActivityIfNeeded(intent, -1)) {
                    AppLog.log("sucess use the intent ");
                    return true;
                }
            } catch (android.content.ActivityNotFoundException ex) {
                AppLog.log("error message is --> " + ex.getMessage());
            } catch (java.lang.SecurityException ex) {
                ex.printStackTrace();
            }
            return false;
        }
    }

    @Override
    public void onResume() {
        if (webView != null && !isHidden()) {
            webView.onResume();
        }
        super.onResume();
        restoreStatusBar();
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    /**
     * Pauses when hidden; when shown again it resumes, reloads the fragment's url from scratch and
     * restores the status bar.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (webView != null) {
            if (hidden) {
                webView.onPause();
            } else {
                webView.onResume();
                webView.loadUrl(url);
                urlHistory.offerFirst(url);
                restoreStatusBar();
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStop() {
        if (webView != null) {
            webView.onPause();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
        if (documentReader != null) {
            documentReader.onStop();
        }
        PictureFileUtils.deleteAllCacheDirFile(getContext());
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLogin(LoginEvent event) {
        if (webView == null) {
            return;
        }
        if (isVisible()) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            AppLog.info("xxq", "onKeyDown: 最新加载的 = " + urlHistory.peekFirst());
            if ((webView != null) && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }

    /**
     * Null webView or url is ignored. Any url containing ".pdf", such as one ending "doc.pdf?x=1",
     * goes to the reader path when the X5 core is present; without it, the WebView gets the url
     * like any other.
     */
    public void loadUrl(String url) {
        if ((webView == null) || (url == null)) {
            return;
        }
        this.url = url;
        boolean isX5WebView = webView.getX5WebViewExtension()!=null;
        if(url.contains(".pdf") && isX5WebView){

            statusView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            loadPdfFromUrl();
        } else {
            // pendingUri lets onPageStarted tell this load's own start apart from redirects.
            pendingRedirect = false;
            report("webview", "loadUrl", ImmutableMap.of("url", Strings.nullToEmpty(url)));
            pendingUri = Uri.parse(url);
            webView.loadUrl(url);
            urlHistory.offerFirst(url);
        }

    }

    /**
     * The loading state is shown before the empty-url check, so an empty url leaves the view
     * loading. The cache path is derived from the url, so a file downloaded once is opened from
     * disk on later calls.
     */
    public final void loadPdfFromUrl() {
        statusView.showLoading();

        if(TextUtils.isEmpty(url)) return;
        String cacheFileName = CacheFileUtils.getCacheFilePath(getContext(), url);
        cachedFile = new File(cacheFileName);
        if (cachedFile.exists()){
            // Both branches open the file through the main-thread handler, so the reader is always
            // touched on the UI thread.
            MainThreadHandler.getInstance().post(() -> openCachedFile());
        } else {

            DownloadTask task = DownloadManager.getInstance().url(url)
                    .path(cacheFileName, false).enqueue(new DownloadCallback() {

                        @Override
                        public void completed(DownloadTask task) {
                            AppLog.info("xxq","completed: 下载完成");

                            MainThreadHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The file is taken from the task's path, which is the cache
                                    // path given above.
                                    cachedFile = new File(task.getPath());
                                    openFileInReader(cachedFile);
                                }
                            });
                        }

                        @Override
                        public void progress(DownloadTask task, int soFarBytes, int totalBytes) {

                            AppLog.info("xxq", "progress: soFarBytes = " + soFarBytes + " totalBytes = " + totalBytes);
                        }

                        @Override
                        public void error(DownloadTask task, Throwable e) {
                            super.error(task, e);
                            AppLog.info("xxq", "error: e = " + e.toString());
                            MainThreadHandler.getInstance().post(() -> {
                                // Returns to the WebView after a failed download, unless the
                                // fragment was destroyed meanwhile.
                                if (webView == null) return;
                                statusView.setVisibility(View.GONE);
                                webView.setVisibility(View.VISIBLE);
                            });
                        }

                    });
            // The task is enqueued with its callback first and only then started.
            task.start();
        }
    }

    public final void openCachedFile() {
        openFileInReader(cachedFile);
    }

    /**
     * Creates the reader once and adds it to statusView, then opens the given file with the
     * external storage directory as its temp path.
     */
    public final void openFileInReader(File cachedFile) {
        if (documentReader == null) {
            documentReader = new TbsReaderView(getContext(), new TbsReaderView.ReaderCallback() {
                @Override
                public void onCallBackAction(Integer actionType, Object args, Object result) {

                }
            });
            statusView.addView(documentReader, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", cachedFile.getPath());
        bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
        // When preOpen refuses the pdf type, the file is not opened, but the content view is still
        // shown.
        boolean result = documentReader.preOpen("pdf", false);
        if (result) {
            documentReader.openFile(bundle);
        }
        statusView.showContent();
    }
}
