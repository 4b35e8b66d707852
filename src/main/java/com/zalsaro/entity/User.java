/*
 * Keeps the signed-in user's profile as one shared User instance that mirrors SharedPreferences.
 * getUserFromSP fills that instance from preferences, and getUserFromCache does so only on its
 * first call. saveUserInfo copies a server JSON object into the instance and commits each key
 * back. clearUserInfo swaps in an empty instance and removes the keys. Many getters read the
 * shared instance rather than the object they are called on, while some read preferences directly
 * through HSApplication.getPrefs(), so a loader must run before the instance getters are used.
 */
package com.zalsaro.entity;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalsaro.HSApplication;
import com.zalsaro.network.JsonObject;

import java.io.Serializable;

public class User implements Serializable{

	/**
	 * Fixed serialization id; changing it makes User objects serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 123456654321L;
	private String mUserId;
	private String mUserTel;
	private String mNickName;
	private int mGender;
	private String mAvatar;
	private String mToken;
	private String mCollege;
	private String mCollegeId;
	private String mMajor;
	private String mGoalMajor;
	private String mGoalSchool;
	private int mExamYear;
	private long mScore;
	private String mMajorName;


	/**
	 * Shared user that the static methods create or replace and that most getters read; it stays
	 * null until getUserFromSP, getUserFromCache or clearUserInfo runs.
	 */
	private static User instance = null;

	/**
	 * Swaps in an empty User first, then removes each key with its own commit. Because the commits
	 * are chained with &&, the first commit that returns false stops the chain: later keys stay
	 * stored and the method returns false. The em_id, em_pwd and password keys are removed here,
	 * although getUserFromSP never loads them.
	 */
	public static boolean clearUserInfo(SharedPreferences.Editor edit){
		instance = new User();
		return edit.remove("nick_name").commit()
				&& edit.remove("user_id").commit()
				&& edit.remove("user_tel").commit()
				&& edit.remove("gender").commit()
				&& edit.remove("avatar").commit()
				&& edit.remove("token").commit()
				&& edit.remove("college").commit()
				&& edit.remove("college_id").commit()
				&& edit.remove("major").commit()
				&& edit.remove("goal_major").commit()
				&& edit.remove("goal_school").commit()
				&& edit.remove("exam_year").commit()
				&& edit.remove("em_id").commit()
				&& edit.remove("em_pwd").commit()
				&& edit.remove("password").commit()
				&& edit.remove("score").commit()
				&& edit.remove("major_name").commit();
	}

	/**
	 * Reads preferences only while no instance exists; later calls return the shared instance as
	 * is, even if preferences changed since.
	 */
	public static User getUserFromCache(SharedPreferences sp){
		if(instance == null){
			getUserFromSP(sp);
		}
		return instance;
	}

	/**
	 * Reads the committed preference, not mGoalMajor, and returns "" when the key is absent.
	 */
	public String getGoalMajor() {
		SharedPreferences prefs = HSApplication.getPrefs();
		return prefs.getString("goal_major","");
	}

	/**
	 * This and the similar getters below read the shared instance, not this object, and throw
	 * NullPointerException if no loader has created it yet.
	 */
	public String getAvatar() {
		return instance.mAvatar;
	}
	public String getCollege() {
		return instance.mCollege;
	}
	public String getCollegeId() {
		return instance.mCollegeId;
	}
	public int getGender() {
		return instance.mGender;
	}
	public String getMajor() {
		return instance.mMajor;
	}
	public String getNickName() {
		return instance.mNickName;
	}

	public String getPassword() {
		SharedPreferences prefs = HSApplication.getPrefs();
		return prefs.getString("password","");
	}
	public String getToken() {
		return instance.mToken;
	}
	/**
	 * Unlike its neighbours, this reads this object's own field; a null or empty id yields "".
	 */
	public String getUserId() {
		return TextUtils.isEmpty(mUserId)?"":mUserId;
	}
	public String getUserTel() {
		SharedPreferences prefs = HSApplication.getPrefs();
		// Copies the stored phone number into the shared instance before returning it; an absent
		// key gives "".
		instance.mUserTel = prefs.getString("user_tel","");
		return instance.mUserTel;
	}

	/**
	 * Creates the shared instance if needed, then always overwrites every field from sp, so
	 * in-memory changes are lost; missing string keys become "" and missing numbers 0.
	 */
	public static synchronized User getUserFromSP(SharedPreferences sp){
		if(instance == null){
			synchronized(User.class){
				if(instance == null){
					instance = new User();
				}
			}
		}
		instance.mUserId = sp.getString("user_id", "");
		instance.mUserTel = sp.getString("user_tel", "");
		instance.mNickName = sp.getString("nick_name", "");
		instance.mGender = sp.getInt("gender", 0);
		instance.mAvatar = sp.getString("avatar", "");
		instance.mToken = sp.getString("token", "");
		instance.mCollege = sp.getString("college", "");
		instance.mCollegeId = sp.getString("college_id", "");
		instance.mMajor = sp.getString("major", "");
		instance.mGoalSchool = sp.getString("goal_school", "");
		instance.mGoalMajor = sp.getString("goal_major", "");
		instance.mExamYear = sp.getInt("exam_year", 0);
		instance.mScore = sp.getLong("score",0);
		instance.mMajorName =sp.getString("major_name","");
		return instance;
	}

	/**
	 * Reads goal_school from preferences, so a value set with setmGoalSchool does not show here.
	 */
	public String getmGoalSchool() {
		SharedPreferences prefs = HSApplication.getPrefs();
		return prefs.getString("goal_school","");
	}

	public int getmExamYear() {
		return instance.mExamYear;
	}

	public long getmScore() {
		return instance.mScore;
	}

	public String getMajorName(){
		return instance.mMajorName;
	}

	/**
	 * Commits the password straight to preferences; nothing is kept in memory.
	 */
	public void setPassword(String s) {
		SharedPreferences.Editor editor = HSApplication.getPrefsEditor();
		editor.putString("password",s).commit();
	}

	/**
	 * This and the next three setters change only this object's field; nothing is written to
	 * preferences.
	 */
	public void setmGoalSchool(String school) {
		this.mGoalSchool = school;
	}

	public void setmScore(long score) {
		this.mScore = score;
	}

	public void setmExamYear(int year) {
		this.mExamYear = year;
	}

	public void setMajor(String major) {
		this.mMajor = major;
	}

	/**
	 * Requires an existing shared instance. Copies the JSON fields into it, reading score with
	 * getInt and widening it to long, then commits each key separately. As in clearUserInfo, the
	 * first commit that returns false skips the remaining writes and makes the result false.
	 */
	public boolean saveUserInfo(JsonObject user, SharedPreferences.Editor edit) {
		instance.mUserId = user.get("user_id");
		instance.mUserTel = user.get("user_tel");
		instance.mNickName = user.get("nick_name");
		instance.mGender = user.getInt("gender");
		instance.mAvatar = user.get("avatar");
		instance.mToken = user.get("token");
		instance.mCollege = user.get("college");
		instance.mCollegeId = user.get("college_id");
		instance.mGoalMajor = user.get("goal_major");
		instance.mMajor = user.get("major");
		instance.mGoalSchool = user.get("goal_school");
		instance.mExamYear = user.getInt("exam_year");
		instance.mScore = user.getInt("score");
		instance.mMajorName = user.get("major_name");
		return edit.putString("user_id", instance.mUserId).commit()
				&& edit.putString("user_tel", instance.mUserTel).commit()
				&& edit.putString("nick_name", instance.mNickName).commit()
				&& edit.putInt("gender", instance.mGender).commit()
				&& edit.putString("avatar", instance.mAvatar).commit()
				&& edit.putString("token", instance.mToken).commit()
				&& edit.putString("college", instance.mCollege).commit()
				&& edit.putString("college_id", instance.mCollegeId).commit()
				&& edit.putString("major", instance.mMajor).commit()
				&& edit.putString("goal_major", instance.mGoalMajor).commit()
				&& edit.putString("goal_school", instance.mGoalSchool).commit()
				&& edit.putInt("exam_year", instance.mExamYear).commit()
				&& edit.putLong("score",instance.mScore).commit()
				&& edit.putString("major_name",instance.mMajorName).commit();
	}
}
