/*
 * Backs up the user's question answers to the server and restores them into the local database,
 * reporting outcomes as BackupEvent and RestoreEvent on EventBus. onHandleIntent picks the mode
 * from the MODE_KEY extra: 0, or a missing extra, runs backup; 1 runs restore, where IS_CHECK asks
 * only whether a backup exists. Backup reads all answers on an io thread and builds a JSON array
 * string. On the main thread it then either reports there is nothing to send or posts the string
 * to question/backup. Restore fetches question/restore, clears the local answers and inserts the
 * returned rows in batches of 100 on an io thread.
 */
package com.zalsaro.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.zalsaro.database.QuestionAnswerDBHelper;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QuestionService extends IntentService {
    private QuestionAnswerDBHelper dbHelper;
    /**
     * Set when a backup starts and cleared on an error or when the upload request finishes; while
     * it is set, further backup calls return at once.
     */
    private boolean backupRunning;

    public QuestionService() {
        super(QuestionService.class.getName());
        dbHelper = QuestionAnswerDBHelper.getInstance(this);
    }

    private void backup() {
        if (backupRunning) {
            return;
        }
        backupRunning = true;
        // The cursor is read on an io thread and the result is delivered on the main thread, where
        // the upload starts.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Cursor cursor = QuestionAnswerDBHelper.getInstance(QuestionService.this)
                        .queryAnswers();
                StringBuilder builder = new StringBuilder();
                builder.append("[");
                boolean first = true;
                try {
                // A null cursor skips the loop and yields an empty array.
                while (cursor != null && cursor.moveToNext()) {
                    if (!first) {
                        builder.append(",");
                    }
                    first = false;
                    String id = cursor.getString(cursor.getColumnIndex("questionId"));
                    String exe = cursor.getString(cursor.getColumnIndex("userAnswer"));
                    String answer = cursor.getString(cursor.getColumnIndex("correctAnswer"));
                    builder.append("{");
                    // Each row becomes one object; for example, questionId 12, userAnswer A and
                    // correctAnswer B give {"uid":"12","answer":"B","exe":"A"}. Values are
                    // appended as they are.
                    builder.append("\"")
                            .append("uid")
                            .append("\":")
                            .append("\"")
                            .append(id)
                            .append("\",");
                    builder.append("\"")
                            .append("answer")
                            .append("\":")
                            .append("\"")
                            .append(answer)
                            .append("\",");
                    builder.append("\"")
                            .append("exe")
                            .append("\":")
                            .append("\"")
                            .append(exe)
                            .append("\"");
                    builder.append("}");
                }
                } finally {
                    // The cursor is closed even if reading a column throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // With no rows the result is exactly "[]", which onNext checks for.
                String data = builder.append("]").toString();
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clears the guard so a later backup can run after a failure.
                        backupRunning = false;
                    }

                    @Override
                    public void onNext(String data) {
                        // With no rows, code -1 and a message are posted instead of sending an
                        // empty backup.
                        if (TextUtils.equals(data, "[]")) {
                            JsonObject json = new JsonObject();
                            json.put("msg", "当前没有做题记录，无需备份！");
                            EventBus.getDefault().post(new BackupEvent(-1, json));
                        } else {
                            UrlHelper helper = new UrlHelper("question/backup");
                            HttpHelper httpHelper = new HttpHelper(QuestionService.this);
                            // The whole JSON array goes into the single data parameter.
                            helper.putParam("data", data);
                            httpHelper.request(helper, new HttpHelper.HttpListener() {
                                @Override
                                public void onResult(JsonObject content, int what) {
                                    // Code 0 with the server's reply marks a completed upload.
                                    EventBus.getDefault().post(new BackupEvent(0, content));
                                }

                                @Override
                                public boolean onFinished(int what) {
                                    // Clears the guard once the request reports that it has
                                    // finished.
                                    backupRunning = false;
                                    return false;
                                }

                                @Override
                                public boolean onResultWithCache(JsonObject content, int what, boolean cache) {
                                    // Replies delivered through this callback are posted with code
                                    // -1.
                                    EventBus.getDefault().post(new BackupEvent(-1, content));
                                    return false;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Builds only restore intents; with check true, the service only reports whether a backup
     * exists.
     */
    public static void start(Context context, boolean check) {
        Intent intent = new Intent(context, QuestionService.class);
        intent.putExtra("MODE_KEY", 1);
        intent.putExtra("IS_CHECK", check);
        context.startService(intent);
    }

    private void restore(final boolean check) {
        UrlHelper helper = new UrlHelper("question/restore");
        HttpHelper httpHelper = new HttpHelper(this);
        httpHelper.request(helper, new HttpHelper.HttpListener() {
            @Override
            public boolean onResultWithCache(JsonObject content, int what, boolean cache) {
                // Replies through this callback post code -1 with an empty message.
                EventBus.getDefault().post(new RestoreEvent(-1, ""));
                return false;
            }

            @Override
            public void onResult(JsonObject content, int what) {
                final List list = content.getList("data");
                // A missing or empty list gives code -1 and the no-backup message.
                if (list == null || list.size() <= 0) {
                    EventBus.getDefault().post(new RestoreEvent(-1, "您还没有备份记录！"));
                } else {
                    if (check) {
                        // Check mode stops here with code 1 and leaves local data unchanged.
                        EventBus.getDefault().post(new RestoreEvent(1, ""));
                    } else {
                        Observable.create(new Observable.OnSubscribe<Integer>() {
                            @Override
                            public void call(Subscriber<? super Integer> subscriber) {
                                // clearAnswers runs once, before the first batch is written.
                                dbHelper.clearAnswers();
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < list.size(); i++) {
                                    JsonObject item = (JsonObject) list.get(i);
                                    // Each item becomes a tuple of uid, exe and answer, each
                                    // passed through sqlEscapeString so quotes inside values are
                                    // escaped; for example, ('12','A','B').
                                    builder.append("(")
                                            .append(DatabaseUtils.sqlEscapeString(String.valueOf(item.get("uid"))))
                                            .append(",")
                                            .append(DatabaseUtils.sqlEscapeString(String.valueOf(item.get("exe"))))
                                            .append(",")
                                            .append(DatabaseUtils.sqlEscapeString(String.valueOf(item.get("answer"))))
                                            .append(")");

                                    // rows are written in batches of 100
                                    if (i < list.size() - 1
                                            && (i + 1) % 100 != 0) {
                                        builder.append(",");
                                    } else {
                                        // A batch is flushed at every 100th item and at the last
                                        // item; with 250 items the flushes happen at indexes 99,
                                        // 199 and 249, writing 100, 100 and 50 rows.
                                        dbHelper.insertAnswers(builder.toString());
                                        // The logged number is the index of the batch's last row,
                                        // not a count; for example, 99 after the first 100 rows.
                                        Log.e("QuestionService", "恢复：" + i + "条数据");
                                        builder = new StringBuilder();
                                    }
                                }
                                // Emits the number of items received, which the success message
                                // shows.
                                subscriber.onNext(list.size());
                                subscriber.onCompleted();
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<Integer>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Any exception thrown while clearing or inserting ends
                                        // here with code -1.
                                        EventBus.getDefault()
                                                .post(new RestoreEvent(-1, "数据恢复失败！"));
                                    }

                                    @Override
                                    public void onNext(Integer integer) {
                                        EventBus.getDefault()
                                                .post(new RestoreEvent(0, "成功恢复" + integer + "条数据"));
                                    }
                                });
                    }
                }
            }

            @Override
            public boolean onFinished(int what) {
                return false;
            }
        });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing MODE_KEY reads as 0 and runs a backup; values other than 0 and 1 do nothing.
        switch (intent.getIntExtra("MODE_KEY", 0)) {
            case 0:
                backup();
                break;
            case 1:
                boolean check = intent.getBooleanExtra("IS_CHECK", false);
                restore(check);
                break;
        }
    }

    /**
     * code is -1 for no data or for a reply through onResultWithCache, and 0 after a successful
     * upload; data holds either a local message or the server reply.
     */
    public class BackupEvent {
        int code;
        JsonObject data;

        public BackupEvent(int code, JsonObject data) {
            this.code = code;
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public JsonObject getData() {
            return data;
        }
    }

    /**
     * code is -1 for failures or no backup, 1 when a check finds a backup, and 0 after a restore;
     * message carries the text for display.
     */
    public class RestoreEvent {
        private int code;
        private String message;

        public RestoreEvent(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
