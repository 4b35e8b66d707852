/*
 * Runs on the IntentService worker thread. It reads the book id from prefs and asks LitePal for
 * that book's words with killed, viewed or marked set. Each word becomes a JSON object, and the
 * array goes to dict/backup with the book id through HttpHelper. No request is made without a book
 * id, without matching words or after a JSONException. Only onResult posts the BackupEvent; the
 * other two listener methods return false.
 */
package com.zalsaro.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.zalsaro.database.HS_dict_word;
import com.zalsaro.event.BackupEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * Backs up the study progress of the current word book (pref "repo_id") to dict/backup in the
 * background: the words that are killed, viewed or marked, as the settings screen sends them.
 * A successful backup posts a BackupEvent with the time.
 */
public class WordAsyncBackupService extends IntentService {

    public WordAsyncBackupService() {
        super(WordAsyncBackupService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String repoId = PrefHelper.getString3("repo_id");
        if (TextUtils.isEmpty(repoId)) {
            return;
        }
        // Placeholders fill in order: repoId, then "1" for each flag. A word with any one of the
        // three flags set, for example only viewed, is included.
        List<HS_dict_word> words = DataSupport
                .where("repo_id=? AND ( killed = ? OR viewed = ? OR marked = ? )", repoId, "1", "1", "1")
                .find(HS_dict_word.class);
        JSONArray data = new JSONArray();
        try {
            for (HS_dict_word word : words) {
                JSONObject item = new JSONObject();
                item.put("word", word.getWord());
                item.put("repo_id", word.getRepo_id());
                item.put("killed", word.getKilled());
                item.put("viewed", word.getViewed());
                item.put("marked", word.getMarked());
                item.put("mean", word.getMean());
                item.put("symbol", word.getSymbol());
                item.put("sort", word.getSort());
                item.put("id", word.getSort());
                item.put("section_num", word.getChapter());
                item.put("section_name", word.getChapterName());
                // A null date goes out as an empty string because org.json's put with null removes
                // the key, and every item keeps the same keys.
                item.put("view_date", word.getView_Date() == null ? "" : word.getView_Date());
                data.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // No flagged words means nothing to back up, so no request and no event.
        if (data.length() == 0) {
            return;
        }
        UrlHelper urlHelper = new UrlHelper("dict/backup");
        urlHelper.putParam("repo_id", repoId);
        urlHelper.putParam("data", data.toString());
        new HttpHelper(getApplicationContext()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onResult(JsonObject json, int what) {
                // The event carries the current date and time as the moment of the last successful
                // backup for EventBus subscribers.
                EventBus.getDefault().post(new BackupEvent(Utils.getCurrentDateTime()));
            }

            @Override
            public boolean onFinished(int what) {
                return false;
            }

            @Override
            public boolean onResultWithCache(JsonObject json, int what, boolean isCache) {
                return false;
            }
        });
    }
}
