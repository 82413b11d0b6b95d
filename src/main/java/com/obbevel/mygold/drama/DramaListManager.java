/*
 * Crawls the SDK's whole drama catalogue 190 at a time into the static dramaList, then writes it
 * as CSV under the app's external cache folder and opens a share chooser. startFetch starts a
 * crawl: it resets page and dramaList and sets loading. Each full page calls loadFirstPage, which
 * requests the next page through loadNextPage and requestPage. A short page or an error passes the
 * list to exportDramas and shareCsv, which clears loading. requestPage adds to dramaList, so
 * dramaList must already exist, which startFetch ensures. fetchMissingDramas works on its own and
 * reports which ids the SDK no longer returns.
 */
package com.obbevel.mygold.drama;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXService;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXOthers;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.ResultCallback;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.CacheFileUtils;
import com.obbevel.mygold.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.update.FileDirUtils;

public class DramaListManager {

    /**
     * Set by startFetch and cleared by shareCsv or onError. While it is set, startFetch shows a
     * toast and returns.
     */
    public static boolean loading;

    /**
     * Last page requested; startFetch sets it to 0, so the first request is page 1.
     */
    public static int page;

    public static List<DramaRecord> dramaList;

    public static List getDramaList() {
        return dramaList;
    }

    public static void setLoading(boolean load) {
        loading = load;
    }

    /**
     * Does not reset page: it requests the page after the current one, which is how the crawl
     * continues.
     */
    public static void loadFirstPage(Context context) {
        loadNextPage(context);
    }

    public static void exportDramas(Context context,List<DramaRecord> dramaList,ResultCallback<Boolean> loadEnd) {
        shareCsv(context,dramaList, loadEnd);
    }

    /**
     * Writes the header only before the first row, so null or empty input gives an empty string.
     * The type and classify_id columns hold classifyId and type, in that order, and requestPage
     * sets both to the same value. cover_image_type is always empty, and totalOfEpisodes is
     * written without escaping.
     */
    public static String toCsv(List<DramaRecord> temp) {
        if (temp != null && temp.size() != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < temp.size(); i++) {
                DramaRecord model = temp.get(i);
                if (i == 0) {
                    stringBuilder.append("drama_id,");
                    stringBuilder.append("source,");
                    stringBuilder.append("title,");
                    stringBuilder.append("type,");
                    stringBuilder.append("cover_image,");
                    stringBuilder.append("cover_image_type,");
                    stringBuilder.append("introduce,");
                    stringBuilder.append("classify_id,");
                    stringBuilder.append("total_of_episodes,");
                    stringBuilder.append("icpNumber");
                    stringBuilder.append("\n");
                }
                stringBuilder.append(escapeCsv(model.dramaId));
                stringBuilder.append(",");
                stringBuilder.append(escapeCsv(model.source));
                stringBuilder.append(",");
                stringBuilder.append(escapeCsv(model.title));
                stringBuilder.append(",");
                stringBuilder.append(escapeCsv(model.classifyId));
                stringBuilder.append(",");
                stringBuilder.append(escapeCsv(model.coverImage));
                stringBuilder.append(",");
                stringBuilder.append(escapeCsv(""));
                stringBuilder.append(",");
                stringBuilder.append(escapeCsv(model.introduce));
                stringBuilder.append(",");
                stringBuilder.append(escapeCsv(model.type));
                stringBuilder.append(",");
                stringBuilder.append(model.totalOfEpisodes);
                stringBuilder.append(",");
                stringBuilder.append(escapeCsv(model.icpNumber));
                stringBuilder.append("\n");
            }
            return stringBuilder.toString();
        } else {
            return "";
        }
    }

    /**
     * Clears the existing list object instead of replacing it, so a list returned earlier by
     * getDramaList empties too.
     */
    public static void startFetch(Context context) {
        if (loading) {
            ToastUtils.showLongToast(context,"头条正在请求中");
            return;
        }
        loading = true;
        page = 0;
        if (dramaList == null) {
            dramaList = new ArrayList<>();
        }
        dramaList.clear();
        loadNextPage(context);
    }

    public static void loadNextPage(Context context) {
        page++;
        AppLog.info("xxq", "getTTDramaList1: currentPage = " + page);
        requestPage(context, page);
    }
    public static void requestPage(Context context,int page) {
        // 190 is both the request size and the full-page test below that decides whether the crawl
        // continues.
        DJXSdk.service().requestAllDrama(page, 190, false, new IDJXService.IDJXCallback<List<? extends DJXDrama>>() {
            @Override
            public void onSuccess(List<? extends DJXDrama> result, @Nullable DJXOthers others) {
                Map<String, DramaRecord> firstByTitle = new HashMap<>();
                // firstByTitle keeps the first record seen for each title within this page only.
                // Titles repeated across pages are not matched.
                Set<DramaRecord> duplicateRecords = new LinkedHashSet<>();
                int pageSize = result.size();
                if (pageSize > 0) {
                    AppLog.info("xxq", "onSuccess: 总共请求大小 = " + result.size());
                    for (DJXDrama res : result) {
                        DramaRecord model = new DramaRecord();
                        model.title = res.title;
                        model.coverImage = res.coverImage;
                        model.icpNumber = res.icpNumber;
                        model.dramaId = "" + res.id;
                        if (!TextUtils.isEmpty(res.desc)) {
                            // Strips line breaks and swaps ASCII commas for full-width ones, so
                            // introduce never forces CSV quoting or splits a row.
                            model.introduce = res.desc.trim().replaceAll("\n", "").replaceAll("\r", "");
                            model.introduce = model.introduce.replaceAll(",","，");
                        }
                        model.scriptAuthor = res.scriptAuthor;
                        model.scriptName = res.scriptName;
                        model.source = "tt";
                        model.status = "" + res.status;
                        model.type = res.type;
                        model.classifyId = model.type;
                        model.totalOfEpisodes = res.total;
                        if (firstByTitle.containsKey(model.title)) {
                            //重复
                            duplicateRecords.add(model);
                            duplicateRecords.add(firstByTitle.get(model.title));
                        } else {
                            firstByTitle.put(model.title, model);
                        }
                        // Every record is added, including those with a repeated title.
                        dramaList.add(model);

                    }
                }

                // A page of 190 or more means more may follow. 400 dramas come as pages of 190,
                // 190 and 20, and the short third page ends the crawl with 400 records. A
                // catalogue of exactly 380 needs a third, empty page to stop.
                if (pageSize >= 190) {
                    AppLog.info("xxq", "onSuccess: 还有下一页数据");
                    DramaListManager.loadFirstPage(context);
                } else {
                    AppLog.info("xxq", "onSuccess: 所有的剧 请求完成 " + dramaList.size());
                    // With a null loadEnd, shareCsv writes the file and shares it.
                    DramaListManager.exportDramas(context,getDramaList(), null);
                }
            }

            @Override
            public void onError(@NonNull DJXError djxError) {
                // An error ends the crawl. Records gathered so far are still exported; with none,
                // nothing is written.
                AppLog.info("xxq", "getTTDramaList onError: i = " + djxError.code + " s = " + djxError.msg);
                setLoading(false);
                if (getDramaList() != null && getDramaList().size() > 0) {
                    DramaListManager.exportDramas(context,getDramaList(), null);
                }
            }
        });
    }

    /**
     * Only a comma triggers quoting, and inner quotes are doubled: a,"b" becomes "a,""b""". Null
     * or empty gives an empty field.
     */
    public static String escapeCsv(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // 值中包含逗号时用双引号包围它
        if (value.contains(",")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }

    public static void shareCsv(Context context,List<DramaRecord> list, ResultCallback<Boolean> loadEnd) {
        // Cleared first, so loading ends even when the list is empty and nothing is written.
        loading = false;

        if (list == null || list.size() == 0) {
            return;
        }

        // A non-null loadEnd gets true, and no file is written or shared.
        if (loadEnd != null) {
            loadEnd.onResult(true);
            return;
        }

        AppLog.info("xxq", "loadEnd: 总共 = " + list.size());
        String csv = DramaListManager.toCsv(list);
        // The name is built from the first record's source, the record count and the time as
        // HH:mm:ss.
        String name = String.format("%s_Drama_%d_%s.csv", list.get(0).source, list.size(), DramaListManager.formatTime(System.currentTimeMillis()));
        String path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + Application.get().getPackageName() + "/cache/drama/";
        String filePath = path + name;
        File file1 = new File(path);
        // Deletes the folder first, so only the newest export remains in it.
        if (file1.exists()) {
            FileDirUtils.deleteDir(path);
        }
        CacheFileUtils.writeStringToFile(csv, filePath, false);
        File cacheFile = new File(filePath);
        // Shares only when the write produced a file, and grants the receiving app access to its
        // URI.
        if (cacheFile.exists()) {
            Intent intentShareFile = new Intent(Intent.ACTION_SEND);
            intentShareFile.putExtra(Intent.EXTRA_STREAM, FileDirUtils.getFileUri(cacheFile));
            intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intentShareFile.setType("*/*");
            context.startActivity(Intent.createChooser(intentShareFile, "分享到"));
        }
    }

    public static String formatTime(long now) {
        // Builds a new formatter on each call, using the device's default time zone; only the time
        // of day is kept.
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
        return f.format(new Date(now));
    }

    /**
     * One CSV row. position starts at -1, and toString shows only title and id.
     */
    public static class DramaRecord {
        public String classifyId;
        public String coverImage;
        public String introduce;
        public String dramaId;
        public String icpNumber;
        public String scriptName;
        public String scriptAuthor;
        public String source;
        public String status;
        public String title;
        public String type;
        public int totalOfEpisodes;
        public int position = -1;

        @NonNull
        @Override
        public String toString() {
            return "TestModel{" +
                    "title='" + title + '\'' +
                    ", drama_id='" + dramaId + '\'' +
                    '}';
        }
    }

    /**
     * Passes on a copy of missingDramaIdes less every id the SDK returned: the ids not found. The
     * caller's list stays as asked, since SearchDramaRemoveDialog compares the two. On error the
     * callback gets null.
     */
    public static void fetchMissingDramas(Context context, List<Long> missingDramaIdes, ResultCallback<List<Long>> callback) {
        DJXSdk.service().requestDrama(missingDramaIdes, new IDJXService.IDJXCallback<List<? extends DJXDrama>>() {
            @Override
            public void onError(@NonNull DJXError djxError) {
                // Shows a toast before passing null.
                ToastUtils.showLongToast(context,"全部请求失败");
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onSuccess(List<? extends DJXDrama> djxDramas, @Nullable DJXOthers djxOthers) {
                // Copies the request, then removes each returned id by value: asking for [1, 2, 3]
                // and getting 1 and 3 back passes [2].
                List<Long> missing = new ArrayList<>(missingDramaIdes);
                if (djxDramas != null && djxDramas.size() > 0) {
                    for (DJXDrama d : djxDramas) {
                        missing.remove(Long.valueOf(d.id));
                    }
                }
                callback.onResult(missing);
            }
        });
    }
}
