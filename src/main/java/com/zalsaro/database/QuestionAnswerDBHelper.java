package com.zalsaro.database;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The answers given to practice questions (table answers: questionId, userAnswer,
 * correctAnswer), backed up and restored by QuestionService.
 */
public class QuestionAnswerDBHelper extends SQLiteOpenHelper {

    private static QuestionAnswerDBHelper instance;

    private QuestionAnswerDBHelper(Context context) {
        super(context, "question_answer.db", null, 1);
    }

    public static synchronized QuestionAnswerDBHelper getInstance(Context context) {
        if (instance == null) {
            // QuestionService asks from its constructor, before it has a base context, so only
            // an Activity is swapped for the application context.
            instance = new QuestionAnswerDBHelper(context instanceof Activity ? context.getApplicationContext() : context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE answers (_id INTEGER PRIMARY KEY, questionId TEXT, userAnswer TEXT, correctAnswer TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @param row questionId, userAnswer, correctAnswer
     */
    public void insert(String[] row) {
        getWritableDatabase().execSQL("INSERT INTO answers (questionId, userAnswer, correctAnswer) VALUES (?, ?, ?)", row);
    }

    /**
     * @param row userAnswer, questionId
     */
    public void update(String[] row) {
        getWritableDatabase().execSQL("UPDATE answers SET userAnswer = ? WHERE questionId = ?", row);
    }

    /**
     * @param args questionId
     */
    public Cursor query(String[] args) {
        return getReadableDatabase().rawQuery("SELECT * FROM answers WHERE questionId = ?", args);
    }

    public Cursor queryAll() {
        return getReadableDatabase().rawQuery("SELECT * FROM answers", null);
    }

    public Cursor queryAnswers() {
        return getReadableDatabase().rawQuery("SELECT questionId, userAnswer, correctAnswer FROM answers", null);
    }

    /**
     * Inserts restored rows. values is the VALUES list QuestionService builds, tuples of
     * (questionId, userAnswer, correctAnswer) already quoted with DatabaseUtils.sqlEscapeString.
     */
    public void insertAnswers(String values) {
        getWritableDatabase().execSQL("INSERT INTO answers (questionId, userAnswer, correctAnswer) VALUES " + values);
    }

    public void clearAnswers() {
        getWritableDatabase().delete("answers", null, null);
    }
}
