/*
 * Gathers the app's static helpers: unit and text formatting, storage paths, network checks, zip
 * extraction, bitmap decoding, hashing and a reversible string encoding, with one constant table
 * as its only field. Its largest path renders server-supplied JsonObject blocks:
 * createShowTypeViewWithBanners picks a layout by show_type, fills it, and binds taps to
 * openRoute. openRoute filters fast or empty clicks, asks buildRouteIntent to map the route name
 * to an Intent, and starts it. Sharing runs from showSharePopup through shareByPlatform to
 * ShareSDK, and reportShare tells the server about each completed share. The video cache helpers
 * build their paths from getStorageVolumes and keep the download database in step with the files
 * on disk.
 */
package com.zalsaro.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.PieChart;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.DailyExercisesActivity;
import com.zalsaro.activity.ExerciseListActivity;
import com.zalsaro.activity.LeftTabActivity;
import com.zalsaro.activity.MessageViewActivity;
import com.zalsaro.activity.MockExamActivity;
import com.zalsaro.activity.SurveyListActivity;
import com.zalsaro.activity.TabListActivity;
import com.zalsaro.activity.correct.CorrectTypeActivity;
import com.zalsaro.activity.correct.CorrectViewActivity;
import com.zalsaro.activity.general.ArticleViewActivity;
import com.zalsaro.activity.general.ByStagesActivity;
import com.zalsaro.activity.general.CustomCaptureActivity;
import com.zalsaro.activity.general.EmptyActivity;
import com.zalsaro.activity.general.FileDownloadActivity;
import com.zalsaro.activity.general.FullImageViewActivity;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.activity.general.NewsViewActivity;
import com.zalsaro.activity.general.QRCodeAnswerActivity;
import com.zalsaro.activity.general.ScanLoginActivity;
import com.zalsaro.activity.general.SuggestionActivity;
import com.zalsaro.activity.general.SuggestionViewListActivity;
import com.zalsaro.activity.general.UpgradeActivity;
import com.zalsaro.activity.general.WebViewActivity;
import com.zalsaro.activity.home.word.DownloadWordsActivity;
import com.zalsaro.activity.home.word.EnglishWordsListActivity;
import com.zalsaro.activity.home.word.RememberActivity;
import com.zalsaro.activity.mine.AboutUsActivity;
import com.zalsaro.activity.mine.AccountDetailListActivity;
import com.zalsaro.activity.mine.AddressActivity;
import com.zalsaro.activity.mine.AnswerMemmberBuyActivity;
import com.zalsaro.activity.mine.CollectorActivity;
import com.zalsaro.activity.mine.CorrectResultActivity;
import com.zalsaro.activity.mine.ExamLevelActivity;
import com.zalsaro.activity.mine.ExamManageActivity;
import com.zalsaro.activity.mine.GoalSchoolActivity;
import com.zalsaro.activity.mine.HelpCenterActivity;
import com.zalsaro.activity.mine.MineAccountActivity;
import com.zalsaro.activity.mine.MineAnswerCardActivity;
import com.zalsaro.activity.mine.ProfileSettingActivity;
import com.zalsaro.activity.mine.ScoreListActivity;
import com.zalsaro.activity.mine.SelectMoneyActivity;
import com.zalsaro.activity.mine.ShippingAddressActivity;
import com.zalsaro.activity.mine.UserInfoActivity;
import com.zalsaro.activity.mine.coupon.CouponActivity;
import com.zalsaro.activity.question.ExamActivity;
import com.zalsaro.activity.question.MaterialManageActivity;
import com.zalsaro.activity.question.QuestionListActivity;
import com.zalsaro.activity.question.QuestionShowActivity;
import com.zalsaro.activity.question.StartExamActivity;
import com.zalsaro.activity.study.ExamRecordActivity;
import com.zalsaro.activity.study.TeacherViewActivity;
import com.zalsaro.activity.study.TeamTeacherActivity;
import com.zalsaro.activity.study.UserCourseActivity;
import com.zalsaro.activity.study.course.ChapterActivity;
import com.zalsaro.activity.study.course.CourseDetailActivity;
import com.zalsaro.activity.study.course.GoodsDetailActivity;
import com.zalsaro.activity.study.course.GroupBookingListActivity;
import com.zalsaro.activity.study.course.GroupBuyDetailActivity;
import com.zalsaro.activity.study.course.LiveCourseActivity;
import com.zalsaro.activity.study.course.MealDetailActivity;
import com.zalsaro.activity.study.course.OneOnOneActivity;
import com.zalsaro.activity.study.course.OrderDetailActivity;
import com.zalsaro.activity.study.course.PayCourseActivity;
import com.zalsaro.activity.study.course.PayFailActivity;
import com.zalsaro.activity.study.course.PayOrderActivity;
import com.zalsaro.activity.study.course.PaySuccessActivity;
import com.zalsaro.activity.study.course.ReceiveCourseActivity;
import com.zalsaro.activity.study.course.SearchListActivity;
import com.zalsaro.activity.study.course.SeriesCourseActivity;
import com.zalsaro.activity.study.course.ShopCartActivity;
import com.zalsaro.activity.study.course.VideoDetailActivity;
import com.zalsaro.activity.study.studycenter.AppllyRepeatActivity;
import com.zalsaro.activity.study.studycenter.ApplyRepeatInfoActivity;
import com.zalsaro.activity.study.studycenter.SignCalendarActivity;
import com.zalsaro.activity.study.studycenter.StudyCenterActivity;
import com.zalsaro.activity.study.studycenter.StudyTaskActivity;
import com.zalsaro.activity.study.studycenter.WeekStudyActivity;
import com.zalsaro.activity.topic.TopicViewActivity;
import com.zalsaro.adapter.PicRepeatAdapter;
import com.zalsaro.common.ApkDownloadListener;
import com.zalsaro.common.DividerGridItemDecoration;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.BannerView;
import com.zalsaro.widget.BarGraphView;
import com.zalsaro.widget.CircleImageView;
import com.zalsaro.widget.CommonSearchView;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ImageTextView;
import com.zalsaro.widget.LineChartView;
import com.zalsaro.widget.MarqueeViewV;
import com.zalsaro.widget.PriceView;
import com.zalsaro.widget.SlantedTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.logger.Logger;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.devio.takephoto.uitl.TUriParse;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 工具类
 */
public class Utils {

    /**
     * 字符替换表，下标为字符的ASCII码减32
     */
    public final static char[] SUBSTITUTION_TABLE = new char[]{'u', 'v', '7', 'z',
            '[', 'S', '9', 'c', 'd', 'Y', '0', 'L', '2', '3', ':', 'k', 0x22, ',', ';', 'f', 'i',
            'm', 'r', 'H', '>', '?', '8', 'T', 's', 'G', '^', 'J', 'j', '_', 'w', '!',
            '-', '.', '/', '5', '6', 'X', 'b', '*', 'y', 'Z', '{', '|', '`', 'A', '}',
            '~', 'B', 'p', 'g', 'l', 't', 'x', 'E', '<', 'I', 'n', '@', 'a', 'e', 'F',
            'K', 'N', 'o', ']', 'O', '1', 'Q', 'W', ' ', 'R', '=', 'P', 'M', '#', '$',
            '%', '4', '&', 0x27, '(', ')', 'h', 'q', '\\', 'C', 'D', '+', 'U', 'V'};

    /**
     * 反向替换字符
     *
     * @param source 需要解析的字符串
     * @return 返回解析后的字符串
     */
    private static String reverseTableSubstitution(String source) {
        // Undoes tableSubstitution by mapping each character back to the ASCII code whose slot in
        // SUBSTITUTION_TABLE holds it. A null or empty source is returned as is. decodeReversed
        // runs this after reversing the whole string and before reverseChunksPrepend, so the order
        // of those three steps must mirror encodeReversed exactly.
        if (!TextUtils.isEmpty(source)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < source.length(); i++) {
                char c = source.charAt(i);
                // The linear scan takes the first matching slot, so a table character maps back to
                // j + 32. A character not found in the table, such as one outside printable ASCII
                // that tableSubstitution copied through, leaves the loop unchanged. A clean round
                // trip depends on each table value appearing only once.
                for (int j = 0; j < SUBSTITUTION_TABLE.length; j++) {
                    if (SUBSTITUTION_TABLE[j] == c) {
                        c = (char) (j + 32);
                        break;
                    }
                }
                sb.append(c);
            }
            source = sb.toString();
        }
        return source;
    }

    /**
     * 按替换表替换可见ASCII字符
     *
     * @param source 需要处理的字符串
     * @return 返回替换后的字符串
     */
    private static String tableSubstitution(String source) {
        // Forward step of the encoding. Each character from 32 to 126 is replaced by
        // SUBSTITUTION_TABLE[c - 32], so the table must hold 95 entries, which it does. Every
        // other character is copied unchanged. Null and empty input come back as they are.
        if (!TextUtils.isEmpty(source)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < source.length(); i++) {
                int c = source.charAt(i);
                // The range check keeps c - 32 within 0..94. Without it, a control character or
                // any non-ASCII character would index outside the table and throw.
                if (c >= 32 && c <= 126) {
                    sb.append(SUBSTITUTION_TABLE[c - 32]);
                } else {
                    sb.append((char) c);
                }
            }
            source = sb.toString();
        }
        return source;
    }

    /**
     * 从尾部开始按长度递增（1、2、3……）分块，依次拼接各块
     *
     * @param source 需要处理的字符串
     * @return 返回处理后的字符串
     */
    private static String reverseByBlocks(String source) {
        // Cuts the string from its end into blocks of growing length 1, 2, 3 and so on, emits them
        // tail first, and then appends whatever short head is left. Worked: "abcdefg" gives "g",
        // "ef", "bcd", then the leftover "a", so "gefbcda". Strings of length 0 or 1 are returned
        // unchanged. reverseChunksPrepend undoes this step.
        if (!TextUtils.isEmpty(source) && source.length() > 1) {
            StringBuilder sb = new StringBuilder();
            int step = 1;
            int i = source.length() - 1;
            // i always points at the first character of the current block. After a block is
            // emitted, step grows and i moves left by the new step, so the next block ends exactly
            // where this one began.
            for (; i >= 0; ) {
                sb.append(source.substring(i, i + step));
                step++;
                i = i - step;
            }
            // When the loop ends, i is negative and i + step is the length of the head not yet
            // used. For "abcdefg" the loop exits with i = -3 and step = 4, so substring(0, 1) adds
            // "a". For "abcdef" it exits with i = -4 and step = 4, so it adds "".
            source = sb.append(source.substring(0, i + step)).toString();
        }
        return source;
    }

    /**
     * 获取第一个暂时缓存路径（若机器有多张SD卡，都返回第一张SD卡的路径）
     *
     * @return 返回缓存路径
     */
    public static String getPrimaryTempDir() {
        // Builds "<first mounted volume>/<package name>/.temp/". getStorageVolumes keys volumes by
        // their original index, but valueAt(0) reads by position, so this is the first mounted
        // volume even when volume 0 is not mounted. The result is "" when nothing is mounted or
        // the reflection failed, so a caller that appends a file name then gets a bare relative
        // name.
        SparseArray<String> stringSparseArray = getStorageVolumes();
        String path = "";
        if (stringSparseArray.size() >= 1) {
            String firstDir = stringSparseArray.valueAt(0);
            path = firstDir + "/" + HSApplication.getAppContext().getPackageName()
                    + File.separator + ".temp" + File.separator;
        }
        return path;
    }

    /**
     * 格式化时长
     *
     * @param duration 分钟
     * @return 返回格式化后的时间字符串
     */
    public static String formatDuration(int duration) {
        // Input is in minutes. Under 30 hours the text shows hours plus leftover minutes, or
        // minutes only when under an hour. From 30 hours up it shows whole hours only. Worked: 45
        // gives "时长：45分钟", 135 gives "时长：2小时15分", and 1900 gives "时长：31小时".
        StringBuilder timeBuilder = new StringBuilder();
        timeBuilder.append("时长：");
        int hour = duration / 60;
        // The threshold compares whole hours, not minutes. 1799 minutes is 29 hours and still
        // shows its minutes; 1800 minutes is 30 hours and drops them.
        if (hour < 30) {
            if (hour > 0) {
                timeBuilder.append(hour).append("小时");
                timeBuilder.append(duration % 60).append("分");
            } else {
                timeBuilder.append(duration % 60).append("分钟");
            }
        } else {
            timeBuilder.append(hour).append("小时");
        }
        return timeBuilder.toString();
    }

    /**
     * 从头部按长度递增（1、2、3……）分块，逆序拼接各块，为reverseByBlocks的逆运算
     *
     * @param source 需要解析的字符串
     * @return 返回解析后的字符串
     */
    private static String reverseChunksPrepend(String source) {
        // Inverse of reverseByBlocks. It reads blocks of length 1, 2, 3 from the front and
        // prepends each one, so the first block read ends up last. Worked: "gefbcda" reads "g",
        // "ef" and "bcd", then the leftover "a" is prepended, giving back "abcdefg". Strings of
        // length 0 or 1 pass through.
        if (!TextUtils.isEmpty(source) && source.length() > 1) {
            int len = source.length();
            int step = 1;
            int i = 0;
            StringBuilder sb = new StringBuilder();
            // The loop stops once a full block of size step no longer fits. Whatever remains,
            // possibly nothing, is the original head and is prepended last at the following
            // insert.
            for (; i + step <= len; ) {
                sb.insert(0, source.substring(i, i + step));
                i = i + step;
                step++;
            }
            sb.insert(0, source.substring(i, len));
            source = sb.toString();
        }
        return source;
    }

    /**
     * 格式化文件大小数字
     *
     * @param fileSize 需要格式化的文件大小
     * @return 返回一个格式化后的字符串
     */
    public static String formatFileSize(long fileSize) {
        // Picks the largest unit the size reaches. fileSize / 1024 is long division, so the KB
        // figure is already whole before rounding; the MB and GB figures divide that double
        // further. Worked: 500 gives "500 B", 2047 gives "1 KB", and 1572864 gives 1536 KB, then
        // 1.5 MB, printed as "1.50 MB".
        String fileSizeString;
        double kiloByte = fileSize / 1024;
        if (kiloByte < 1) {
            fileSizeString = fileSize + " B";
        } else {
            double megaByte = kiloByte / 1024;
            if (megaByte < 1) {
                // Double.toString makes BigDecimal start from the shortest decimal form of the
                // double rather than its exact binary expansion. KB is rounded half up to 0
                // places; MB and GB are rounded to 2.
                BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
                fileSizeString = result1.setScale(0, BigDecimal.ROUND_HALF_UP)
                        .toPlainString() + " KB";
            } else {
                double gigaByte = megaByte / 1024;
                if (gigaByte < 1) {
                    BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
                    fileSizeString = result2
                            .setScale(2, BigDecimal.ROUND_HALF_UP)
                            .toPlainString() + " MB";
                } else {
                    BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
                    fileSizeString = result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                            .toPlainString() + " GB";
                }
            }
        }
        return fileSizeString;
    }

    /**
     * 获取时间差距的字符串
     *
     * @param timeDiff           正数表示过去了，单位：分钟
     * @param defaultReturnValue 超过三天或为负数时，返回该默认值
     * @return 返回时间差距的字符串
     */
    private static String formatRelativeTime(long timeDiff, String defaultReturnValue) {
        // timeDiff is in minutes. 0 gives "now". 1..59 shows minutes. 60..1440 shows whole hours,
        // so 150 gives 2. 1441..4320 shows whole days, so 3000 gives 2. Anything past three days,
        // or a negative value meaning a future time, returns defaultReturnValue. The labels come
        // from string resources read through the application context.
        String relativeTime = "";
        if (timeDiff >= 0) {
            if (timeDiff == 0) {
                relativeTime = HSApplication.getAppContext().getString(R.string.show_minute_now);
            } else if (timeDiff <= 59) {
                relativeTime = timeDiff + HSApplication.getAppContext().getString(R.string.show_minute_before);
            } else if (timeDiff <= 60 * 24) {
                relativeTime = timeDiff / 60 + HSApplication.getAppContext().getString(R.string.show_hour_before);
            } else if (timeDiff <= 60 * 24 * 3) {
                // The cast binds to timeDiff alone, so the long becomes an int before the
                // division. That cannot overflow here because this branch is capped at 4320
                // minutes.
                relativeTime = ((int) timeDiff / (60 * 24)) + HSApplication.getAppContext().getString(R.string.show_day_before);
            } else {
                relativeTime = defaultReturnValue;
            }
        } else {
            relativeTime = defaultReturnValue;
        }
        return relativeTime;
    }

    /**
     * 将毫秒格式化为 分:秒
     *
     * @param interval 毫秒
     * @return 返回格式化后的时间字符串
     */
    public static String formatMinuteSecond(Long interval) {
        // Works in whole seconds, dropping leftover milliseconds, and pads each part to two
        // digits. Worked: 125000 ms is 125 s, giving "02:05". 6,000,000 ms is 100 minutes, giving
        // "100:00", because padding only ever adds a digit and never trims one. A null interval
        // throws on unboxing.
        long total = interval.longValue() / 1000;
        String minutes = String.valueOf(total / 60);
        String seconds = String.valueOf(total % 60);
        return (minutes.length() >= 2 ? minutes : "0" + minutes) + ":"
                + (seconds.length() >= 2 ? seconds : "0" + seconds);
    }

    /**
     * 将dp值转换为px值
     *
     * @param context 上下文
     * @param dipSize dip
     * @return 返回像素
     */
    public static int dpToPx(Context context, float dipSize) {
        // Rounds half away from zero, so negative sizes mirror positive ones. Worked at density
        // 1.5: 3dp is 4.5, plus 0.5, cast to 5; -3dp is -4.5, minus 0.5, cast to -5. Zero takes
        // the else branch, and (int) -0.5 truncates to 0.
        float density = context.getResources().getDisplayMetrics().density;
        float fpx = dipSize * density;
        int pxLength;
        if (dipSize > 0) {
            pxLength = (int) (fpx + 0.5f);
        } else {
            pxLength = (int) (fpx - 0.5f);
        }
        return pxLength;
    }

    /**
     * 计算图片解码的采样率（取2的幂或8的倍数）
     *
     * @param options        已读取尺寸的Options
     * @param minSideLength  最小边长，-1表示不限制
     * @param maxNumOfPixels 最大像素数，-1表示不限制
     * @return 返回采样率
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Rounds the raw sample size up. At or below 8 it goes to the next power of two, so 3
        // becomes 4 and 5 becomes 8. Above 8 it goes to the next multiple of 8, so 9 becomes 16
        // and 17 becomes 24. An initial size of 0 or 1 yields 1 because the while loop never runs.
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // Integer arithmetic: (initialSize + 7) / 8 rounds the count of eights up before
            // multiplying back.
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * 计算初始采样率
     *
     * @param options        已读取尺寸的Options
     * @param minSideLength  最小边长，-1表示不限制
     * @param maxNumOfPixels 最大像素数，-1表示不限制
     * @return 返回初始采样率
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Reads the bounds left in options by an earlier inJustDecodeBounds decode. lowerBound is
        // the smallest factor that brings width * height under maxNumOfPixels. upperBound is the
        // largest factor that keeps both sides at least minSideLength. Worked on 4000x3000 with
        // 1,000,000 pixels: lowerBound is ceil(sqrt(12)) = 4. With no side limit the result is 4;
        // with minSideLength 500, upperBound is min(8, 6) = 6, which wins.
        double width = options.outWidth;
        double height = options.outHeight;
        int lowerBound;
        if (maxNumOfPixels == -1) {
            lowerBound = 1;
        } else {
            lowerBound = (int) Math.ceil(Math.sqrt(width * height / maxNumOfPixels));
        }
        int upperBound;
        if (minSideLength == -1) {
            upperBound = 128;
        } else {
            upperBound = (int) Math.min(Math.floor(width / minSideLength), Math.floor(height / minSideLength));
        }
        // When the two limits conflict (upperBound below lowerBound), the pixel limit wins and
        // lowerBound is returned. Otherwise a side limit, if one was given, replaces it with
        // upperBound. With neither limit the result is 1.
        if (upperBound >= lowerBound) {
            if (maxNumOfPixels == -1 && minSideLength == -1) {
                lowerBound = 1;
            } else if (minSideLength != -1) {
                lowerBound = upperBound;
            }
        }
        return lowerBound;
    }

    /**
     * 按采样率解码本地图片
     *
     * @param filePath      文件路径
     * @param minSideLength 最小边长
     * @param maxWidth      最大宽度
     * @param maxHeight     最大高度
     * @return 返回Bitmap，文件不存在时返回null
     */
    public static Bitmap decodeSampledBitmap(String filePath, int minSideLength, int maxWidth, int maxHeight) {
        // Two-pass decode. The first decodeFile call with inJustDecodeBounds only fills outWidth
        // and outHeight, which computeSampleSize needs. The second pass decodes the pixels from a
        // fresh stream. Returns null when the file is missing or an IOException occurs.
        Bitmap bitmap = null;
        try {
            if (new File(filePath).exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                FileInputStream fileInputStream = new FileInputStream(filePath);
                // maxWidth * maxHeight becomes the pixel budget. A product of exactly -1 is the
                // only way to switch the pixel limit off from here.
                options.inSampleSize = computeSampleSize(options, minSideLength, maxWidth * maxHeight);
                MyLog.d("test", "opts.inSampleSize===>" + options.inSampleSize);
                // RGB_565 stores two bytes per pixel instead of four, which halves memory at the
                // cost of alpha and colour depth.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                // Must be reset before the real decode; otherwise decodeStream would again read
                // only the bounds and return no bitmap.
                options.inJustDecodeBounds = false;
                options.inInputShareable = true;
                bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
                fileInputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * MD5加密，加密后统一返回小写格式
     *
     * @param value 需要加密的字符串
     * @return 返回加密字符串，失败时返回原字符串
     */
    @SuppressLint("DefaultLocale")
    public static String md5(String value) {
        // Hashes the string's bytes in the platform default charset and writes them as lowercase
        // hex. On any failure, including a null value whose getBytes throws, the catch keeps value
        // as it was, so callers get the input back instead of a digest.
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(value.getBytes());
            byte[] digest = md5.digest();
            StringBuilder resultBuilder = new StringBuilder(digest.length * 2);
            for (byte aDigest : digest) {
                // & 255 turns the signed byte into 0..255. Padding values under 16 with "0" keeps
                // every byte at two hex digits, so the digest is 32 characters long.
                int tmp = aDigest & 255;
                if (tmp < 16) {
                    resultBuilder.append("0");
                }
                resultBuilder.append(Integer.toHexString(tmp));
            }
            value = resultBuilder.toString().toLowerCase();
        } catch (Exception e) {
            // Do nothing
        }
        return value;
    }

    /**
     * MD5加密，加密后截取固定长度个字符
     *
     * @param value  需要加密的字符串
     * @param length 需要截取结果字符串的长度
     * @return 返回加密字符串
     */
    public static String md5Prefix(String value, int length) {
        // Takes the first length characters of the 32-character digest. A length above the
        // returned string's length, or a null input, throws from substring.
        String md5 = md5(value);
        return md5.substring(0, length);
    }

    /**
     * 按照固定长度截取字符串，若超出长度，后面添加特定字符串
     *
     * @param srcStr 资源字符串
     * @param len    截取字符串长度
     * @param end    结束字符
     * @return 返回格式化后的字符串
     */
    public static String ellipsize(String srcStr, int len, String end) {
        // Cuts only when the text is longer than len. Worked: ("abcdef", 3, "...") gives "abc...".
        // ("abc", 3, "...") and any len of 0 or less return the text unchanged, and null comes
        // back as null.
        if (!TextUtils.isEmpty(srcStr) && len > 0 && srcStr.length() > len) {
            return srcStr.substring(0, len) + end;
        } else {
            return srcStr;
        }
    }

    /**
     * 按照固定长度截取字符串
     *
     * @param srcStr 资源字符串
     * @param len    截取字符串长度
     * @return 返回截取后的字符串
     */
    public static String truncate(String srcStr, int len) {
        // Same as ellipsize with an empty suffix, so long text is cut with no marker.
        return ellipsize(srcStr, len, "");
    }

    /**
     * 将Bitmap以PNG格式保存到指定路径
     *
     * @param fileName 保存文件名
     * @param bitmap   图片
     * @return 返回文件保存路径
     */
    public static String saveBitmap(String fileName, Bitmap bitmap) {
        // Writes the bitmap as PNG to the given path and returns that path. A null bitmap or an
        // empty name returns null without touching the disk. An IOException is only logged, and
        // the path is still returned.
        if (null != bitmap && !TextUtils.isEmpty(fileName)) {
            //创建新文件
            File file = new File(fileName);
            OutputStream outputStream;
            try {
                // createNewFile returns false for an existing file, but FileOutputStream then
                // truncates that file, so an existing file is overwritten.
                file.createNewFile();
                //打开文件输出流
                outputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                //刷新输出流
                outputStream.flush();
                //关闭输出流
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // A null return means nothing was written because the input was incomplete.
            fileName = null;
        }
        return fileName;
    }

    /**
     * 获取签名信息sign
     *
     * @param content     待签名信息
     * @param hashKeyData hashKey
     * @return 返回签名信息
     */
    public static String buildSignature(String content, String hashKeyData) {
        // Requires a key of at least 16 characters and an Encrypter result of exactly 32 non-blank
        // characters other than "0"; any failed check returns "". The 32 characters are then
        // reordered into a 64-character sign.
        String sign = "";
        if (!TextUtils.isEmpty(hashKeyData) && hashKeyData.length() >= 16) {
            String enMsg = Encrypter.encrypt(content, hashKeyData);
            if (!TextUtils.isEmpty(enMsg) && enMsg.trim().length() == 32 &&
                    !TextUtils.isEmpty(enMsg.trim()) && !TextUtils.equals("0", enMsg.trim())) {
                // For each i in 0..7, the first inner loop reads positions i, i+8, i+16 and i+24,
                // and the second reads i+4, i+12, i+20 and i+28, all modulo 32. Worked: i = 0
                // reads 0, 8, 16, 24, 4, 12, 20, 28; i = 5 reads 5, 13, 21, 29, 9, 17, 25, 1. Over
                // the eight rounds each loop covers all 32 positions once, so every character
                // appears twice.
                for (int i = 0; i < 8; i++) {
                    for (int j = 0; j < 4; j++) {
                        int endIndex = (j * 8 + i) % 32;
                        sign += enMsg.substring(endIndex, endIndex + 1);
                    }
                    for (int k = 0; k < 4; k++) {
                        int endIndex = (k * 8 + i + 4) % 32;
                        sign += enMsg.substring(endIndex, endIndex + 1);
                    }
                }
            }
        }
        return sign;
    }

    /**
     * 根据tag生成开头和结尾
     *
     * @param tag     标识
     * @param isFront true为开头，false为结尾
     * @return 结尾标签
     */
    public static String wrapTag(String tag, boolean isFront) {
        // Worked: ("pic", true) gives "<pic>" and ("pic", false) gives "</pic>". parseImgTag and
        // wrapSeparators build their custom markup from these pairs.
        return isFront ? "<" + tag + ">" : "</" + tag + ">";
    }

    /**
     * 将Date转化成制定格式的时间
     *
     * @param date 日期
     * @return 符合格式的日期
     */
    public static String formatDateTime(Date date) {
        // Fixed pattern with a 24-hour clock, in the device's default time zone.
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 将Date转化成制定格式的时间
     *
     * @param date   日期
     * @param format 日期格式字符串
     * @return 符合格式的日期
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(Date date, String format) {
        // A new SimpleDateFormat is made on every call because instances keep mutable state and
        // cannot be shared across threads. An invalid pattern throws IllegalArgumentException, and
        // a null date throws as well.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 获取外部存储的总空间和可用空间
     *
     * @param context 上下文
     * @return 依次为总空间、可用空间
     */
    public static ArrayList<String> getStorageSizes(Context context) {
        // Returns two readable strings, total and then available, for the primary external
        // storage. It returns an empty list when that storage is not mounted, so callers must
        // check the size before calling get(0).
        ArrayList<String> valueList = new ArrayList<>();
        if (isExternalStorageMounted()) {
            // 获取SD卡根目录
            File path = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(path.getPath());
            // The block counts are multiplied as longs below, so large volumes do not overflow
            // even though the int getters are used.
            long blockSize = statFs.getBlockSize();
            long totalBlocks = statFs.getBlockCount();
            long availableBlocks = statFs.getAvailableBlocks();

            String totalMemory = Formatter.formatFileSize(context, totalBlocks * blockSize);
            String availableMemory = Formatter.formatFileSize(context, availableBlocks * blockSize);
            valueList.add(totalMemory);
            valueList.add(availableMemory);
        }
        return valueList;
    }

    /**
     * 将字符串通过特定的分隔符，拆分成ArrayLst
     *
     * @param source    需要拆分的字符串
     * @param separator 拆分字符
     * @param rootPath  需要拼接的根节点
     * @return 返回ArrayList
     */
    public static ArrayList<String> splitWithPrefix(String source, String separator, String rootPath) {
        // separator is a regular expression passed to String.split. Empty pieces are dropped, and
        // each kept piece gets rootPath prepended with no separator added. Worked: ("a||b||",
        // "\\|\\|", "root/") gives ["root/a", "root/b"]. A null or empty source gives an empty
        // list.
        ArrayList<String> splitList = new ArrayList<>();
        if (!TextUtils.isEmpty(source)) {
            String[] splitArr = source.split(separator);
            for (String split : splitArr) {
                if (!TextUtils.isEmpty(split)) {
                    splitList.add((TextUtils.isEmpty(rootPath) ? "" : rootPath) + split);
                }
            }
        }
        return splitList;
    }

    /**
     * 处理显示类型标题
     *
     * @param context  上下文
     * @param view     标题view
     * @param jsonData json数据
     */
    public static void bindShowTypeHeader(final Context context, View view, final JsonObject jsonData) {
        // Fills the header part that every show-type layout shares. The view must contain the
        // border, head, header and more ids, or the casts and calls below fail.
        View border = view.findViewById(R.id.border);
        LinearLayout head = (LinearLayout) view.findViewById(R.id.head);
        TextView header = (TextView) view.findViewById(R.id.header);
        View more = view.findViewById(R.id.more);

        // space_type scales the top spacer in 3dp steps: 0 gives no height and 2 gives 6dp.
        int spaceType = jsonData.getInt("space_type");
        int padding = dpToPx(context, spaceType * 3);
        border.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, padding));

        String headData = jsonData.get("header");
        if (TextUtils.isEmpty(headData)) {
            head.setVisibility(View.GONE);
        } else {
            final String header_ = headData;
            header.setText(headData);
            final String moreUrl = jsonData.get("more_url");
            final String moreAction = jsonData.get("more_action");
            // The header row becomes clickable only when both more_url and more_action are
            // present; otherwise it stays visible as a plain title and the more indicator is
            // hidden. A click passes the header text as "title" in the bundle to openRoute, along
            // with the whole block as the data object.
            if (!TextUtils.isEmpty(moreUrl) && !TextUtils.isEmpty(moreAction)) {
                head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", header_);
                        openRoute(context, moreAction, moreUrl, bundle, jsonData);
                    }
                });
            } else {
                more.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 弹出通用分享弹窗
     *
     * @param context  上下文
     * @param rootView 根视图
     */
    public static void showSharePopup(final Context context, View rootView, final JsonObject jsonData, final HttpHelper.HttpListener httpListener, final String type, final String articleId) {
        // 得到视图
        View popView = LayoutInflater.from(context).inflate(R.layout.popwin_share_layout, null);

        // Making the content view focusable, together with the focusable window below, lets the
        // popup receive key events such as back.
        popView.setFocusable(true);
        popView.setFocusableInTouchMode(true);

        // Full-size and centred, so the outer layer covers the whole window behind the share
        // sheet.
        final PopupWindow popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        // 分享须知
        TextView popShareNotice = (TextView) popView.findViewById(R.id.tv_share_notice);

        // 内部视图
        View insideView = popView.findViewById(R.id.ll_inside_view);
        // The empty listeners on the inner and outer layers consume taps, so tapping outside the
        // sheet does not dismiss it. Only cancel or a share button closes the window.
        insideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击弹窗内部的时候，屏蔽，不做响应
            }
        });

        //最外层视图
        View outsideView = popView.findViewById(R.id.rl_outside_view);
        outsideView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击弹窗外的时候，屏蔽，不做响应。
            }
        });

        //取消按钮
        View tvCancelBtn = popView.findViewById(R.id.tv_cancel_btn);
        tvCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        //分享QQ
        View shareQq = popView.findViewById(R.id.ll_share_qq);
        // Codes 1 to 4 passed here are the platform codes shareByPlatform switches on, and the
        // same codes reach the server as share_type through reportShare. type and articleId become
        // bizType and referId.
        shareQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent(context, jsonData, 1, httpListener, type, articleId);
                popupWindow.dismiss();
            }
        });

        //分享QQ空间
        View shareQzone = popView.findViewById(R.id.ll_share_qzone);
        shareQzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent(context, jsonData, 2, httpListener, type, articleId);
                popupWindow.dismiss();
            }
        });

        //分享微信
        View shareWx = popView.findViewById(R.id.ll_share_wechat);
        shareWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent(context, jsonData, 3, httpListener, type, articleId);
                popupWindow.dismiss();
            }
        });

        //分享微信朋友圈
        View shareWxFriend = popView.findViewById(R.id.ll_share_wechatmm);
        shareWxFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent(context, jsonData, 4, httpListener, type, articleId);
                popupWindow.dismiss();
            }
        });
        // 设置四个分享按钮是否显示
        String shareVisible = PrefHelper.getString3("share_visible");
        // "share_visible" holds a comma-separated list of platform codes, and a code missing from
        // it hides that button. An empty or absent preference leaves all four visible. Worked:
        // "1,3" keeps QQ and WeChat and hides QQ zone and Moments.
        if (!TextUtils.isEmpty(shareVisible)) {
            String[] shareCode = TextUtils.split(shareVisible, ",");
            List<String> shareList = Arrays.asList(shareCode);
            if (!shareList.contains("1")) {
                shareQq.setVisibility(View.GONE);
            }
            if (!shareList.contains("2")) {
                shareQzone.setVisibility(View.GONE);
            }
            if (!shareList.contains("3")) {
                shareWx.setVisibility(View.GONE);
            }
            if (!shareList.contains("4")) {
                shareWxFriend.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置圆角填充色，此方法主要针对自定义灰色或白色背景
     *
     * @param context  上下文
     * @param target   目标view
     * @param resId    资源文件
     * @param color    颜色代码
     * @param flashClk 是否启用flashClick
     */
    public static void setSolidBackground(Context context, TextView target, int resId, int color, boolean flashClk) {
        // A colour of 0 selects the default fill colour, so fully transparent black cannot be
        // requested through this method. The text turns white whatever the fill is.
        int newColor = (color == 0 ? context.getResources().getColor(R.color.solid_default_text_color) : color);
        // mutate() gives this view its own drawable state, so changing its colour does not repaint
        // other views that loaded the same resource.
        GradientDrawable backGround = (GradientDrawable) context.getResources().getDrawable(resId).mutate();
        backGround.setColor(newColor);
        StateListDrawable drawableNormal = new StateListDrawable();
        //需要的时候设置点击状态的背景色
        if (flashClk) {
            GradientDrawable backGroundPressed = (GradientDrawable) context.getResources().getDrawable(R.drawable.touch_feedback_pressed);
            drawableNormal.addState(new int[]{android.R.attr.state_pressed}, backGroundPressed);
        }
        // The pressed state goes in before the catch-all empty state set because StateListDrawable
        // uses the first entry that matches. If the empty set were added first, the pressed look
        // would never show.
        drawableNormal.addState(new int[]{}, backGround);
        target.setBackgroundDrawable(drawableNormal);
        target.setTextColor(Color.WHITE);
    }

    /**
     * 设置圆角填充色
     *
     * @param context  上下文
     * @param target   目标view
     * @param resId    图片资源
     * @param hexColor Hex string.
     * @param flashClk 是否启用flashClick
     */
    public static void setSolidBackgroundByHex(Context context, TextView target, int resId, String hexColor, boolean flashClk) {
        // An unparsable or null hex string leaves color at 0, which setSolidBackground treats as
        // the default colour.
        int color = 0;
        try {
            color = Color.parseColor(hexColor);
        } catch (Exception e) {
            MyLog.e("log_network", "invalid color value: " + hexColor);
        }
        setSolidBackground(context, target, resId, color, flashClk);
    }

    /**
     * 设置圆角描边色，文字颜色与描边一致
     *
     * @param context  上下文
     * @param target   目标view
     * @param resId    资源文件
     * @param color    颜色代码，为0时使用默认颜色
     * @param flashClk 是否启用flashClick
     */
    public static void setStrokeBackground(Context context, TextView target, int resId, int color, boolean flashClk) {
        // Stroke variant: the text colour follows the stroke colour, and 0 again falls back to a
        // default resource colour.
        if (color == 0) {
            color = context.getResources().getColor(R.color.stroke_default_text_color);
        }
        GradientDrawable backGround = (GradientDrawable) context.getResources().getDrawable(resId).mutate();
        // The stroke width comes from a dimension resource and is already in pixels.
        backGround.setStroke(context.getResources().getDimensionPixelSize(R.dimen.common_stroke_width), color);
        StateListDrawable drawableNormal = new StateListDrawable();
        if (flashClk) {
            GradientDrawable backGroundPressed = (GradientDrawable) context.getResources().getDrawable(R.drawable.touch_feedback_pressed);
            drawableNormal.addState(new int[]{android.R.attr.state_pressed}, backGroundPressed);
        }
        drawableNormal.addState(new int[]{}, backGround);
        target.setBackgroundDrawable(drawableNormal);
        target.setTextColor(color);
    }

    /**
     * 第三方平台的分享功能 根据分享平台的类型（-1：请求视频分享信息；1：转发到QQ；2：转发到QQ空间；3：转发到微信；4：转发到微信朋友圈）来调具体类型的分享接口来分享内容
     *
     * @param context     上下文
     * @param jsonData    数据来源对象
     * @param type        分享类型
     * @param callback    回调函数
     * @param bizType     业务类型
     * @param referId     关联ID
     */
    public static void shareContent(Context context, JsonObject jsonData, int type, HttpHelper.HttpListener callback, String bizType, String referId) {
        // Passes a null videoId, which only the -1 branch of shareByPlatform reads.
        shareByPlatform(context, jsonData, type, callback, bizType, referId, null);
    }

    /**
     * 第三方平台的分享功能 根据分享平台的类型（-1：请求视频分享信息；1：转发到QQ；2：转发到QQ空间；3：转发到微信；4：转发到微信朋友圈）来调具体类型的分享接口来分享内容
     *
     * @param context     上下文
     * @param jsonData    数据来源对象
     * @param type        分享类型
     * @param callback    回调函数
     * @param bizType     业务类型
     * @param referId     关联ID
     * @param videoId     视频ID，仅在type为-1时使用
     */
    public static void shareByPlatform(final Context context, JsonObject jsonData, int type, final HttpHelper.HttpListener callback, final String bizType, final String referId, String videoId) {
        // Reads title, text, image and URL from jsonData, checks that the target app is installed,
        // then hands platform-specific params to ShareSDK. A successful share on codes 1 to 4
        // triggers reportShare with that code. Code -1 instead asks the server for share data for
        // videoId and delivers the reply to callback.
        if (jsonData == null) {
            CustomToast.show("分享所必需的数据有误，请返回重试！");
        } else {
            // 分享必需的数据信息
            String shareTitle = jsonData.get("share_title");
            String shareText = jsonData.get("share_text");
            String shareImage = jsonData.get("share_image");
            String shareUrl = jsonData.get("share_url");

            // The SDK must be initialised before getPlatform is called below.
            ShareSDK.initSDK(context);
            Platform platform;
            Platform.ShareParams params;
            String qqPackageName = "com.tencent.mobileqq";
            String wechatPackageName = "com.tencent.mm";
            switch (type) {
                case 1:
                    // A missing app ends the method with a toast before any params are built or
                    // listeners set.
                    if (!isAppInstalled(qqPackageName, HSApplication.getAppContext())) {
                        CustomToast.show("未安装QQ或QQ版本低，无法使用QQ分享，请升级QQ后重试");
                        return;
                    }
                    // 1 qq
                    params = new QQ.ShareParams();
                    // 标题
                    params.setTitle(shareTitle);
                    // 标题的超链接
                    params.setTitleUrl(shareUrl);
                    params.setText(shareText);
                    params.setImageUrl(shareImage);
                    params.setComment("");
                    // 分享中点击该超链接可以打开。
                    params.setUrl(shareUrl);

                    // getPlatform can return null, in which case nothing is shared and no message
                    // is shown.
                    platform = ShareSDK.getPlatform(context, QQ.NAME);
                    if (null != platform) {
                        // onComplete reports the share with platform code 1, a failed share is
                        // ignored, and a cancel shows a toast. The QQ and QQ zone branches show no
                        // success toast, unlike the two WeChat branches.
                        platform.setPlatformActionListener(new PlatformActionListener() {

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                            }

                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                reportShare(context, callback, bizType, 1, referId);
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                CustomToast.show("分享已取消");
                            }
                        });
                        // share runs asynchronously through the SDK; the listener above receives
                        // the outcome later.
                        platform.share(params);
                    }
                    break;
                case 2:
                    if (!isAppInstalled(qqPackageName, HSApplication.getAppContext())) {
                        CustomToast.show("未安装QQ或QQ版本低，无法使用QQ空间分享，请升级QQ后重试");
                        return;
                    }
                    // 2 qq zone
                    params = new QZone.ShareParams();
                    // 标题
                    params.setTitle(shareTitle);
                    // 标题的超链接
                    params.setTitleUrl(shareUrl);
                    params.setText(shareText);
                    params.setImageUrl(shareImage);
                    params.setComment("");
                    // 分享中点击该超链接可以打开。
                    params.setUrl(shareUrl);
                    platform = ShareSDK.getPlatform(context, QZone.NAME);
                    if (null != platform) {
                        platform.setPlatformActionListener(new PlatformActionListener() {

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                            }

                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                reportShare(context, callback, bizType, 2, referId);
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                CustomToast.show("分享已取消");
                            }
                        });
                        platform.share(params);
                    }
                    break;
                // WeChat branch. The share is a web page whenever there is any title, text or URL,
                // or no image at all; only an image with nothing else selects image mode. Worked:
                // only share_image set gives SHARE_IMAGE, and all four fields empty still gives
                // SHARE_WEBPAGE.
                case 3:
                    if (!isAppInstalled(wechatPackageName, HSApplication.getAppContext())) {
                        CustomToast.show("未安装微信或微信版本低，无法使用微信分享，请升级微信后重试");
                        return;
                    }
                    // 3 wechat
                    params = new Wechat.ShareParams();
                    // 判断是否是纯图片的分享
                    if (!TextUtils.isEmpty(shareTitle) || !TextUtils.isEmpty(shareText) || !TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(shareImage)) {
                        // 文字或链接  分享
                        params.setShareType(Platform.SHARE_WEBPAGE);
                    } else {
                        //图片分享
                        params.setShareType(Platform.SHARE_IMAGE);
                    }
                    // 标题
                    params.setTitle(shareTitle);
                    // 标题的超链接
                    params.setTitleUrl(shareUrl);
                    params.setText(shareText);
                    params.setImageUrl(shareImage);
                    // Image data and image path are cleared so the params rely on imageUrl alone.
                    params.setImageData(null);
                    params.setImagePath(null);
                    params.setComment("");
                    // 分享中点击该超链接可以打开。
                    params.setUrl(shareUrl);
                    platform = ShareSDK.getPlatform(context, Wechat.NAME);
                    if (null != platform) {
                        platform.setPlatformActionListener(new PlatformActionListener() {

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                MyLog.d("share", platform + throwable.getMessage());
                            }

                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                reportShare(context, callback, bizType, 3, referId);
                                CustomToast.show("分享成功");
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                CustomToast.show("分享已取消");
                            }
                        });
                        platform.share(params);
                    }

                    break;
                // Moments branch, with the same web page versus image choice as the WeChat branch
                // above.
                case 4:
                    // This branch checks installation and shows its toast with the passed context,
                    // not the application context used by the other branches.
                    if (!isAppInstalled(wechatPackageName, context)) {
                        CustomToast.show(context, "未安装微信或微信版本低，无法使用朋友圈分享，请升级微信后重试");
                        return;
                    }
                    // 4 wechat moment
                    WechatMoments.ShareParams params1 = new WechatMoments.ShareParams();
                    // 判断是否是纯图片的分享
                    if (!TextUtils.isEmpty(shareTitle) || !TextUtils.isEmpty(shareText) || !TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(shareImage)) {
                        // 文字或链接  分享
                        params1.setShareType(Platform.SHARE_WEBPAGE);
                    } else {
                        //图片分享
                        params1.setShareType(Platform.SHARE_IMAGE);
                    }
                    // 标题
                    params1.setTitle(shareTitle);
                    // 标题的超链接
                    params1.setTitleUrl(shareUrl);

                    params1.setText(shareText);
                    params1.setImageUrl(shareImage);
                    params1.setComment("");
                    // 分享中点击该超链接可以打开。
                    params1.setUrl(shareUrl);
                    platform = ShareSDK.getPlatform(context, WechatMoments.NAME);
                    if (null != platform) {
                        platform.setPlatformActionListener(new PlatformActionListener() {

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                            }

                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                reportShare(context, callback, bizType, 4, referId);
                                CustomToast.show("分享成功");
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                CustomToast.show("分享已取消");
                            }
                        });
                        platform.share(params1);
                    }
                    break;
                // No third-party share happens here. The response for "share/shareInfo" goes
                // straight to callback, which is expected to carry out the share.
                case -1:
                    // 请求视频的分享信息
                    UrlHelper urlHelper2 = new UrlHelper("share/shareInfo");
                    urlHelper2.putParam("video_id", videoId);
                    new HttpHelper(7, context).request(urlHelper2, callback);
                    break;
                default:
                    CustomToast.show("分享功能异常，请联系我们！");
                    break;
            }
        }
    }

    /**
     * 分享成功后上报分享记录
     *
     * @param context   上下文
     * @param listener  回调函数
     * @param category  业务类型
     * @param shareType 分享平台类型
     * @param referId   关联ID
     */
    private static void reportShare(Context context, HttpHelper.HttpListener listener, String category, int shareType, String referId) {
        // Records a completed share on the server with the business category, the platform code 1
        // to 4 and the related id. The response, if any, goes to listener.
        UrlHelper urlHelper = new UrlHelper("share/post");
        urlHelper.putParam("category", category);
        urlHelper.putParam("share_type", shareType);
        urlHelper.putParam("refer_id", referId);
        new HttpHelper(123456, context).request(urlHelper, listener);
    }

    /**
     * 安装apk
     *
     * @param context  上下文
     * @param filePath 文件路径
     */
    public static void installApk(Context context, String filePath) {
        // Opens the system installer for the APK at filePath, using the APK MIME type so the
        // package installer handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0及以上需通过FileProvider提供Uri
            File file = new File(filePath);
            // setFlags replaces all flags, so it must run before addFlags adds the read grant. In
            // the opposite order the grant would be wiped and the installer could not open the
            // content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri = TUriParse.convertFileUriToFileProviderUri(context, Uri.fromFile(file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * 下载apk，并显示下载进度
     *
     * @param context 上下文
     * @param url     下载地址
     * @param version 版本号
     */
    public static void downloadApk(Context context, String url, String version) {
        // Not silent, and the listener receives true as its flag.
        downloadApk(context, url, version, false, true);
    }

    /**
     * 下载apk
     *
     * @param context      上下文
     * @param url          下载地址
     * @param version      版本号
     * @param listenerFlag 传给下载监听的标志
     */
    public static void downloadApk(Context context, String url, String version, boolean listenerFlag) {
        // Not silent, so ApkDownloadListener is attached and receives listenerFlag.
        downloadApk(context, url, version, false, listenerFlag);
    }

    /**
     * 将apk下载请求加入下载队列
     *
     * @param context      上下文
     * @param url          下载地址
     * @param version      版本号
     * @param silent       为true时不设置下载监听
     * @param listenerFlag 传给下载监听的标志
     */
    public static void downloadApk(Context context, String url, String version, boolean silent, boolean listenerFlag) {
        // The file is named "<app name>_<version>.apk" and saved in the external storage root. The
        // version is stored under "apk_version_code", and the request is registered in
        // HSApplication's map under the file name, so a second download of the same version
        // replaces the earlier entry there.
        DownloadQueue downloadQueue = NoHttp.getDownloadQueueInstance();
        String fileName = context.getString(R.string.app_name) + "_" + version + ".apk";
        // The download lands directly in the external storage root returned by
        // getExternalStoragePath.
        DownloadRequest request = NoHttp.createDownloadRequest(url, getExternalStoragePath(), fileName, true, true);
        // The cancel sign is the context, so the queue can cancel every request started from that
        // context at once.
        request.setCancelSign(context);
        PrefHelper.putString("apk_version_code", version);
        HSApplication.getDownloadRequests().put(fileName, request);
        // When silent is true the request is added with no listener, so nothing reports progress
        // or completion.
        downloadQueue.add(1, request, silent ? null : new ApkDownloadListener(context, fileName, url, listenerFlag));
    }

    /**
     * 判断是否安装QQ客户端
     * @param context 上下文
     * @return 是否安装QQ客户端
     */
    public static boolean isQqInstalled(Context context) {
        // Linear scan of every installed package for the QQ package name, giving the same result
        // as isAppInstalled with that name.
        List<PackageInfo> pInfo = context.getPackageManager().getInstalledPackages(0);
        if(pInfo != null){
            for(int i=0; i < pInfo.size(); i++){
                if(pInfo.get(i).packageName.equals("com.tencent.mobileqq")){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否安装了指定包名的应用
     *
     * @param packageName 包名
     * @param context     上下文
     * @return 是否已安装
     */
    public static boolean isAppInstalled(String packageName, Context context) {
        // Exact, case-sensitive comparison of package names. Each call fetches the full
        // installed-package list.
        List<PackageInfo> pInfo = context.getPackageManager().getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                if (pInfo.get(i).packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据路由名构建对应的Intent，不支持的路由弹出升级提示并返回null
     *
     * @param context   上下文
     * @param action    目标路由页面的名字
     * @param actionUrl 要跳转的路由地址
     * @param bundle    要携带的数据
     * @param isNewTask 是否以新任务方式启动
     */
    public static Intent buildRouteIntent(final Context context, String action, String actionUrl, Bundle bundle, boolean isNewTask) {
        // Maps a server route name to an Intent. Most branches only set the target class; the
        // shared tail then adds actionUrl as "url" and merges bundle. Branches that return early
        // (qq and phone errors, pay_fail, pay_result, unknown routes) skip that tail. A null
        // result means nothing should be started.
        Intent intent = new Intent();
        if ("browser".equals(action)) {
            intent.setClass(context, WebViewActivity.class);
            // isNewTask takes effect only for browser, topic_detail and news_detail; every other
            // route ignores it.
            if (isNewTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if ("material_detail".equals(action)){
            intent.setClass(context, ChapterActivity.class);
        } else if (TextUtils.equals("topic_detail", action)) {
            intent.setClass(context, TopicViewActivity.class);
            if (isNewTask) {
                // reload tells the topic page to refresh when it is opened as a new task.
                intent.putExtra("reload", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if (TextUtils.equals("news_detail", action)) {
            intent.setClass(context, NewsViewActivity.class);
            if (isNewTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if ("meal_detail".equals(action)) {
            intent.setClass(context, MealDetailActivity.class);
        } else if ("cart".equals(action)) {
            intent.setClass(context, ShopCartActivity.class);
        } else if ("goods_detail".equals(action)) {
            intent.setClass(context, GoodsDetailActivity.class);
        } else if ("course_detail".equals(action)) {
            intent.setClass(context, CourseDetailActivity.class);
        } else if ("purchase".equals(action)) {
            intent.setClass(context, PayCourseActivity.class);
        } else if ("test_manage".equals(action)) {
            intent.setClass(context, ExamManageActivity.class);
        } else if ("correct".equals(action)) {
            intent.setClass(context, CorrectResultActivity.class);
        }else if ("mycard".equals(action)) {
            intent.setClass(context, MineAnswerCardActivity.class);
        }else if ("card_buy".equals(action)) {
            intent.setClass(context, AnswerMemmberBuyActivity.class);
        } else if ("search_list".equals(action)) {
            intent.setClass(context, SearchListActivity.class);
        } else if ("webview".equals(action)) {
            intent.setClass(context, WebViewActivity.class);
            // Same target as "browser", but with the title bar hidden.
            intent.putExtra("show_title", false);
        } else if ("suggest_detail".equals(action)) {
            intent.setClass(context, SuggestionViewListActivity.class);
        } else if ("correctList".equals(action)) {
            intent.setClass(context, CorrectTypeActivity.class);
        } else if ("correctView".equals(action)) {
            intent.setClass(context, CorrectViewActivity.class);
        } else if ("my_course".equals(action)) {
            intent.setClass(context, UserCourseActivity.class);
        } else if (TextUtils.equals("qq", action)) {
            // QQ route: actionUrl is the account to chat with. An empty value returns null. If QQ
            // is missing, the account is shown in a toast through the chat_for_buy format and null
            // is returned.
            if (TextUtils.isEmpty(actionUrl)) return null;
            if (!isQqInstalled(context)) {
                String format = context.getResources().getString(R.string.chat_for_buy);
                CustomToast.show(String.format(format, actionUrl));
                return null;
            }
            // No class is set, so the mqqwpa URI is resolved by whichever installed app handles
            // it.
            intent.setData(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="+actionUrl));
        } else if ("phone".equals(action)) {
            if (TextUtils.isEmpty(actionUrl)) return null;
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            intent.setData(Uri.parse("tel:" + actionUrl));
            intent.setAction(Intent.ACTION_DIAL);
        }  else if ("material_manage".equals(action)) {
            intent.setClass(context, MaterialManageActivity.class);
        } else if ("article_detail".equals(action)){
            intent.setClass(context, ArticleViewActivity.class);
        }else if ("question_detail".equals(action)){
            intent.setClass(context, QuestionShowActivity.class);
        }else if ("playcode".equals(action)){
            intent.setClass(context, ReceiveCourseActivity.class);
        }else if ("qrcode".equals(action)) {
            intent.setClass(context, CustomCaptureActivity.class);
        }else if ("teacher_detail".equals(action)) {
            intent.setClass(context, TeacherViewActivity.class);
        }else if ("ordersPay".equals(action)) {
            intent.setClass(context, PayOrderActivity.class);
        }else if ("record".equals(action)) {
            intent.setClass(context, ExamRecordActivity.class);
        }else if ("guide".equals(action)) {
            intent.setClass(context, HelpCenterActivity.class);
        }else if ("suggest".equals(action)) {
            // actionUrl is turned into a map by SplitUtrls.toMap and sent as the "message" extra.
            // The tail also adds actionUrl as "url".
            intent.putExtra("message", (Serializable) SplitUtrls.toMap(actionUrl));
            intent.setClass(context, SuggestionActivity.class);
        }else if ("account".equals(action)) {
            intent.setClass(context, MineAccountActivity.class);
        }else if ("mybill".equals(action)) {
            intent.setClass(context, AccountDetailListActivity.class);
        }else if ("pay_order".equals(action)){
            intent.setClass(context, PayOrderActivity.class);
        }else if ("video_detail".equals(action)) {
            intent.setClass(context, VideoDetailActivity.class);
        }else if ("answer_detail".equals(action)) {
            intent.setClass(context, QRCodeAnswerActivity.class);
        }else if ("user_info".equals(action)){
            intent.setClass(context, UserInfoActivity.class);
        }else if ("upgrade".equals(action)) {
            intent.setClass(context, UpgradeActivity.class);
        } else if ("profile_setting".equals(action)) {
            //先进行登录判断
            if (HSApplication.isLoggedIn()) {
                intent.setClass(context, ProfileSettingActivity.class);
            } else {
                CustomToast.show(context, "请先登录！");
                intent.setClass(context, LoginActivity.class);
            }
        }  else if ("login".equals(action)){
            intent.setClass(context, LoginActivity.class);
        } else if ("order_detail".equals(action)) {
            intent.setClass(context, OrderDetailActivity.class);
        } else if ("web_login".equals(action)) {
            intent.setClass(context, ScanLoginActivity.class);
        } else if ("aboutus".equals(action)) {
            intent.setClass(context, AboutUsActivity.class);
        } else if ("message_detail".equals(action)) {
            intent.setClass(context, MessageViewActivity.class);
        } else if ("score".equals(action)) {
            intent.setClass(context, ScoreListActivity.class);
        } else if (TextUtils.equals("self", action)) {
            intent.setClass(context, EmptyActivity.class);
        } else if (TextUtils.equals("file", action)) {
            intent.setClass(context, FileDownloadActivity.class);
        } else if (TextUtils.equals("gbuying_detail", action)){
            intent.setClass(context, GroupBuyDetailActivity.class);
        } else if (TextUtils.equals("dict", action)) {
            // Login gate, the same as profile_setting and coupon: a user who is not logged in gets
            // a toast and the login page instead, with the same url and bundle attached.
            if (HSApplication.isLoggedIn()) {
                intent.setClass(context, EnglishWordsListActivity.class);
            } else {
                CustomToast.show(context, "请先登录！");
                intent.setClass(context, LoginActivity.class);
            }
        } else if (TextUtils.equals("remember_word", action)){
            intent.setClass(context, RememberActivity.class);
        } else if (TextUtils.equals("daily", action)) {
            intent.setClass(context, DailyExercisesActivity.class);
        } else if (TextUtils.equals("exercises", action)) {
            intent.setClass(context, ExerciseListActivity.class);
        } else if (TextUtils.equals("address_list", action)){
            intent.setClass(context, AddressActivity.class);
        } else if (TextUtils.equals("pay_success", action)) {
            intent.setClass(context, PaySuccessActivity.class);
        } else if (TextUtils.equals("pay_fail", action)) {
            // actionUrl must be a JSON object with a "status" field, whose value goes out as the
            // string extra state_code. The intent returns immediately without url or bundle, and
            // malformed JSON yields null.
            try {
                JSONObject jsonObject = new JSONObject(actionUrl);
                JsonObject objectUrl = new JsonObject(jsonObject);
                intent.putExtra("state_code", String.valueOf(objectUrl.getInt("status")));
                intent.setClass(context, PayFailActivity.class);
                return intent;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }  else if (TextUtils.equals("pay_result", action)) {
            // Worked: actionUrl {"status":-2} opens PayFailActivity with state_code "-2", and
            // {"status":0} opens PaySuccessActivity. Any negative status counts as a failure, and
            // an empty actionUrl returns null.
            if (TextUtils.isEmpty(actionUrl)) return null;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(actionUrl);
                JsonObject objectUrl = new JsonObject(jsonObject);
                int payStatus = objectUrl.getInt("status");
                if (payStatus < 0){
                    intent.putExtra("state_code", String.valueOf(payStatus));
                    intent.setClass(context, PayFailActivity.class);
                }else {
                    intent.setClass(context, PaySuccessActivity.class);
                }
                return intent;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else if (TextUtils.equals("live_room", action)) {
            intent.setClass(context, LiveCourseActivity.class);
        } else if (TextUtils.equals("tab_list", action)) {
            intent.setClass(context, TabListActivity.class);
        } else if (TextUtils.equals("list_equestion", action)) {
            intent.setClass(context, QuestionListActivity.class)
            .putExtra("IS_ERROR_LIST",true);
        } else if (TextUtils.equals("exam_detail", action)) {
            intent.setClass(context, MockExamActivity.class);
        } else if (TextUtils.equals("collector", action)) {
            intent.setClass(context, CollectorActivity.class);
        } else if (TextUtils.equals("address_manage", action)) {
            intent.setClass(context, ShippingAddressActivity.class);
        } else if (TextUtils.equals("reward_view", action)) {
            intent.setClass(context, SelectMoneyActivity.class);
        } else if (TextUtils.equals("learn", action)) {
            intent.setClass(context, OneOnOneActivity.class);
        } else if (TextUtils.equals("left_tab", action)) {
            intent.setClass(context, LeftTabActivity.class);
        } else if (TextUtils.equals("exam", action)) {
            intent.setClass(context, StartExamActivity.class);
        } else if (TextUtils.equals("appraiseList", action)) {
            intent.setClass(context, ExamActivity.class);
        }else if (TextUtils.equals("coupon", action)) {
            if (HSApplication.isLoggedIn()) {
                intent.setClass(context, CouponActivity.class);
            } else {
                CustomToast.show(context, "请先登录！");
                intent.setClass(context, LoginActivity.class);
            }
        }else if ("sign".equals(action)) {
            intent.setClass(context, SignCalendarActivity.class);
        }else if ("week_plan".equals(action)) {
            intent.setClass(context, WeekStudyActivity.class);
        }else if ("course_center".equals(action)){
            intent.setClass(context, StudyTaskActivity.class);
        }else if ("renew_view".equals(action)){
            intent.setClass(context, ApplyRepeatInfoActivity.class);
        }else if ("renew_set".equals(action)) {
            intent.setClass(context, AppllyRepeatActivity.class);
        }else if ("gbuying".equals(action)) {
            intent.setClass(context, GroupBookingListActivity.class);
        }else if ("study_center".equals(action)){
            intent.setClass(context,StudyCenterActivity.class);
        }else if ("rankList".equals(action)) {
            intent.setClass(context,ExamLevelActivity.class);
        }else if ("stages".equals(action)) {
            intent.setClass(context,ByStagesActivity.class);
        } else if ("series_detail".equals(action)) {
            intent.setClass(context, SeriesCourseActivity.class);
        } else if ("team_detail".equals(action)) {
            intent.setClass(context, TeamTeacherActivity.class);
            intent.putExtra("team_id", actionUrl);
        } else if ("goal_school".equals(action)) {
            intent.setClass(context, GoalSchoolActivity.class);
        } else if ("survey_list".equals(action)) {
            intent.setClass(context, SurveyListActivity.class);
        } else if ("dict_download".equals(action)) {
            intent.setClass(context, DownloadWordsActivity.class);
            intent.putExtra("down_url", actionUrl);
        }else {
            // Unknown route: a non-cancellable dialog offers to open the upgrade page, and null is
            // returned so the caller starts nothing.
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setMessage("您的版本不支持该功能，请升级APP至最新版！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, UpgradeActivity.class);
                    context.startActivity(intent);
                }
            }).setCancelable(false);
            builder.create().show();
            return null;
        }
        // putExtras runs after putExtra, so a "url" key inside bundle overrides actionUrl.
        intent.putExtra("url", actionUrl);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * 打开相应的路由
     *
     * @param context   上下文
     * @param action    目标路由页面的名字
     * @param actionUrl 要跳转的路由地址
     * @param bundle    要携带的数据
     * @param jsonData  数据来源对象
     * @param flags     要设置的Intent flag
     */
    public static void openRoute(Context context, String action, String actionUrl, Bundle bundle, JsonObject jsonData, Integer... flags) {
        // Central click handler for server-driven views. Nothing happens during a fast repeated
        // tap or when either action or actionUrl is empty, so even "close" needs a non-empty URL.
        int i = 0;
        if (!ViewUtils.isFastClick() && !TextUtils.isEmpty(action) && !TextUtils.isEmpty(actionUrl)) {
            if ("close".equals(action)) {
                // "close" finishes the current page, but only when context is an Activity.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            } else {
                // For search_list, the data object's title is copied into bundle, creating the
                // bundle if needed, so the search page can show it.
                if ("search_list".equals(action) && jsonData != null) {
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    String title = jsonData.get("title");
                    if (!TextUtils.isEmpty(title)) {
                        bundle.putString("title", title);
                    }
                }
                // isNewTask is false here, so routes started through openRoute never get
                // FLAG_ACTIVITY_NEW_TASK unless the caller passes it in flags.
                Intent intent = buildRouteIntent(context, action, actionUrl, bundle, false);
                if (intent != null) {
                    // flags is a varargs array. Each value is added with addFlags, so flags set by
                    // buildRouteIntent are kept.
                    if (flags != null) {
                        int length = flags.length;
                        for (; i < length; i++) {
                            intent.addFlags(flags[i]);
                        }
                    }
                    // startActivity is reached only for a non-null intent; routes that showed a
                    // toast or a dialog inside buildRouteIntent stop there.
                    context.startActivity(intent);
                    if ("login".equals(action)) {}
                }
            }
        }
    }

    /**
     * 打开相应的路由（携带数据来源对象）
     *
     * @param context   上下文
     * @param action    目标路由页面的名字
     * @param actionUrl 要跳转的路由地址
     * @param jsonData  数据来源对象
     */
    public static void openRouteWithObject(Context context, String action, String actionUrl, JsonObject jsonData) {
        // An explicit empty varargs array adds no extra flags.
        openRoute(context, action, actionUrl, null, jsonData, new Integer[0]);
    }

    /**
     * 打开相应的路由（设置Intent flag）
     *
     * @param context   上下文
     * @param action    目标路由页面的名字
     * @param actionUrl 要跳转的路由地址
     * @param flags     要设置的Intent flag
     */
    public static void openRouteWithFlags(Context context, String action, String actionUrl, Integer[] flags) {
        // No bundle and no data object; the flags are used as given.
        openRoute(context, action, actionUrl, null, null, flags);
    }

    /**
     * 打开相应的路由(不带bundle参数)
     *
     * @param context   上下文
     * @param action    目标路由页面的名字
     * @param actionUrl 要跳转的路由地址
     */
    public static void openRouteNoFlags(Context context, String action, String actionUrl) {
        // The plainest form: no bundle, no data object, no extra flags.
        openRoute(context, action, actionUrl, null, null, new Integer[0]);
    }

    /**
     * 创建显示类型json数据的view
     *
     * @param context  上下文
     * @param jsonData json数据
     * @return 返回该布局view对象
     */
    public static View createShowTypeView(Context context, View view, ViewGroup viewGroup, JsonObject jsonData) {
        // Without a banner list, the BannerView created for a banner block is not collected for
        // lifecycle control.
        return createShowTypeViewWithBanners(context, view, viewGroup, jsonData, null);
    }

    /**
     * 创建显示类型json数据的view
     *
     * @param context      上下文
     * @param jsonData     json
     * @param bannerViews 　页面所有轮播列表(在onPause时停止and在onResume时启动)
     * @return 返回该布局view对象
     */
    public static View createShowTypeViewWithBanners(final Context context, View view, ViewGroup viewGroup, final JsonObject jsonData, List<BannerView> bannerViews) {
        // Renders one server block. show_type selects the layout, data_list holds the child items,
        // and columns and img_ratio size the grid items. Each case inflates its layout, fills the
        // shared header through bindShowTypeHeader where used, and wires taps to openRoute or its
        // wrappers. An unknown show_type returns an empty LinearLayout.
        String showType = jsonData.get("show_type"); //布局类型
        float imageRatio = jsonData.getFloat("img_ratio"); //比例
        // A missing or non-positive img_ratio becomes 1, so the later divisions by imageRatio
        // never divide by zero.
        if (imageRatio <= 0) {
            imageRatio = 1;
        } else {
            imageRatio = jsonData.getFloat("img_ratio");
        }
        // The same list feeds every grid case, indexed as i * columns + j.
        final List<JsonObject> dataList = jsonData.getList("data_list");
        int columns = jsonData.getInt("columns");
        int rows = 0;
        if (columns > 0) {
            // Ceiling division. Worked: 7 items in 3 columns gives 2 + 1 = 3 rows. With columns at
            // 0 or below, rows stays 0 and the grid cases render no rows. The grid cases also
            // subtract columns from count after each row and stop once it drops to zero or below.
            rows = dataList.size() / columns + ((dataList.size() % columns) > 0 ? 1 : 0);
        }
        // 剩余未排列的数量
        int count = dataList.size();

        LinearLayout.LayoutParams fillLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int screenWidthPixels = getScreenWidth(context);
        int itemWidthPixels = screenWidthPixels;
        if (columns > 0) {
            // Subtracts a 5dp gap on each side of every column. Worked at 1080px wide and density
            // 3 (5dp = 15px) with 3 columns: (1080 - 60) / 3 = 340px per item.
            itemWidthPixels = (screenWidthPixels - Utils.dpToPx(context, 5) * (columns + 1)) / columns;
        }
        int itemHeightPixels = itemWidthPixels;
        // The ratio is width over height, so 340px wide at ratio 2 gives 170px high. Ratios of 0.1
        // or below keep the item square.
        if (imageRatio > 0.1) {
            itemHeightPixels = (int) (itemWidthPixels / imageRatio);
        }
        // Shared by the collect and images cases, which change its margins, weight and height
        // before reuse. Every view holding it sees those changes.
        LinearLayout.LayoutParams cubicLayoutParams = new LinearLayout.LayoutParams(
                itemWidthPixels, imageRatio > 0 ? itemHeightPixels : LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each case leaves its result in view. The cases that build nothing keep the caller's
        // view, which is then returned.
        switch (showType) {
            case "banner":
                //轮播
                view = LayoutInflater.from(context).inflate(R.layout.show_type_banner, viewGroup, false);
                bindShowTypeHeader(context, view, jsonData);
                BannerView mBannerView = (BannerView) view.findViewById(R.id.bannerView);
                // Each item's time_span is collected in item order, giving the banner one display
                // time per page.
                List<Integer> timespanList = new ArrayList<Integer>();
                for (int k = 0; k < dataList.size(); k++) {
                    JsonObject jsonObject = dataList.get(k);
                    int span = jsonObject.getInt("time_span");
                    timespanList.add(span);
                }
                // The time spans must line up with setDataList below, item for item.
                mBannerView.setUpdateTime(timespanList);
                mBannerView.setAspectRatio((float) (imageRatio == 0 ? 2.0 : imageRatio));
                mBannerView.setDataList(dataList);
                mBannerView.setOnItemClickListener(new BannerView.onItemClickListener() {
                    @Override
                    public void onClick(View view, int position, String action, String actionUrl, JsonObject bannerObject) {
                        openRouteWithObject(context, action, actionUrl, bannerObject);
                    }
                });
                // The caller's list receives the banner so the caller can stop and restart
                // auto-scroll with the page lifecycle.
                if (bannerViews != null) {
                    bannerViews.add(mBannerView);
                }
                break;
            case "list_topic":
                // Labelled block A lets the pinned ("ontop") variant leave early with break A and
                // skip the full topic layout. The outer break then ends the case.
                A:
                {
                    if (jsonData.getBool("ontop")) {
                        view = LayoutInflater.from(context).inflate(R.layout.show_type_ontop, viewGroup, false);
                        bindShowTypeHeader(context, view, jsonData);
                        TextView textTop = (TextView) view.findViewById(R.id.ontop);
                        setStrokeBackground(context, textTop, R.drawable.stroke_corner_common_bg, context.getResources().getColor(R.color.topic_ontop_text_color), false);
                        TextView textTitle = (TextView) view.findViewById(R.id.title);
                        textTitle.setText(jsonData.getHtml("title"));
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openRouteWithObject(context, jsonData.get("action"), jsonData.get("action_url"), jsonData);
                            }
                        });
                        break A;
                    }
                    view = LayoutInflater.from(context).inflate(R.layout.item_topic_pic_content, viewGroup, false);
                    CircleImageView mHeadIcon = (CircleImageView) view.findViewById(R.id.civ_head_icon);
                    TextView mUserName = (TextView) view.findViewById(R.id.tv_user_name);
                    TextView mPayMoneyTop = (TextView) view.findViewById(R.id.tv_add_pay_money);
                    ImageView mTopicPay = (ImageView) view.findViewById(R.id.iv_topic_pay);
                    TextView mContentTitle = (TextView) view.findViewById(R.id.tv_content_title);
                    ImageView mQuesHot = (ImageView) view.findViewById(R.id.iv_ques_hot);
                    TextView mContentQues = (TextView) view.findViewById(R.id.tv_content_ques);
                    TextView mQuesLabel = (TextView) view.findViewById(R.id.tv_ques_label);
                    TextView mQuesBackNum = (TextView) view.findViewById(R.id.tv_ques_back_num);
                    TextView mQuesBackTime = (TextView) view.findViewById(R.id.tv_ques_back_time);
                    TextView mUserCollege = (TextView) view.findViewById(R.id.tv_user_college);
                    RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_pic_list);
                    // Reward state and amount are read once here and used by all three visibility
                    // branches below.
                    boolean isReward = jsonData.getBool("is_reward");
                    CharSequence stringMoney = jsonData.getHtml("reward_amount");

                    if (TextUtils.isEmpty(jsonData.get("college"))) {
                        mUserCollege.setVisibility(View.GONE);
                    } else {
                        mUserCollege.setVisibility(View.VISIBLE);
                    }
                    mUserCollege.setText(jsonData.get("college"));
                    String userId = HSApplication.getCurrentUser().getUserId();
                    boolean publisher = jsonData.get("pub_user").equals(userId);
                    // Reward display: shown when the topic has a reward. Otherwise it is shown and
                    // clickable for the publisher, who can open reward_action with topic_id to set
                    // one. It is hidden for everyone else. The publisher is the user whose id
                    // equals pub_user.
                    if (isReward) {
                        //是否悬赏
                        mTopicPay.setVisibility(View.VISIBLE);
                        mPayMoneyTop.setVisibility(View.VISIBLE);
                        mPayMoneyTop.setText(stringMoney);
                    } else if (publisher) {
                        //发布者可点击悬赏金额进行设置
                        mTopicPay.setVisibility(View.VISIBLE);
                        mPayMoneyTop.setVisibility(View.VISIBLE);
                        mPayMoneyTop.setText(stringMoney);
                        mPayMoneyTop.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("topic_id", jsonData.get("uid"));
                                openRoute(context, jsonData.get("reward_action"), jsonData.get("reward_action_url"), bundle, null);
                            }
                        });
                    } else {
                        mTopicPay.setVisibility(View.GONE);
                        mPayMoneyTop.setVisibility(View.GONE);
                    }
                    // The avatar falls back to the default profile picture while loading or when
                    // missing.
                    AppImageLoader.loadImageWithPlaceholder(context, mHeadIcon, jsonData.get("avatar"), R.drawable.default_profile);
                    mUserName.setText(jsonData.get("nick_name"));
                    String label = jsonData.get("note_type");
                    if (TextUtils.isEmpty(label)) {
                        mQuesLabel.setVisibility(View.GONE);
                    } else {
                        mQuesLabel.setVisibility(View.VISIBLE);
                    }
                    mQuesLabel.setText(label);
                    mQuesBackNum.setText(jsonData.get("reply_count"));
                    // The last reply time is formatted by the data object itself.
                    mQuesBackTime.setText(jsonData.getShortTime("last_time"));
                    mContentTitle.setText(jsonData.getHtml("title"));
                    if (TextUtils.isEmpty(jsonData.get("content"))) {
                        mContentQues.setVisibility(View.GONE);
                    } else {
                        mContentQues.setVisibility(View.VISIBLE);
                    }
                    mContentQues.setText(jsonData.getHtml("content"));
                    mQuesHot.setVisibility(jsonData.getBool("is_hot") ? View.VISIBLE : View.GONE);
                    // Image names are split on "||", prefixed with the root URL, and shown in a
                    // three-column grid with 1dp gaps on the right and bottom of each cell.
                    final ArrayList<String> imageUrls = splitImageUrls(jsonData.get("images"));
                    mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                    mRecyclerView.setHasFixedSize(true);
                    mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            outRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                                    HSApplication.getAppContext().getResources().getDisplayMetrics());
                            outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                                    HSApplication.getAppContext().getResources().getDisplayMetrics());
                        }
                    });
                    // The adapter receives the same URL list that the full-screen viewer gets, so
                    // positions match.
                    PicRepeatAdapter picAdapter = new PicRepeatAdapter(R.layout.item_pic_nine);
                    picAdapter.setNewData(imageUrls);
                    mRecyclerView.setAdapter(picAdapter);
                    picAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            int id = view.getId();
                            String imageName = (String) adapter.getItem(position);
                            // Only the picture child opens the viewer, passing the tapped image
                            // and the full list so paging works there.
                            if (id == R.id.iv_pic_repeat_show && imageName != null && !TextUtils.isEmpty(imageName)) {
                                // 查看原图
                                Intent intent = new Intent(context, FullImageViewActivity.class);
                                intent.putExtra("has_large_image", true);
                                intent.putExtra("image_name", imageName);
                                intent.putStringArrayListExtra("image_urls", imageUrls);
                                context.startActivity(intent);
                            }
                        }
                    });

                    // A tap on the item body opens its route. Taps on the picture grid reach this
                    // listener through the touch forwarding below.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRouteNoFlags(context, jsonData.get("action"), jsonData.get("action_url"));
                        }
                    });

                    // One-element arrays hold the touch-down position because the anonymous
                    // listener can only capture effectively final variables.
                    final float[] x = {0};
                    final float[] y = {0};
                    final View itemView = view;
                    // The grid swallows taps on its area, so the item would never see them. On
                    // ACTION_UP within touch slop of the down point, the tap is forwarded to the
                    // item through performClick; a longer move counts as a scroll. Returning false
                    // leaves normal RecyclerView handling in place.
                    mRecyclerView.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                //未发生滑动时，将点击传递给条目
                                if (Math.abs(y[0] - event.getRawY()) > ViewConfiguration.getTouchSlop()
                                        || Math.abs(x[0] - event.getRawX()) > ViewConfiguration.getTouchSlop()) {

                                } else {
                                    itemView.performClick();
                                    x[0] = 0f;
                                    y[0] = 0f;
                                }
                            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                //记录按下的位置
                                x[0] = event.getRawX();
                                y[0] = event.getRawY();
                            }
                            return false;
                        }
                    });
                }
                break;
            case "course_cross":
                // Horizontal scrolling row of course cards inside the common container, padded 6dp
                // on the left and 10dp on the right.
                view = LayoutInflater.from(context).inflate(R.layout.show_type_common, viewGroup, false);
                bindShowTypeHeader(context, view, jsonData);
                LinearLayout containerCross = (LinearLayout) view.findViewById(R.id.container);
                containerCross.setPadding(dpToPx(context, 6), dpToPx(context, 5),
                        dpToPx(context, 10), dpToPx(context, 5));
                // The list is built in code and added to the container, with a 7dp gap after each
                // card.
                RecyclerView recyclerViewCross = new RecyclerView(context);
                recyclerViewCross.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                recyclerViewCross.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7,
                                HSApplication.getAppContext().getResources().getDisplayMetrics());
                    }
                });
                recyclerViewCross.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                recyclerViewCross.setAdapter(new BaseQuickAdapter(R.layout.item_scroll_layout, dataList) {
                    protected void bindItem(BaseViewHolder helper, final JsonObject object) {
                        // Fills image, price, title and original price for one card. mContext is
                        // the adapter's own context, used for routing from the card.
                        AppImageLoader.loadImage(context, (ImageView) helper.getView(R.id.iv_scroll_item_icon), object.get("image"));
                        helper.setText(R.id.tv_scroll_item_price, object.getHtml("show_price")).setText(R.id.tv_scroll_item_title, object.get("name"));
                        PriceView priceView = (PriceView) helper.getView(R.id.pv_origin_price);
                        priceView.setText(object.getHtml("price_origin").toString());
                        priceView.requestLayout();
                        helper.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openRouteNoFlags(mContext, object.get("action"), object.get("action_url"));
                            }
                        });
                    }

                    @Override
                    protected void convert(BaseViewHolder holder, Object o) {
                        // Items arrive untyped from the raw adapter and are cast to JsonObject
                        // before binding.
                        JsonObject scrollObject = (JsonObject) o;
                        bindItem(holder, scrollObject);
                    }
                });
                containerCross.addView(recyclerViewCross);
                break;
            case "icons":
                //图标
                view = LayoutInflater.from(context).inflate(R.layout.show_type_common, viewGroup, false);
                bindShowTypeHeader(context, view, jsonData);
                LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1F);
                // Fills rows left to right from dataList at index i * columns + j. Worked with 7
                // items and 3 columns: row 0 takes items 0..2 (count becomes 4), row 1 takes 3..5
                // (count 1), and row 2 takes item 6 (count -2), then the loop stops.
                for (int i = 0; i < rows; i++) {
                    LinearLayout layout = new LinearLayout(context);
                    layout.setPadding(0, dpToPx(context, 5), 0, dpToPx(context, 5));
                    // The weight sum equals columns and each cell has weight 1, so a short last
                    // row keeps cell widths equal and leaves a gap on the right.
                    layout.setWeightSum(columns);
                    layout.setLayoutParams(fillLayoutParams);
                    for (int j = 0; j < (count > columns ? columns : count); j++) {
                        final JsonObject innerJsonData = dataList.get(i * columns + j);
                        // Inflated without a parent; the weighted params are applied when the cell
                        // is added to the row.
                        View jView = LayoutInflater.from(context).inflate(R.layout.show_type_icon_text, null, false);
                        GifImageView image = (GifImageView) jView.findViewById(R.id.image);
                        TextView text = (TextView) jView.findViewById(R.id.text);
                        TextView red_dot = (TextView) jView.findViewById(R.id.red_dot);
                        String imageUrl = innerJsonData.get("image");
                        String imageNum = innerJsonData.get("value1");
                        AppImageLoader.loadUrlOrGif(context, imageUrl, image);
                        text.setText(innerJsonData.get("title"));
                        // The red dot appears when value1 is non-null, and is hidden again below
                        // if that value is empty text.
                        if (imageNum != null) {
                            red_dot.setVisibility(View.VISIBLE);
                            red_dot.setText(imageNum);
                        }
                        if (TextUtils.isEmpty(red_dot.getText())) {
                            red_dot.setVisibility(View.GONE);
                        }
                        jView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", innerJsonData.get("title"));
                                openRoute(context, innerJsonData.get("action"), innerJsonData.get("action_url"), bundle, innerJsonData);
                            }
                        });
                        layout.addView(jView, lp);
                    }
                    container.addView(layout);
                    count -= columns;
                    if (count <= 0) {
                        break;
                    }
                }
                break;
            case "square":
                //方块
                view = LayoutInflater.from(context).inflate(R.layout.show_type_common, viewGroup, false);
                bindShowTypeHeader(context, view, jsonData);
                View divider = view.findViewById(R.id.divider);
                // Square blocks drop the divider and the container's padding and background, so
                // the cells sit directly on the page.
                divider.setVisibility(View.GONE);
                LinearLayout container1 = (LinearLayout) view.findViewById(R.id.container);
                container1.setPadding(0, 0, 0, 0);
                container1.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                LinearLayout.LayoutParams libs = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1F);
                // These margins are raw pixels, not dp.
                libs.leftMargin = 10;
                libs.rightMargin = 10;
                libs.topMargin = 5;
                libs.bottomMargin = 5;
                for (int i = 0; i < rows; i++) {
                    LinearLayout layout = new LinearLayout(context);
                    layout.setWeightSum(columns);
                    layout.setLayoutParams(fillLayoutParams);
                    for (int j = 0; j < (count > columns ? columns : count); j++) {
                        final JsonObject innerJsonData = dataList.get(i * columns + j);
                        View jView = LayoutInflater.from(context).inflate(R.layout.show_type_square, null, false);
                        final ImageView innerImageView = (ImageView) jView.findViewById(R.id.imageView);
                        final float ratio = imageRatio;
                        // The width is known only after layout, so the height is set in a posted
                        // runnable as width / ratio. At ratio 2, a 300px wide image gets 150px.
                        innerImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                int height = (int) (innerImageView.getWidth() / ratio);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                                innerImageView.setLayoutParams(params);
                            }
                        });
                        AppImageLoader.loadImage(context, innerImageView, innerJsonData.get("image"));
                        TextView title = (TextView) jView.findViewById(R.id.tv_title);
                        TextView message = (TextView) jView.findViewById(R.id.tv_message);
                        TextView value1 = (TextView) jView.findViewById(R.id.tv_value1);
                        PriceView value2 = (PriceView) jView.findViewById(R.id.tv_value2);
                        title.setText(innerJsonData.get("title"));
                        // A colour of 0 from getColor keeps the layout's title colour.
                        int titleColor = innerJsonData.getColor("color");
                        if (titleColor != 0) {
                            title.setTextColor(titleColor);
                        }
                        message.setText(innerJsonData.get("message"));
                        value1.setText(innerJsonData.get("value1"));
                        value2.setText(innerJsonData.getHtml("value2").toString());
                        jView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openRouteWithObject(context, innerJsonData.get("action"), innerJsonData.get("action_url"), innerJsonData);
                            }
                        });
                        layout.addView(jView, libs);
                    }
                    container1.addView(layout);
                    count -= columns;
                    if (count <= 0) {
                        break;
                    }
                }
                break;
            case "list_discover":
                view = LayoutInflater.from(context).inflate(R.layout.show_type_list_discover, viewGroup, false);
                bindShowTypeHeader(context, view, jsonData);
                ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                AppImageLoader.loadImage(context, imageView, jsonData.get("image"));
                TextView title = (TextView) view.findViewById(R.id.tv_title);
                TextView message = (TextView) view.findViewById(R.id.tv_message);
                title.setText(jsonData.get("title"));
                int titleColor = jsonData.getColor("color");
                if (titleColor != 0) {
                    title.setTextColor(titleColor);
                }
                message.setText(jsonData.get("summary"));
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openRouteWithObject(context, jsonData.get("action"), jsonData.get("action_url"), jsonData);
                    }
                });
                break;
            case "collect":
                view = LayoutInflater.from(context).inflate(R.layout.show_type_common, viewGroup, false);
                bindShowTypeHeader(context, view, jsonData);
                LinearLayout container2 = (LinearLayout) view.findViewById(R.id.container);
                // Collect cells use the shared cubic params with weight 1 and height WRAP_CONTENT
                // (-2), so all cells in a row get the same width.
                cubicLayoutParams.leftMargin = 0;
                cubicLayoutParams.rightMargin = 0;
                for (int i = 0; i < rows; i++) {
                    LinearLayout layout = new LinearLayout(context);
                    layout.setPadding(0, dpToPx(context, 5), 0, dpToPx(context, 5));
                    layout.setWeightSum(columns);
                    layout.setLayoutParams(fillLayoutParams);
                    for (int j = 0; j < (count > columns ? columns : count); j++) {
                        final JsonObject innerJsonData = dataList.get(i * columns + j);
                        View jView = LayoutInflater.from(context).inflate(R.layout.show_type_collect, null, false);
                        TextView text = (TextView) jView.findViewById(R.id.tv_title);
                        text.setText(innerJsonData.get("title"));
                        int collectColor = innerJsonData.getColor("color");
                        if (collectColor != 0) {
                            text.setTextColor(collectColor);
                        }
                        jView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", innerJsonData.get("title"));
                                openRoute(context, innerJsonData.get("action"), innerJsonData.get("action_url"), bundle, innerJsonData);
                            }
                        });
                        cubicLayoutParams.weight = 1F;
                        cubicLayoutParams.height = -2;
                        layout.addView(jView, cubicLayoutParams);
                    }

                    // 最后一行很有可能不足排进行填充
                    if (count < columns) {
                        // Pads a short last row with empty views so its cells keep the same width.
                        // Worked: 7 items in 3 columns leaves count at 1 for the last row, so 2
                        // fillers are added. count is reduced only after this check.
                        for (int j = count; j < columns; j++) {
                            ImageView fill = new ImageView(context);
                            cubicLayoutParams.weight = 1F;
                            fill.setLayoutParams(cubicLayoutParams);
                            layout.addView(fill);
                        }
                    }
                    container2.addView(layout);
                    count -= columns;
                    if (count <= 0) {
                        break;
                    }

                }
                break;
            case "images":
                //大图
                view = LayoutInflater.from(context).inflate(R.layout.show_type_common, viewGroup, false);
                bindShowTypeHeader(context, view, jsonData);
                LinearLayout container3 = (LinearLayout) view.findViewById(R.id.container);
                for (int i = 0; i < rows; i++) {
                    LinearLayout layout = new LinearLayout(context);
                    layout.setPadding(dpToPx(context, 10), 0, 0, 0);
                    layout.setLayoutParams(fillLayoutParams);
                    // count >= columns picks the same cell count as the count > columns form used
                    // elsewhere, because both yield columns when they are equal.
                    for (int j = 0; j < (count >= columns ? columns : count); j++) {
                        final JsonObject innerJsonData = dataList.get(i * columns + j);
                        String imageUrl = innerJsonData.get("image");
                        ImageView imageView2;
                        // GIF URLs get a GifImageView; other images get 5dp rounded corners.
                        if (imageUrl.endsWith(".gif")) {
                            imageView2 = new GifImageView(context);
                        } else {
                            imageView2 = new RoundedImageView(context);
                            ((RoundedImageView) imageView2).setCornerRadius(Utils.dpToPx(context, 5));
                        }
                        // Margins are reset on the shared params before each image because other
                        // cases may have changed them.
                        cubicLayoutParams.rightMargin = dpToPx(context, 10);
                        cubicLayoutParams.bottomMargin = dpToPx(context, 5);
                        cubicLayoutParams.topMargin = dpToPx(context, 5);
                        cubicLayoutParams.weight = 1F;
                        imageView2.setLayoutParams(cubicLayoutParams);
                        // FIT_XY stretches the picture to the computed cell size, so the img_ratio
                        // from the server decides the shape.
                        imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                        AppImageLoader.loadUrlOrGif(context, imageUrl, imageView2);
                        imageView2.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openRouteWithObject(context, innerJsonData.get("action"), innerJsonData.get("action_url"), innerJsonData);
                            }
                        });
                        layout.addView(imageView2);
                    }
                    // 最后一行很有可能不足排进行填充
                    if (count < columns) {
                        for (int j = count; j < columns; j++) {
                            ImageView fill = new ImageView(context);
                            cubicLayoutParams.rightMargin = dpToPx(context, 10);
                            cubicLayoutParams.bottomMargin = dpToPx(context, 5);
                            cubicLayoutParams.topMargin = dpToPx(context, 5);
                            cubicLayoutParams.weight = 1F;
                            fill.setLayoutParams(cubicLayoutParams);
                            layout.addView(fill);
                        }
                    }
                    container3.addView(layout);
                    count -= columns;
                    if (count <= 0) {
                        break;
                    }
                }
                break;
            case "labels":
                //标签
                view = LayoutInflater.from(context).inflate(R.layout.show_type_common, viewGroup, false);
                bindShowTypeHeader(context, view, jsonData);
                LinearLayout container4 = (LinearLayout) view.findViewById(R.id.container);
                // Labels have a fixed width and are single-line with an end ellipsis.
                LinearLayout.LayoutParams arg1 = new LinearLayout.LayoutParams(itemWidthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
                for (int i = 0; i < rows; i++) {
                    LinearLayout layout = new LinearLayout(context);
                    layout.setPadding(dpToPx(context, 5), 0, 0, 0);
                    layout.setLayoutParams(fillLayoutParams);
                    for (int j = 0; j < (count >= columns ? columns : count); j++) {
                        final JsonObject innerJsonData = dataList.get(i * columns + j);
                        TextView text = new TextView(context);
                        arg1.rightMargin = dpToPx(context, 5);
                        text.setLayoutParams(arg1);
                        text.setGravity(Gravity.CENTER);
                        text.setPadding(dpToPx(context, 5), dpToPx(context, 5), dpToPx(context, 5), dpToPx(context, 5));
                        text.setBackgroundResource(R.drawable.show_type_labels_selector);
                        text.setText(innerJsonData.get("title"));
                        text.setSingleLine();
                        text.setEllipsize(TextUtils.TruncateAt.END);
                        String innerColor = innerJsonData.get("color");
                        if (!TextUtils.isEmpty(innerColor)) {
                            // parseColor throws on an invalid non-empty colour string.
                            text.setTextColor(Color.parseColor(innerColor));
                        }
                        text.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", innerJsonData.get("title"));
                                openRoute(context, innerJsonData.get("action"), innerJsonData.get("action_url"), bundle, innerJsonData);
                            }
                        });
                        layout.addView(text);
                    }
                    // 每一排之间隔5dp
                    if (i > 0 && i < rows) {
                        // A 5dp spacer is inserted before every row after the first; the i < rows
                        // part always holds inside the loop.
                        LinearLayout temp = new LinearLayout(context);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 5));
                        container4.addView(temp, ll);
                    }
                    container4.addView(layout);
                    count -= columns;
                    if (count <= 0) {
                        break;
                    }
                }
                break;
            case "texts":
                //文字
                view = LayoutInflater.from(context).inflate(R.layout.show_type_texts, null);
                bindShowTypeHeader(context, view, jsonData);
                LinearLayout mTextLayout = (LinearLayout) view.findViewById(R.id.ll_texts_container);
                RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_text_show_type);
                List<JsonObject> textList = jsonData.getList("data_list");
                // Span count: 3 columns for more than two texts, 2 for exactly two or none, and 1
                // for a single text.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, textList.size() > 2 ? 3 : 2);
                if (textList.size() == 1) {
                    gridLayoutManager.setSpanCount(1);
                }
                mRecyclerView.setLayoutManager(gridLayoutManager);
                // Grid dividers come from the divider_rv_line drawable.
                DividerGridItemDecoration dividerGridItemDecoration = new DividerGridItemDecoration(R.drawable.divider_rv_line);
                mRecyclerView.invalidateItemDecorations();
                mRecyclerView.addItemDecoration(dividerGridItemDecoration);
                mRecyclerView.setAdapter(new BaseQuickAdapter(R.layout.item_showtype_texts, textList) {
                    @Override
                    protected void convert(BaseViewHolder helper, Object o) {
                        final JsonObject innerJsonData = (JsonObject) o;
                        bindItem(helper, innerJsonData);
                    }

                    protected void bindItem(BaseViewHolder helper, final JsonObject object) {
                        TextView textView = (TextView) helper.getView(R.id.tv_showtype_text);
                        textView.setText(object.get("title"));
                        textView.setTextColor(getColorRes(R.color.color_999999));
                        String colorValue = object.get("color");
                        // Only a seven-character "#RRGGBB" value overrides the grey default; other
                        // formats are ignored rather than parsed.
                        if (!TextUtils.isEmpty(colorValue) && colorValue.length() == 7) {
                            textView.setTextColor(Color.parseColor(colorValue));
                        }
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openRouteNoFlags(context, object.get("action"), object.get("action_url"));
                            }
                        });
                    }
                });
                break;
            case "blocks":
                //块状列表
                view = LayoutInflater.from(context).inflate(R.layout.show_type_common, viewGroup, false);
                bindShowTypeHeader(context, view, jsonData);
                LinearLayout containerBlocks = (LinearLayout) view.findViewById(R.id.container);
                //初始化布局
                LinearLayout.LayoutParams blockParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each block gets weight 1 and a 10dp right margin, so the blocks in a row share
                // its width equally.
                blockParams.weight = 1;
                blockParams.rightMargin = dpToPx(context, 10);
                for (int i = 0; i < rows; i++) {
                    LinearLayout layout = new LinearLayout(context);
                    layout.setPadding(dpToPx(context, 10), 0, 0, 0);
                    layout.setLayoutParams(fillLayoutParams);
                    for (int j = 0; j < (count >= columns ? columns : count); j++) {
                        final JsonObject innerJsonData = dataList.get(i * columns + j);
                        View jView = LayoutInflater.from(context).inflate(R.layout.showtype_block_item, null);
                        jView.setPadding(0, dpToPx(context, 5), 0, dpToPx(context, 10));
                        jView.setLayoutParams(blockParams);
                        //绑定图片
                        RoundedImageView ivImg = (RoundedImageView) jView.findViewById(R.id.iv_block_img);
                        // The image is itemWidthPixels minus 20px wide, with the grid height
                        // computed from img_ratio.
                        LinearLayout.LayoutParams blockImgParams = new LinearLayout.LayoutParams(itemWidthPixels - 20, imageRatio > 0 ? itemHeightPixels : LinearLayout.LayoutParams.WRAP_CONTENT);
                        ivImg.setLayoutParams(blockImgParams);
                        TextView tvName = (TextView) jView.findViewById(R.id.tv_block_name);
                        TextView tvTeam = (TextView) jView.findViewById(R.id.tv_block_team);
                        TextView tvPrice = (TextView) jView.findViewById(R.id.tv_block_price);
                        AppImageLoader.loadImage(context, ivImg, innerJsonData.get("image"));
                        tvName.setText(innerJsonData.get("title"));
                        String nameColor = innerJsonData.get("color");
                        if (!TextUtils.isEmpty(nameColor) && nameColor.length() == 7) {
                            tvName.setTextColor(Color.parseColor(nameColor));
                        }
                        tvTeam.setText(innerJsonData.get("message"));
                        tvPrice.setText(innerJsonData.getHtml("value1"));
                        layout.addView(jView);
                        jView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openRouteNoFlags(context, innerJsonData.get("action"), innerJsonData.get("action_url"));
                            }
                        });
                    }
                    containerBlocks.addView(layout);
                    count -= columns;
                    if (count <= 0) {
                        break;
                    }
                }
                break;
            case "marquee":
                // 跑马灯
                view = LayoutInflater.from(context).inflate(R.layout.show_type_marquee, null);
                bindShowTypeHeader(context, view, jsonData);
                List<JsonObject> marqueeList = jsonData.getList("data_list");
                MarqueeViewV mTvMarqueeView = (MarqueeViewV) view.findViewById(R.id.tv_marquee_v);
                // The selected state lets the marquee run, and the items rotate every 3000 ms.
                mTvMarqueeView.setSelected(true);
                mTvMarqueeView.startWithList(marqueeList);
                mTvMarqueeView.setInterval(3000);
                break;
            case "across":
                view = LayoutInflater.from(context).inflate(R.layout.show_type_across, null);
                bindShowTypeHeader(context, view, jsonData);
                TextView tvAcross = (TextView) view.findViewById(R.id.tv_title);
                // Only the first data item is used. With an empty data_list the view has neither
                // text nor a click action.
                if (dataList.size() > 0) {
                    final JsonObject innerJsonData = dataList.get(0);
                    tvAcross.setText(innerJsonData.get("title"));
                    // TextView marquee scrolling runs only on a selected view, so setSelected
                    // starts it.
                    tvAcross.setSelected(true);
                    int colorAcross = innerJsonData.getColor("color");
                    if (colorAcross != 0) {
                        tvAcross.setTextColor(colorAcross);
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRouteWithObject(context, innerJsonData.get("action"), innerJsonData.get("action_url"), innerJsonData);
                        }
                    });
                }
                break;
            case "list_course":
                // The four course-like types share one layout built by createCourseItemView.
                view = createCourseItemView(context, viewGroup, jsonData);
                break;
            case "list_meal":
                view = createCourseItemView(context, viewGroup, jsonData);
                break;
            case "list_goods":
                view = createCourseItemView(context, viewGroup, jsonData);
                break;
            case "list_video":
                view = createCourseItemView(context, viewGroup, jsonData);
                break;
            case "attach":
                // Only the attachment row is clickable, not the header above it.
                view = LayoutInflater.from(context).inflate(R.layout.show_type_attach, viewGroup, false);
                bindShowTypeHeader(context, view, jsonData);
                ImageView mAttachImg = (ImageView) view.findViewById(R.id.iv_attach);
                TextView mAttachName = (TextView) view.findViewById(R.id.tv_attach_name);
                TextView mAttachMessage = (TextView) view.findViewById(R.id.tv_attach_message);
                TextView mAttachTitle = (TextView) view.findViewById(R.id.tv_attach_title);
                View mAttachView = view.findViewById(R.id.ll_attach_view);
                String imageUrl = jsonData.get("image");
                String name = jsonData.get("name");
                String attachMessage = jsonData.get("message");
                String jsonDataTitle = jsonData.get("title");
                AppImageLoader.loadImage(context, mAttachImg, imageUrl);
                mAttachName.setText(name);
                mAttachMessage.setText(attachMessage);
                mAttachTitle.setText(jsonDataTitle);
                mAttachView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openRouteWithObject(context, jsonData.get("action"), jsonData.get("action_url"), jsonData);
                    }
                });
                break;
            case "list_material":
                view = LayoutInflater.from(context).inflate(R.layout.show_type_material, viewGroup, false);
                bindShowTypeHeader(context, view, jsonData);
                ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
                TextView materialTitle = (TextView) view.findViewById(R.id.title);
                TextView materialSummary = (TextView) view.findViewById(R.id.summary);
                TextView materialCount = (TextView) view.findViewById(R.id.count);
                ImageView materialImage = (ImageView) view.findViewById(R.id.image);
                ImageTextView topicInfo = (ImageTextView) view.findViewById(R.id.topic);
                materialTitle.setText(jsonData.getHtml("title"));
                String notice = jsonData.get("notice");
                // notice takes precedence over summary, and the line is hidden when the chosen
                // text is blank after trimming.
                materialSummary.setText(TextUtils.isEmpty(notice) ? jsonData.get("summary") : notice);
                if (TextUtils.isEmpty(materialSummary.getText().toString().trim())) {
                    materialSummary.setVisibility(View.GONE);
                }
                // The video marker shows only for materials that have a video.
                ivIcon.setVisibility(jsonData.getBool("has_video") ? View.VISIBLE : View.GONE);
                // The question count is inserted into a string resource, and the result is parsed
                // as HTML.
                materialCount.setText(Html.fromHtml(String.format(context.getString(R.string.show_material_count), jsonData.getInt("question_count"))));
                setStrokeBackground(context, materialCount, R.drawable.stroke_corner_common_bg,
                        context.getResources().getColor(R.color.material_question_count_color), false);
                final String image = jsonData.get("image");
                AppImageLoader.loadImageWithPlaceholder(context, materialImage, image, R.drawable.material_fail);
                // Tapping the image opens the full-screen viewer with just this one image.
                materialImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> imageUrls = new ArrayList<String>();
                        imageUrls.add(image);
                        Intent imageIntent = new Intent(context, FullImageViewActivity.class);
                        imageIntent.putExtra("has_large_image", true);
                        imageIntent.putStringArrayListExtra("image_urls", imageUrls);
                        context.startActivity(imageIntent);
                    }
                });
                // The topic line has its own route, separate from the whole row's click below.
                topicInfo.setup(R.drawable.menu_normal_topic, jsonData.get("topic_info"), R.color.text_color_note, 0);
                topicInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRouteNoFlags(context, jsonData.get("topic_action"), jsonData.get("topic_action_url"));
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRouteWithObject(context, jsonData.get("action"), jsonData.get("action_url"), jsonData);
                    }
                });
                break;
            case "list_news":
                // 新闻
                if (jsonData.getBool("ontop")) {
                    // A pinned news item uses the compact ontop layout, with a stroked badge and
                    // title only.
                    view = LayoutInflater.from(context).inflate(R.layout.show_type_ontop, viewGroup, false);
                    bindShowTypeHeader(context, view, jsonData);
                    TextView ontopText = (TextView) view.findViewById(R.id.ontop);
                    setStrokeBackground(context, ontopText, R.drawable.stroke_corner_common_bg,
                            context.getResources().getColor(R.color.topic_ontop_text_color), false);
                    TextView ontopTitle = (TextView) view.findViewById(R.id.title);
                    ontopTitle.setText(jsonData.getHtml("title"));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRouteNoFlags(context, jsonData.get("action"), jsonData.get("action_url"));
                        }
                    });
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.show_type_news, viewGroup, false);
                    bindShowTypeHeader(context, view, jsonData);
                    ImageView newsIcon = (ImageView) view.findViewById(R.id.image);
                    AppImageLoader.loadImageWithPlaceholderAndError(context, newsIcon,
                            jsonData.get("image"), R.drawable.default_image, R.drawable.news_fail);
                    TextView newsTitle = (TextView) view.findViewById(R.id.title);
                    newsTitle.setText(jsonData.getHtml("title"));
                    TextView newsSummary = (TextView) view.findViewById(R.id.summary);
                    // The summary is cut to 35 characters plus "...".
                    newsSummary.setText(ellipsize(jsonData.get("summary"), 35, "..."));
                    String newsType = jsonData.get("type");
                    TextView newsTypeText = (TextView) view.findViewById(R.id.type);
                    if (!TextUtils.isEmpty(newsType)) {
                        newsTypeText.setVisibility(View.VISIBLE);
                        newsTypeText.setText(newsType);
                        setSolidBackgroundByHex(context, newsTypeText, R.drawable.solid_corner_common_bg, jsonData.get("type_color"), true);
                        // The empty listener makes the label clickable, so a tap on it is consumed
                        // and does not open the news item; the pressed flash still shows because
                        // flashClk is true.
                        newsTypeText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    } else {
                        newsTypeText.setVisibility(View.GONE);
                    }
                    TextView newsComment = (TextView) view.findViewById(R.id.comment);
                    newsComment.setText(String.format(context.getString(R.string.news_list_comment_count), jsonData.getInt("reply_count")));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The news route carries uid and reply_url in the bundle along with
                            // the data object.
                            Bundle bundle = new Bundle();
                            bundle.putString("uid", jsonData.get("uid"));
                            bundle.putString("reply_url", jsonData.get("reply_url"));
                            openRoute(context, jsonData.get("action"), jsonData.get("action_url"), bundle, jsonData);
                        }
                    });
                }
                break;
            case "manage":
                // 底部菜单
                view = LayoutInflater.from(context).inflate(R.layout.show_type_manage, viewGroup, false);
                bindShowTypeHeader(context, view, jsonData);
                final TextView footText = (TextView) view.findViewById(R.id.foot_text);
                // Only the first data item drives the footer. Without one, the block is hidden.
                if (dataList.size() > 0) {
                    final JsonObject innerJsonData = dataList.get(0);
                    String footTextColor = innerJsonData.get("color");
                    if (!TextUtils.isEmpty(footTextColor)) {
                        footText.setTextColor(Color.parseColor(footTextColor));
                    }
                    footText.setText(innerJsonData.get("title"));
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // An item without an action only shows its message, because
                            // openRouteWithObject then does nothing for an empty action.
                            if (TextUtils.isEmpty(innerJsonData.get("action"))) {
                                CustomToast.show(innerJsonData.get("message"));

                            }
                            openRouteWithObject(context, innerJsonData.get("action"), innerJsonData.get("action_url"), innerJsonData);
                        }
                    });
                } else {
                    view.setVisibility(View.GONE);
                }
                break;
            case "scroll":
                view = LayoutInflater.from(context).inflate(R.layout.show_type_common, viewGroup, false);
                bindShowTypeHeader(context, view, jsonData);
                // columns is read as a float. Values of 0 or less become 1. Worked at 1080px,
                // where 5dp is 15px, with 2.5 columns: the gaps use (int) 2.5 = 2, so the width is
                // (1080 - 30) / 2.5 = 420px, and ratio 2 gives 210px high.
                float v = jsonData.getFloat("columns");
                if (v <= 0) {
                    v = 1;
                }
                LinearLayout container5 = (LinearLayout) view.findViewById(R.id.container);
                LinearLayout layout = new LinearLayout(context);
                layout.setPadding(dpToPx(context, 10), 0, 0, 0);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                int width = (int) ((screenWidthPixels - dpToPx(context, 5) * (int) v) / v);
                int height = (int) (width / imageRatio);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                layoutParams.rightMargin = dpToPx(context, 5);
                // All images share one LayoutParams, so they have the same size and a 5dp right
                // margin.
                for (final JsonObject InnerJsonData : dataList) {
                    RoundedImageView imageView2 = new RoundedImageView(context);
                    imageView2.setCornerRadius(Utils.dpToPx(context, 5));
                    imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView2.setLayoutParams(layoutParams);
                    AppImageLoader.loadImage(context, imageView2, InnerJsonData.get("image"));
                    imageView2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            openRouteWithObject(context, InnerJsonData.get("action"), InnerJsonData.get("action_url"), InnerJsonData);
                        }
                    });

                    layout.addView(imageView2);
                }
                // The row is wrapped in a horizontal scroll view without a scroll bar, so rows
                // wider than the screen can be swiped.
                HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
                horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                horizontalScrollView.setHorizontalScrollBarEnabled(false);
                horizontalScrollView.addView(layout);
                container5.addView(horizontalScrollView);
                break;
            case "search":
                // 搜索栏，点击跳转指定页面
                view = LayoutInflater.from(context).inflate(R.layout.show_type_search, viewGroup, false);
                bindShowTypeHeader(context, view, jsonData);
                CommonSearchView searchView = (CommonSearchView) view.findViewById(R.id.searchView);
                if (dataList.size() > 0) {
                    final JsonObject innerJsonData = dataList.get(0);
                    searchView.setHint(innerJsonData.get("title"));

                    // The bundle marks the target as a search and passes the hint text as title.
                    // The search view's click routes through openRoute with no data object.
                    final Bundle bundle = new Bundle();
                    bundle.putBoolean("search", true);
                    bundle.putString("title", innerJsonData.get("title"));
                    searchView.setClickMode(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRoute(context, innerJsonData.get("action"), innerJsonData.get("action_url"), bundle, null);
                        }
                    });
                }
                break;
            case "list_teacher":
                view = LayoutInflater.from(context).inflate(R.layout.show_type_list_teacher, viewGroup, false);
                bindShowTypeHeader(context, view, jsonData);
                ImageView teacherImage = (ImageView) view.findViewById(R.id.image);
                // The teacher photo falls back to a default head image.
                AppImageLoader.loadImageWithPlaceholder(context, teacherImage, jsonData.get("image"), R.drawable.default_teacher_head);
                TextView teacherName = (TextView) view.findViewById(R.id.name);
                TextView teacherTitle = (TextView) view.findViewById(R.id.title);
                TextView teacherGender = (TextView) view.findViewById(R.id.gender);
                // getGender formats the gender from the data object itself.
                teacherGender.setText(jsonData.getGender());
                TextView teacherGuide = (TextView) view.findViewById(R.id.guide);
                teacherGuide.setText(jsonData.get("guide"));
                TextView teacherSchool = (TextView) view.findViewById(R.id.school);
                teacherSchool.setText(jsonData.get("school"));
                TextView teacherCollege = (TextView) view.findViewById(R.id.college);
                teacherCollege.setText(jsonData.get("college"));
                teacherName.setText(jsonData.get("name"));
                teacherTitle.setText(jsonData.get("title"));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRouteWithObject(context, jsonData.get("action"), jsonData.get("action_url"), jsonData);
                    }
                });
                break;
            case "ad_round":
                // Same binding as ad_square; only the inflated layout differs.
                view = LayoutInflater.from(context).inflate(R.layout.show_type_ad_round, null);
                bindShowTypeHeader(context, view, jsonData);
                if (dataList.size() > 0) {
                    final JsonObject innerJsonData = dataList.get(0);
                    ImageView roundImg = (ImageView) view.findViewById(R.id.iv_image);
                    TextView courseName = (TextView) view.findViewById(R.id.tv_course_name);
                    TextView descName = (TextView) view.findViewById(R.id.tv_message);
                    TextView priceName = (TextView) view.findViewById(R.id.tv_price);
                    TextView buyNum = (TextView) view.findViewById(R.id.tv_buy_num);
                    AppImageLoader.loadImage(context, roundImg, innerJsonData.get("image"));
                    courseName.setText(innerJsonData.get("title"));
                    descName.setText(innerJsonData.get("message"));
                    priceName.setText(innerJsonData.getHtml("value1"));
                    buyNum.setText(innerJsonData.get("value2"));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRouteWithObject(context, innerJsonData.get("action"), innerJsonData.get("action_url"), innerJsonData);
                        }
                    });
                }
                break;
            case "ad_square":
                view = LayoutInflater.from(context).inflate(R.layout.show_type_ad_square, null);
                bindShowTypeHeader(context, view, jsonData);
                if (dataList.size() > 0) {
                    final JsonObject innerJsonData = dataList.get(0);
                    ImageView roundImg = (ImageView) view.findViewById(R.id.iv_image);
                    TextView courseName = (TextView) view.findViewById(R.id.tv_course_name);
                    TextView descName = (TextView) view.findViewById(R.id.tv_message);
                    TextView priceName = (TextView) view.findViewById(R.id.tv_price);
                    TextView buyNum = (TextView) view.findViewById(R.id.tv_buy_num);
                    AppImageLoader.loadImage(context, roundImg, innerJsonData.get("image"));
                    courseName.setText(innerJsonData.get("title"));
                    descName.setText(innerJsonData.get("message"));
                    priceName.setText(innerJsonData.getHtml("value1"));
                    buyNum.setText(innerJsonData.get("value2"));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRouteWithObject(context, innerJsonData.get("action"), innerJsonData.get("action_url"), innerJsonData);
                        }
                    });
                }
                break;
            case "video":
                view = LayoutInflater.from(context).inflate(R.layout.show_type_video, null);
                bindShowTypeHeader(context, view, jsonData);

                FrameLayout container6 = (FrameLayout) view.findViewById(R.id.container);
                ViewGroup.LayoutParams layoutParams1 = container6.getLayoutParams();
                // The video container's height follows the grid height computed above from
                // img_ratio and columns.
                layoutParams1.height = itemHeightPixels;
                container6.setLayoutParams(layoutParams1);
                if (dataList.size() > 0) {
                    final JsonObject innerJsonData = dataList.get(0);
                    ImageView image1 = (ImageView) view.findViewById(R.id.imageView);
                    TextView title1 = (TextView) view.findViewById(R.id.title);
                    TextView message1 = (TextView) view.findViewById(R.id.message);
                    AppImageLoader.loadImage(context, image1, innerJsonData.get("image"));
                    title1.setText(innerJsonData.get("title"));
                    String color = innerJsonData.get("color");
                    if (!TextUtils.isEmpty(color)) {
                        // Title and message share one colour, and parseColor throws on an invalid
                        // non-empty value.
                        title1.setTextColor(Color.parseColor(color));
                        message1.setTextColor(Color.parseColor(color));
                    }
                    message1.setText(innerJsonData.get("message"));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRouteWithObject(context, innerJsonData.get("action"), innerJsonData.get("action_url"), innerJsonData);
                        }
                    });
                }
                break;
            case "list_order":
                view = LayoutInflater.from(context).inflate(R.layout.show_type_order_list, null);
                bindShowTypeHeader(context, view, jsonData);
                ImageView orderImage = (ImageView) view.findViewById(R.id.iv_order_img);
                TextView orderName = (TextView) view.findViewById(R.id.tv_order_name);
                TextView orderPrice = (TextView) view.findViewById(R.id.tv_order_price);
                TextView orderState = (TextView) view.findViewById(R.id.tv_order_state);
                SlantedTextView slantedTextView = (SlantedTextView) view.findViewById(R.id.stv_order_tag_right);
                AppImageLoader.loadImage(context, orderImage, jsonData.get("image"));
                //商品名称
                String productName = jsonData.get("name");
                if (!TextUtils.isEmpty(productName)) {
                    orderName.setText(productName);
                    orderName.setVisibility(View.VISIBLE);
                } else {
                    orderName.setVisibility(View.GONE);
                }
                //分期信息
                String stages = jsonData.get("stages");
                // stages labels instalment information on a red slanted tag, which is hidden when
                // stages is empty.
                slantedTextView.setText(stages);
                slantedTextView.setSlantedBackgroundColor(getColorRes(R.color.color_f23030));
                slantedTextView.setVisibility(TextUtils.isEmpty(stages) ? View.GONE : View.VISIBLE);
                //价格
                String priceString = jsonData.getHtml("money").toString();
                // Price and pay status are each hidden when empty, so the row collapses rather
                // than showing blank text.
                if (!TextUtils.isEmpty(priceString)) {
                    orderPrice.setText(priceString);
                    orderPrice.setVisibility(View.VISIBLE);
                } else {
                    orderPrice.setVisibility(View.GONE);
                }
                //支付状态
                String payStatus = jsonData.get("pay_status");
                if (!TextUtils.isEmpty(payStatus)) {
                    orderState.setText(payStatus);
                    orderState.setVisibility(View.VISIBLE);
                } else {
                    orderState.setVisibility(View.GONE);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRouteNoFlags(context, jsonData.get("action"), jsonData.get("action_url"));
                    }
                });
                break;
            case "ad_corner":
                view = LayoutInflater.from(context).inflate(R.layout.show_type_ad_corner, null);
                bindShowTypeHeader(context, view, jsonData);
                if (dataList.size() > 0) {
                    final JsonObject innerJsonData = dataList.get(0);
                    TextView cornerTitle = (TextView) view.findViewById(R.id.title);
                    TextView cornerMessage = (TextView) view.findViewById(R.id.message);
                    ImageView icon1 = (ImageView) view.findViewById(R.id.image);
                    TextView remain = (TextView) view.findViewById(R.id.value1);
                    TextView zhekou = (TextView) view.findViewById(R.id.value2);
                    cornerTitle.setText(innerJsonData.get("title"));
                    String innerColor = innerJsonData.get("color");
                    if (!TextUtils.isEmpty(innerColor)) {
                        cornerTitle.setTextColor(Color.parseColor(innerColor));
                    }
                    // The same default profile image serves as both placeholder and error image.
                    AppImageLoader.loadImageWithPlaceholderAndError(context, icon1, innerJsonData.get("image"), R.drawable.default_profile, R.drawable.default_profile);
                    cornerMessage.setText(innerJsonData.get("message"));
                    remain.setText(innerJsonData.get("value1"));
                    zhekou.setText(innerJsonData.get("value2"));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRouteWithObject(context, innerJsonData.get("action"), innerJsonData.get("action_url"), innerJsonData);
                        }
                    });

                }
                break;
            case "word":
                view = LayoutInflater.from(context).inflate(R.layout.show_type_word, viewGroup, false);
                bindShowTypeHeader(context, view, jsonData);
                TextView textTile = (TextView) view.findViewById(R.id.title);
                TextView value = (TextView) view.findViewById(R.id.value);
                TextView content = (TextView) view.findViewById(R.id.content);
                textTile.setText(jsonData.get("title"));
                String wordColor = jsonData.get("color");
                if (!TextUtils.isEmpty(wordColor)) {
                    textTile.setTextColor(Color.parseColor(wordColor));
                }
                value.setText(jsonData.get("value"));
                String valueContent = jsonData.get("content");
                // The content line appears only when there is content.
                if (TextUtils.isEmpty(valueContent)) {
                    content.setVisibility(View.GONE);
                } else {
                    content.setVisibility(View.VISIBLE);
                    content.setText(valueContent);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRouteWithObject(context, jsonData.get("action"), jsonData.get("action_url"), jsonData);
                    }
                });
                break;
            // The chart type picks the layout: pie, bar or line, each drawn by its manager from
            // chart_data. Missing chart_data or any other type leaves view as the caller passed
            // it, so the caller's view, or null, is returned.
            case "chart":
                // 从数据源获取值
                JsonObject chartDataObject = jsonData.getJsonObject("chart_data");
                // 获取图表的类型
                if (chartDataObject != null) {
                    String chartType = chartDataObject.get("type");
                    if (TextUtils.equals(chartType, "pie")) {
                        view = LayoutInflater.from(context).inflate(R.layout.show_type_chart_pie, viewGroup, false);
                        TextView tvPieTitle = (TextView) view.findViewById(R.id.tv_chart_pie_title);
                        tvPieTitle.setText(jsonData.get("header"));
                        final PieChart pieChart = (PieChart) view.findViewById(R.id.pie_chart_item);
                        // The manager takes the chart view and renders the chart_data object into
                        // it.
                        final PieChartManager pieChartManager = new PieChartManager(pieChart);
                        pieChartManager.renderChart(chartDataObject);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openRouteNoFlags(context, jsonData.get("action"), jsonData.get("action_url"));
                            }
                        });
                    } else if (TextUtils.equals(chartType, "bar")) {
                        view = LayoutInflater.from(context).inflate(R.layout.show_type_chart_bar, viewGroup, false);
                        TextView tvBarTitle = (TextView) view.findViewById(R.id.tv_chart_bar_title);
                        tvBarTitle.setText(jsonData.get("header"));
                        BarGraphView bgvBar = (BarGraphView) view.findViewById(R.id.bar_chart_graph);
                        RecyclerView rvLegend = (RecyclerView) view.findViewById(R.id.rv_legend);
                        final BarChartManager barChartManager = new BarChartManager(bgvBar, rvLegend);
                        barChartManager.renderChart(chartDataObject);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openRouteNoFlags(context, jsonData.get("action"), jsonData.get("action_url"));
                            }
                        });
                    } else if (TextUtils.equals(chartType, "line")) {
                        view = LayoutInflater.from(context).inflate(R.layout.show_type_chart_line, viewGroup, false);
                        LineChartView lineChart = (LineChartView) view.findViewById(R.id.line_chart_item);
                        RecyclerView rvLegend = (RecyclerView) view.findViewById(R.id.rv_line_chart_legend);
                        TextView tvLineTitle = (TextView) view.findViewById(R.id.tv_chart_line_title);
                        tvLineTitle.setText(jsonData.get("header"));
                        final LineChartManager lineChartManager = new LineChartManager(lineChart, rvLegend);
                        lineChartManager.renderChart(chartDataObject);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openRouteNoFlags(context, jsonData.get("action"), jsonData.get("action_url"));
                            }
                        });
                    }
                }
                break;
            default:
                // Unknown types get an empty LinearLayout, so the caller always has a view to add.
                view = new LinearLayout(context);
                break;
        }
        return view;
    }

    /**
     * 创建关于课程View
     * 课程,套餐,商品,视频
     *
     * @param context  上下文
     * @param jsonData json数据
     * @return 返回该布局view对象
     */
    private static View createCourseItemView(final Context context, ViewGroup viewGroup, final JsonObject jsonData) {
        // Builds the shared card for courses, meals, goods and videos. Each optional field hides
        // its view when empty, so the card shrinks to what the server sent.
        View view = LayoutInflater.from(context).inflate(R.layout.show_type_course, viewGroup, false);
        bindShowTypeHeader(context, view, jsonData);

        PriceView priceOriginTextView = (PriceView) view.findViewById(R.id.pv_origin_price);
        TextView priceDiscountTextView = (TextView) view.findViewById(R.id.tv_course_discount);
        TextView priceShowTextView = (TextView) view.findViewById(R.id.tv_course_price);
        TextView courseNameTextView = (TextView) view.findViewById(R.id.tv_course_name);
        ImageView coverImageView = (ImageView) view.findViewById(R.id.iv_course_img);

        TextView videoCountTextView = (TextView) view.findViewById(R.id.tv_course_time);
        View videoCountLayout = view.findViewById(R.id.ll_video_count);
        TextView courseTeacher = (TextView) view.findViewById(R.id.tv_course_common_item);
        TextView courseValue1 = (TextView) view.findViewById(R.id.tv_course_value1);
        TextView courseValue2 = (TextView) view.findViewById(R.id.tv_course_value2);

        // The subtitle shows the first available of: message (HTML, orange), teacher team,
        // validity in days, validity end time, or summary. It is hidden if none apply.
        String message = jsonData.get("message");
        String teamName = jsonData.get("team_name");
        int expireDays = jsonData.getInt("expire_days");
        // expire_time is in seconds since the epoch and is shown through formatTimestamp.
        int expireTime = jsonData.getInt("expire_time");
        String summary = jsonData.get("summary");
        //优先级：1提示信息 2主讲 3有效天数 4有效期至 5简介
        if (!TextUtils.isEmpty(message)) {
            courseTeacher.setText(Html.fromHtml(message));
            courseTeacher.setTextColor(context.getResources().getColor(R.color.buy_price_orange));
            courseTeacher.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(teamName)) {
            courseTeacher.setText("主讲：" + teamName);
            courseTeacher.setTextColor(context.getResources().getColor(R.color.gray));
            courseTeacher.setVisibility(View.VISIBLE);
        } else if (expireDays > 0) {
            courseTeacher.setText("有效期：" + expireDays + "天");
            courseTeacher.setTextColor(context.getResources().getColor(R.color.common_header_bg));
            courseTeacher.setVisibility(View.VISIBLE);
        } else if (expireTime > 0) {
            courseTeacher.setText("有效期至：" + Utils.formatTimestamp(String.valueOf(expireTime)));
            courseTeacher.setTextColor(context.getResources().getColor(R.color.common_header_bg));
            courseTeacher.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(summary)) {
            courseTeacher.setText(summary);
            courseTeacher.setVisibility(View.VISIBLE);
        } else {
            courseTeacher.setVisibility(View.GONE);
        }

        //视频个数或时间长度
        String classType = jsonData.get("contain");
        // contain holds the video count or total length text; when it is empty, its whole row is
        // hidden.
        if (TextUtils.isEmpty(classType)) {
            videoCountLayout.setVisibility(View.GONE);
        } else {
            videoCountTextView.setText(classType);
            videoCountLayout.setVisibility(View.VISIBLE);
        }

        //价格
        String priceShow = jsonData.getHtml("show_price").toString();
        // show_price controls the whole price block. When it is present, a discount label is
        // preferred over the struck-through original price. When it is absent, all three price
        // views are hidden.
        if (!TextUtils.isEmpty(priceShow)) {
            priceShowTextView.setText(priceShow);
            priceShowTextView.setVisibility(View.VISIBLE);

            String priceDiscount = jsonData.getHtml("price_discount").toString();
            String priceOrigin = jsonData.getHtml("price_origin").toString();
            if (!TextUtils.isEmpty(priceDiscount)) {
                priceDiscountTextView.setText(priceDiscount);
                priceDiscountTextView.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(priceOrigin)) {
                priceOriginTextView.setText(priceOrigin);
                priceOriginTextView.requestLayout();
                priceOriginTextView.setVisibility(View.VISIBLE);
            } else {
                priceOriginTextView.setVisibility(View.GONE);
                priceDiscountTextView.setVisibility(View.GONE);
            }
        } else {
            priceShowTextView.setVisibility(View.GONE);
            priceOriginTextView.setVisibility(View.GONE);
            priceDiscountTextView.setVisibility(View.GONE);
        }

        /* 课程名称*/
        String name = jsonData.get("name");
        if (!TextUtils.isEmpty(name)) {
            courseNameTextView.setText(name);
            courseNameTextView.setVisibility(View.VISIBLE);
        } else {
            courseNameTextView.setVisibility(View.GONE);
        }

        //加载图片
        String imageUrl = resolveUrl(jsonData.get("image"));
        // resolveUrl completes a relative image path with the root URL before loading.
        AppImageLoader.loadImage(context, coverImageView, imageUrl);

        /* 值1，可设置背景色*/
        String value1 = jsonData.get("value1");
        String color1 = jsonData.get("color_v1");
        if (!TextUtils.isEmpty(value1)) {
            courseValue1.setText(value1);
            if (!TextUtils.isEmpty(color1)) {
                // The value1 colour paints the label background, and the value2 colour paints its
                // text.
                courseValue1.setBackgroundColor(Color.parseColor(color1));
            }
            courseValue1.setVisibility(View.VISIBLE);
        } else {
            courseValue1.setVisibility(View.GONE);
        }

        /* 值2，可设置文字颜色*/
        String value2 = jsonData.get("value2");
        String color2 = jsonData.get("color_v2");
        if (!TextUtils.isEmpty(value2)) {
            courseValue2.setText(value2);
            if (!TextUtils.isEmpty(color2)) {
                courseValue2.setTextColor(Color.parseColor(color2));
            }
            courseValue2.setVisibility(View.VISIBLE);
        } else {
            courseValue2.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After routing, a VideoDetailActivity or CourseDetailActivity that shows this
                // card finishes itself, so the new page replaces it on the back stack.
                openRouteWithObject(context, jsonData.get("action"), jsonData.get("action_url"), jsonData);
                // 在视频详情或课程详情页中点击时，关闭当前页面
                if ((Activity)context instanceof VideoDetailActivity || (Activity) context instanceof CourseDetailActivity) {
                    ((Activity) context).finish();
                }
            }
        });
        return view;
    }

    /**
     * 若相同span在多个位置存在，则取最后一个span。如果不包含指定span,返回null
     *
     * @param spanned 原始spanned
     * @param kind    span的类型
     * @return 返回最后一个span
     */
    public static Object getLastSpan(Spanned spanned, Class<?> kind) {
        // getSpans returns the spans in array order, and the last element is taken. Nothing found
        // returns null.
        Object[] spans = spanned.getSpans(0, spanned.length(), kind);
        return spans.length == 0 ? null : spans[spans.length - 1];
    }

    /**
     * 获得存放logs目录
     *
     * @return 日志路径
     */
    public static String getLogDir() {
        // The logs directory sits under the app storage dir and is created if missing.
        String logDir = HSApplication.getStorageDir() + "logs" + File.separator;
        return ensureDirExists(logDir);
    }

    /**
     * 添加.hs后缀，得到视频缓存文件名
     *
     * @param fieldKey 原始key
     * @return 添加后缀后的文件名
     */
    public static String addHsSuffix(String fieldKey) {
        // Worked: "abc" gives "abc.hs". The cache cleanup and delete methods look for both this
        // name and the double-suffix one.
        return fieldKey + ".hs";
    }

    /**
     * 添加.hs.hs后缀，得到视频缓存文件名
     *
     * @param fieldKey 原始key
     * @return 添加后缀后的文件名
     */
    public static String addDoubleHsSuffix(String fieldKey) {
        // Worked: "abc" gives "abc.hs.hs".
        return fieldKey + ".hs.hs";
    }

    /**
     * 将字符串按指定分隔规则转化为ArrayList
     *
     * @param str      需要转化的字符串
     * @param splitStr 分隔规则（正则）
     * @return ArrayList对象
     */
    public static ArrayList<String> splitToList(String str, String splitStr) {
        // Treated as a regex. Pieces are kept as they are because the root path is empty.
        return splitWithPrefix(str, splitStr, "");
    }

    /**
     * 将字符串转化为ArrayList，分隔规则为||
     *
     * @param str 需要转化的字符串
     * @return ArrayList对象
     */
    public static ArrayList<String> splitByDoubleBar(String str) {
        // The bars are escaped because | means alternation in a regex; an unescaped "||" would
        // match the empty string and split between every character.
        return splitToList(str, "\\|\\|");
    }

    /**
     * 将字符串转化为ArrayList，分隔规则为||，并对每个子项添加根路径
     *
     * @param str 需要转化的字符串
     * @return ArrayList对象
     */
    public static ArrayList<String> splitImageUrls(String str) {
        // Each piece gets Const.ROOT_URL prepended directly, with no separator added.
        return splitWithPrefix(str, "\\|\\|", Const.ROOT_URL);
    }

    /**
     * 生成一个目录，如果目录存在，则不执行操作；不存在，则创建
     *
     * @param dir 路径字符串
     * @return 路径字符串
     */
    private static String ensureDirExists(String dir) {
        // Returns dir whether or not mkdirs succeeded, so callers still have to cope with a
        // missing directory.
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
        return dir;
    }

    /**
     * 替换Html中img标签
     *
     * @param imgTagStr img节点
     * @return 自定义标签字符串
     */
    private static String parseImgTag(String imgTagStr) {
        // Reads the double-quoted src, title and alt attributes, then picks a custom tag by alt.
        // Worked: an img with src "/a/f.png" and alt "image" becomes "<pic>/a/f.png</pic>". alt
        // "video" with title "T" gives "<vid>/a/f.png||T</vid>". A missing or unknown alt gives
        // "", which removes the tag.
        String src = "";
        String title = "";
        if (imgTagStr.contains("src=\"")) {
            // + 5 and + 7 skip the lengths of src=" and title=", so the value starts right after
            // the opening quote; rIndex is the closing quote.
            int index = imgTagStr.indexOf("src=\"") + 5;
            int rIndex = imgTagStr.indexOf("\"", index);
            if (rIndex >= index) {
                src = imgTagStr.substring(index, rIndex);
            }
        }
        if (imgTagStr.contains("title=\"")) {
            int index = imgTagStr.indexOf("title=\"") + 7;
            int rIndex = imgTagStr.indexOf("\"", index);
            if (rIndex >= index) {
                title = imgTagStr.substring(index, rIndex);
            }
        }
        // Without an alt attribute the whole tag maps to "" regardless of src.
        if (imgTagStr.contains("alt=\"")) {
            int index = imgTagStr.indexOf("alt=\"") + 5;
            int rIndex = imgTagStr.indexOf("\"", index);
            String alt = "";
            if (rIndex >= index) {
                alt = imgTagStr.substring(index, rIndex);
            }
            if (alt.equals("latex")) {
                // For latex only the last path segment is kept. Worked: "/x/y/eq.png" gives
                // "<tex>eq.png</tex>".
                String[] tmpStr = src.split("/");
                String fileName = tmpStr[tmpStr.length - 1];
                return wrapTag("tex", true) + fileName + wrapTag("tex", false);
            } else if (alt.equals("image")) { //图片
                return wrapTag("pic", true) + src + wrapTag("pic", false);
            } else if (alt.equals("video")) { //视频
                return wrapTag("vid", true) + src + "||" + title + wrapTag("vid", false);
            } else if (alt.equals("blank")) { //挖空
                return wrapTag("blank", true) + title + wrapTag("blank", false);
            } else if (alt.equals("code")) {//代码
                return wrapTag("code", true) + src + wrapTag("code", false);
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * 获取屏幕宽度
     *
     * @param context 上下文
     * @return 返回像素值
     */
    public static int getScreenWidth(Context context) {
        // Reads the default display's width in pixels through WindowManager; the context must
        // provide that service.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
    /**
     * 获取屏幕宽度除以比例的值
     *
     * @param context 上下文
     * @param retio   比例
     * @return 返回像素值
     */
    public static int getScreenWidthRatio(Context context, float retio) {
        // A ratio of 0 or less returns 0 instead of dividing. Worked: 1080px at 1.5 gives 720.
        if (retio <= 0) {
            return 0;
        } else {
            return (int) (getScreenWidth(context) / retio);
        }
    }

    /**
     * 为图片地址添加_large后缀，并补全根路径
     *
     * @param url 图片地址
     * @return 返回大图地址
     */
    public static String getLargeImagePath(String url) {
        // Inserts "_large" before the last dot, then completes the URL. Worked: "a.png" has no
        // slash and becomes ROOT_URL + "/" + "a_large.png". "/img/a.png" becomes ROOT_URL +
        // "/img/a_large.png". "img/a.png" keeps its own prefix as "img/a_large.png".
        if (!TextUtils.isEmpty(url)) {
            if (url.contains(".")) {
                int i = url.lastIndexOf(".");
                String path = url.substring(0, i);
                String type = url.substring(i);
                url = path + "_large" + type;
            }

            StringBuilder sb = new StringBuilder();
            if (!url.contains(File.separator)) {
                sb.append(Const.ROOT_URL).append(File.separator);
            } else if (url.startsWith(File.separator)) {
                sb.append(Const.ROOT_URL);
            }
            sb.append(url);
            url = sb.toString();
        }
        return url;
    }

    /**
     * 获得外部存储路径
     *
     * @return 返回外部存储路径
     */
    public static String getExternalStoragePath() {
        // The path ends with a separator so callers can append a file name directly.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        return path;
    }

    /**
     * 获得外部存储下以包名命名的目录，不存在则创建
     *
     * @return 返回目录路径
     */
    public static String getAppExternalDir() {
        // Creates "<external storage>/<package name>/" when it is missing.
        return ensureDirExists(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + HSApplication.getAppContext().getPackageName() + File.separator);
    }

    /**
     * 解析url，若为绝对地址，直接返回。若是相对地址，那么为url添加系统常量root
     *
     * @param url 网络路径
     * @return 返回完整路径
     */
    public static String resolveUrl(String url) {
        // Anything starting with "http" counts as absolute. Relative paths are joined to
        // Const.ROOT_URL through joinPath, and null or empty input comes back unchanged.
        String result = url;
        if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("https")) {
            result = joinPath(Const.ROOT_URL, url);
        }
        return result;
    }

    /**
     * 获得下载Doc文件的指定目录，如果子目录subDir为空或null，那么直接返回docs目录
     *
     * @param subDir 子路径
     * @return 返回路径
     */
    public static String getDocsDir(String subDir) {
        // The result always ends with a separator. A non-empty subDir adds one level, and the
        // directory is created when missing.
        String docDir = HSApplication.getStorageDir() + "docs" + File.separator;
        if (!TextUtils.isEmpty(subDir)) {
            docDir += (subDir + File.separator);
        }
        File dir = new File(docDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return docDir;
    }

    /**
     * 获得默认的Doc文件下载路径
     *
     * @return 返回路径
     */
    public static String getDefaultDocsDir() {
        return getDocsDir(null);
    }

    /**
     * 用“/”拼接两段路径，保证连接处只有一个“/”
     *
     * @param partA 字符串
     * @param partB 字符串
     * @return 返回拼接后的字符串
     */
    public static String joinPath(String partA, String partB) {
        // Leaves exactly one slash at the joint. Worked: ("a/", "/b") drops one slash, ("a", "b")
        // inserts one, and ("a/", "b") or ("a", "/b") join as they are. A null argument throws.
        if (partA.endsWith("/") && partB.startsWith("/")) {
            return partA + partB.replaceFirst("/", "");
        } else if (!partA.endsWith("/") && !partB.startsWith("/")) {
            return partA + "/" + partB;
        } else {
            return partA + partB;
        }
    }

    /**
     * 将Unix时间戳转化成制定格式的时间
     *
     * @param timestamp 时间戳（秒）
     * @return 符合格式的日期
     */
    public static String formatTimestamp(String timestamp) {
        // Seconds are multiplied by 1000 for Date. An unparsable string becomes 0, which is the
        // epoch start.
        Date currentTime = new Date(parseLongSafe(timestamp) * 1000);
        return formatDateTime(currentTime);
    }

    /**
     * 将时间字符串(yyyy-MM-dd HH:mm:ss)转换为相对当前的时间描述，超过三天返回日期
     *
     * @param time 时间字符串
     * @return 返回时间描述，解析失败时返回原字符串
     */
    @SuppressLint("SimpleDateFormat")
    public static String getRelativeTime(String time) {
        // Null or empty input gives "". An unparsable string is returned as given. Otherwise the
        // difference from now in minutes goes to formatRelativeTime, with the plain date as the
        // fallback for older or future times.
        if (TextUtils.isEmpty(time)) {
            time = "";
        } else {
            Date now = new Date();
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = format.parse(time);
                // Dividing by 60000 turns milliseconds into whole minutes, so something 59 seconds
                // ago still shows as now.
                time = formatRelativeTime((now.getTime() - date.getTime()) / 60000L, formatDate(date, "yyyy-MM-dd"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * 获得当前本地时间(yyyy-MM-dd HH:mm:ss)
     *
     * @return 符合格式的日期
     */
    public static String getCurrentDateTime() {
        Date currentTime = new Date();
        return formatDateTime(currentTime);
    }

    /**
     * 生成时间戳文件名
     * 例子：2016_09_04_23_22_17
     *
     * @return 返回符合格式的日期
     */
    public static String getTimestampFileName() {
        // Only digits and underscores; getLastPathSegment uses this when a path is empty.
        return formatDate(new Date(), "yyyy_MM_dd_HH_mm_ss");
    }

    /**
     * 将对象安全转换为long，失败返回0
     *
     * @param st 需要转化的对象
     * @return 返回long类型值
     */
    public static long parseLongSafe(Object st) {
        // Uses toString, so any object whose text is a whole number works. A decimal like "12.5",
        // text outside the long range, or null gives 0.
        long value = 0;
        if (st != null) {
            try {
                value = Long.parseLong(st.toString());
            } catch (Exception ex) {
                // do nothing
            }
        }
        return value;
    }

    /**
     * 将对象安全转换为int，失败返回0
     *
     * @param st 需要转化的对象
     * @return 返回int类型值
     */
    public static int parseIntSafe(Object st) {
        // "3000000000" is outside the int range and gives 0, as does "7.0".
        int value = 0;
        if (st != null) {
            try {
                value = Integer.parseInt(st.toString());
            } catch (Exception ex) {
                // do nothing
            }
        }
        return value;
    }

    /**
     * 将对象安全转换为float，失败返回0
     *
     * @param st 需要转化的对象
     * @return 返回float类型值
     */
    public static float parseFloatSafe(Object st) {
        // parseFloat accepts "7", "7.5" and "1e3"; any failure gives 0.
        float value = 0.0F;
        if (st != null) {
            try {
                value = Float.parseFloat(st.toString());
            } catch (Exception ex) {
                // do nothing
            }
        }
        return value;
    }

    /**
     * 判断对象是否表示真值（"true"或"1"）
     *
     * @param st 需要判断的对象
     * @return 是否为真
     */
    public static boolean parseBooleanSafe(Object st) {
        // Only "true" and "1", in any letter case, are true; "yes" and "2" are false.
        return st != null && (st.toString().equalsIgnoreCase("true") || st.toString().equalsIgnoreCase("1"));
    }

    /**
     * 将对象转换为字符串，null或"null"返回空字符串
     *
     * @param st 需要转化的对象
     * @return 返回字符串
     */
    public static String toSafeString(Object st) {
        // The literal text "null", in any case, also maps to "", the same as a real null.
        return st == null ? "" : st.toString().equalsIgnoreCase("null") ? "" : st.toString();
    }

    /**
     * 获得配置文件路径
     *
     * @return latex路径
     */
    public static String getLatexDir() {
        // latexs directory under app storage, created on demand like the other directory getters
        // below.
        String latexDir = HSApplication.getStorageDir() + "latexs" + File.separator;
        return ensureDirExists(latexDir);
    }

    /**
     * 获得广告文件路径
     *
     * @return 广告路径
     */
    public static String getAdDir() {
        String imageDir = HSApplication.getStorageDir() + "ad" + File.separator;
        return ensureDirExists(imageDir);
    }

    /**
     * 获得截图文件路径
     *
     * @return 截图路径
     */
    public static String getCaptureDir() {
        String imageDir = HSApplication.getStorageDir() + "capture" + File.separator;
        return ensureDirExists(imageDir);
    }

    /**
     * 获得image文件路径
     *
     * @return 返回图片路径
     */
    public static String getImagesDir() {
        String imageDir = HSApplication.getStorageDir() + "images" + File.separator;
        return ensureDirExists(imageDir);
    }

    /**
     * 获得临时文件路径
     *
     * @return 返回临时文件路径
     */
    public static String getTempDir() {
        return ensureDirExists(HSApplication.getStorageDir() + ".temp" + File.separator);
    }

    /**
     * 判断文件是否存在
     *
     * @param path 文件路径
     * @return 是否存在
     */
    public static boolean fileExists(String path) {
        // A null path throws from the File constructor.
        return new File(path).exists();
    }

    /**
     * 判断当前是否允许下载：未设置仅wifi下载、当前是wifi或今天允许全网下载
     *
     * @return 返回是否允许下载
     */
    public static boolean isDownloadAllowed() {
        //1.检查当前网络是否是wifi
        ConnectivityManager connMgr = (ConnectivityManager) HSApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Downloading is allowed when wifi-only is off. When it is on, downloading is allowed on
        // wifi, or when today's date string equals the saved "key_network_temp_download_date".
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        //2.检查是否设置了仅wifi下载
        boolean onlyWifiDownload = PrefHelper.getBoolean2("key_only_wifi_download", false);
        //3.检查今天是否允许全网下载
        //今天日期
        String nowDate = formatDate(new Date(), "yyyy-MM-dd");
        //保存的允许下载的日期字符串
        String allowDate = PrefHelper.getString3("key_network_temp_download_date");
        // yyyy-MM-dd strings are compared, so a one-day allowance lapses when the local date
        // changes.
        boolean allowAllNetToday = nowDate.equals(allowDate);

        if (!onlyWifiDownload) {
            return true;
        } else {
            // 设置了仅wifi下载
            // 如果当前是wifi连接 允许下载
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (allowAllNetToday) {
                // 如果用户选择了允许今日的网络下载
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 判断当前网络是否是Wifi网络
     *
     * @return 返回是否连接上wifi
     */
    public static boolean isWifiConnected() {
        // Only the WIFI type counts; a null active network counts as not connected.
        ConnectivityManager connMgr = (ConnectivityManager) HSApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断当前是否存在活动网络
     *
     * @return 返回是否连接上网络
     */
    public static boolean isNetworkConnected() {
        // Any non-null active network counts, without checking that it is connected.
        ConnectivityManager cm = (ConnectivityManager) HSApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null;
    }

    /**
     * 判断网络是否可用
     *
     * @param context 上下文
     * @return 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Checks isAvailable on the active network; a null network gives false.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * 获取当前网络类型
     *
     * @param context 上下文
     * @return 0为wifi，1为移动网络，-1为未连接或其他
     */
    public static int getNetworkType(Context context) {
        // Returns 0 for wifi, 1 for mobile and -1 otherwise. Type names are compared
        // case-insensitively, and only a connected network counts.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        int type;
        if (networkInfo != null && networkInfo.isConnected()) {
            String typeName = networkInfo.getTypeName();
            type = typeName.equalsIgnoreCase("WIFI") ? 0 : typeName.equalsIgnoreCase("MOBILE") ? 1 : -1;
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * 根据路径获取文件名
     *
     * @param path 网络地址
     * @return 文件名，路径为空时返回时间戳文件名
     */
    public static String getLastPathSegment(String path) {
        // Worked: "a/b/c.mp4" gives "c.mp4". "a/b/" gives "b" because split drops trailing empty
        // pieces. An empty path gets a timestamp name.
        String fileName;
        if (TextUtils.isEmpty(path)) {
            fileName = getTimestampFileName();
        } else {
            String[] splitArray = path.split(File.separator);
            fileName = splitArray[splitArray.length - 1];
        }
        return fileName;
    }

    /**
     * 获取文件扩展名（小写）
     *
     * @param fileName 文件名
     * @return 扩展名，没有时返回null
     */
    @SuppressLint("DefaultLocale")
    public static String getFileExtension(String fileName) {
        // Worked: "a.B.PNG" gives "png", "name." gives "", and no dot or an empty name gives null.
        String extension = null;
        if (!TextUtils.isEmpty(fileName)) {
            int lastIndex = fileName.lastIndexOf(".");
            if (lastIndex >= 0) {
                extension = fileName.substring(lastIndex + 1).toLowerCase();
            }
        }
        return extension;
    }

    /**
     * 根据文件名获取MIME类型
     *
     * @param fileName 文件名
     * @return MIME类型，无法识别时返回file/*
     */
    public static String getMimeType(String fileName) {
        String extension = getFileExtension(fileName);
        String mimeType;
        if (extension == null) {
            mimeType = "file/*";
        } else {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "file/*";
            }
        }
        return mimeType;
    }

    /**
     * 在子线程中清理数据库中本地缓存文件已不存在的视频记录
     */
    public static void cleanOrphanVideoCache() {
        // Deletes download records whose cache files are gone, on a new thread so the query and
        // file checks stay off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DBHelperVideoDownload dbHelperVideoDownload = DBHelperVideoDownload.getInstance();

                Cursor cursors = dbHelperVideoDownload.queryAllVideoIds();
                while (cursors != null && cursors.moveToNext()) {
                    // A record is kept if any of four files exists: .hs or .hs.hs in the primary
                    // or the secondary temp dir. With no second volume, getSecondaryTempDir
                    // returns "", so that check looks for a bare relative file name.
                    int videoIdIndex = cursors.getColumnIndex("videoId");
                    String videoId = cursors.getString(videoIdIndex);
                    // 本地缓存文件
                    File primaryFile1 = new File(Utils.getPrimaryTempDir() + Utils.addHsSuffix(videoId));
                    File primaryFile2 = new File(Utils.getPrimaryTempDir() + Utils.addDoubleHsSuffix(videoId));
                    // 说明已经被删除了
                    if ((!primaryFile1.exists()) && (!primaryFile2.exists())) {
                        File secondaryFile1 = new File(Utils.getSecondaryTempDir() + Utils.addHsSuffix(videoId));
                        File secondaryFile2 = new File(Utils.getSecondaryTempDir() + Utils.addDoubleHsSuffix(videoId));
                        // 如果两个地址的文件都不存在
                        if (!secondaryFile1.exists() && !secondaryFile2.exists()) {
                            dbHelperVideoDownload.deleteVideo(videoId);
                        }
                    }
                }
                // The cursor is closed once the loop has finished.
                if (cursors != null) {
                    cursors.close();
                }
            }
        }).start();
    }

    /**
     * 在子线程中删除视频的本地缓存文件
     *
     * @param videoId        视频ID
     * @param isSingleSuffix true删除.hs文件并清除对应配置，false删除.hs.hs文件
     */
    public static void deleteVideoCache(final String videoId, final boolean isSingleSuffix) {
        // isSingleSuffix chooses between the .hs and .hs.hs files, and both volumes are tried.
        // Only the .hs path also clears the preference stored under videoId.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isSingleSuffix) {
                    File primaryFile = new File(Utils.getPrimaryTempDir() + Utils.addHsSuffix(videoId));
                    Logger.e("primaryVideoCache.path  ==  " + primaryFile.getPath());
                    if (primaryFile.exists()) {
                        primaryFile.delete();
                        Logger.e("primaryVideoCache   delete");
                    }
                    File secondaryFile = new File(Utils.getSecondaryTempDir() + Utils.addHsSuffix(videoId));
                    Logger.e("secondaryVideoCache.path  ==  " + secondaryFile.getPath());
                    if (secondaryFile.exists()) {
                        secondaryFile.delete();
                        Logger.e("secondaryVideoCache   delete");
                    }
                    PrefHelper.remove(videoId);
                } else {
                    File primaryFile = new File(Utils.getPrimaryTempDir() + Utils.addDoubleHsSuffix(videoId));
                    Logger.e("primaryVideoCache.path  ==  " + primaryFile.getPath());
                    if (primaryFile.exists()) {
                        primaryFile.delete();
                        Logger.e("primaryVideoCache   delete");
                    }
                    File secondaryFile = new File(Utils.getSecondaryTempDir() + Utils.addDoubleHsSuffix(videoId));
                    Logger.e("secondaryVideoCache.path  ==  " + secondaryFile.getPath());
                    if (secondaryFile.exists()) {
                        secondaryFile.delete();
                        Logger.e("secondaryVideoCache   delete");
                    }
                }
            }
        }).start();
    }

    /**
     * 检测一个字符串中是否有敏感词汇
     * 只要有一个敏感词，就返回true
     *
     * @param content 输入内容
     * @return 返回整体含敏感词"true" 不含 "false"
     */
    @SuppressLint("DefaultLocale")
    public static boolean containsBlockedWord(String content) {
        // Lowercases the content and checks it for each entry of Const.SENSITIVE_WORDS as a
        // substring, stopping at the first hit. The words must be lowercase there to match
        // letters. Empty or null content gives false.
        boolean containsBlocked = false;
        if (!TextUtils.isEmpty(content)) {
            content = content.toLowerCase();
            for (int i = 0; i < Const.SENSITIVE_WORDS.length; i++) {
                if (content.contains(Const.SENSITIVE_WORDS[i])) {
                    containsBlocked = true;
                    break;
                }
            }
        }
        return containsBlocked;
    }

    /**
     * 判断外部存储是否可用
     *
     * @return 是否可用外部存储
     */
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts, so a read-only mount reports false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 返回单位是字节
     *
     * @param logsPath 文件夹路径
     * @return 返回文件夹大小
     */
    public static long getFolderSize(File logsPath) {
        // Recursively sums file lengths in bytes; directory entries themselves add nothing. A null
        // or missing path gives 0.
        long size = 0;
        if (logsPath != null && logsPath.exists()) {
            File[] fileList = logsPath.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        }
        return size;
    }

    /**
     * 删除应用目录下的文件或文件夹
     *
     * @param file 需要删除的文件
     */
    public static void deleteAppFiles(File file) {
        // A null suffix deletes every file under the path.
        deleteAppFiles(file, null);
    }

    /**
     * 删除应用目录下指定后缀的文件，文件夹会递归处理
     *
     * @param file   需要删除的文件
     * @param suffix 文件后缀，为空时删除所有文件
     */
    public static void deleteAppFiles(File file, String suffix) {
        // Guard: only paths containing the app storage dir are touched. Directories are walked
        // recursively but never removed; only files matching suffix are deleted.
        String appDir = HSApplication.getStorageDir();
        if (file != null && file.getAbsolutePath().contains(appDir)) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File child : files) {
                    deleteAppFiles(child, suffix);
                }
            } else if (TextUtils.isEmpty(suffix) || file.getName().endsWith(suffix)) {
                file.delete();
            }
        }
    }

    /**
     * 计算sdcard上的剩余空间
     *
     * @param path 需要判断的路径
     * @return 返回可用空间
     */
    public static long getAvailableSize(String path) {
        // API 18 added the long getters, and older versions use the int ones. The product is taken
        // in long.
        StatFs stat = new StatFs(path);
        // 获取单个数据块的大小(Byte)
        long blockSize = Build.VERSION.SDK_INT < 18 ? stat.getBlockSize() : stat.getBlockSizeLong();
        // 空闲的数据块的数量
        long availableBlocks = Build.VERSION.SDK_INT < 18 ? stat.getAvailableBlocks() : stat.getAvailableBlocksLong();
        return availableBlocks * blockSize;
    }

    /**
     * 计算sdcard上的总空间
     *
     * @param path 需要判断的路径
     * @return 返回总共的空间
     */
    public static long getTotalSize(String path) {
        // Same version split as getAvailableSize, using the total block count instead.
        StatFs stat = new StatFs(path);
        // 获取单个数据块的大小(Byte)
        long blockSize = Build.VERSION.SDK_INT < 18 ? stat.getBlockSize() : stat.getBlockSizeLong();
        // 数据块的总数量
        long totalBlocks = Build.VERSION.SDK_INT < 18 ? stat.getBlockCount() : stat.getBlockCountLong();
        return totalBlocks * blockSize;
    }

    /**
     * 通过反射获取已挂载的存储卷路径
     *
     * @return 已挂载的存储卷路径，键为卷序号
     */
    public static SparseArray<String> getStorageVolumes() {
        // Calls StorageManager's getVolumePaths and getVolumeState by reflection. Keys are indexes
        // into getVolumePaths, so unmounted volumes leave gaps; readers use valueAt, which reads
        // by position. A reflection failure is logged and returns whatever was collected so far.
        SparseArray<String> stringSparseArray = new SparseArray<>();
        StorageManager storageManager = (StorageManager) HSApplication.getAppContext().getSystemService(Context.STORAGE_SERVICE);
        try {
            String[] paths = (String[]) storageManager.getClass().getMethod("getVolumePaths")
                    .invoke(storageManager);
            for (int i = 0; i < paths.length; i++) {
                String state = (String) storageManager.getClass().getMethod("getVolumeState", String.class)
                        .invoke(storageManager, paths[i]);
                // Only volumes in the mounted state are kept.
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    stringSparseArray.append(i, paths[i]);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return stringSparseArray;
    }

    /**
     * 获取第二个暂时缓存路径 返回第二张SD卡的路径 (如果存在的话)
     *
     * @return 二级缓存路径
     */
    public static String getSecondaryTempDir() {
        // Second mounted volume, under Android/data/<package>/files/.temp/. Returns "" when fewer
        // than two volumes are mounted.
        SparseArray<String> stringSparseArray = getStorageVolumes();
        String path = "";
        if (stringSparseArray.size() > 1) {
            String secondDir = stringSparseArray.valueAt(1);
            path = secondDir + "/" + "Android/data" + "/" + HSApplication.getAppContext().getPackageName() + "/"
                    + "files" + File.separator + ".temp" + File.separator;
        }
        return path;
    }

    /**
     * 通过传入的int获取对应的R.color里面的颜色值
     *
     * @param colorId color的id
     * @return 返回颜色
     */
    public static int getColorRes(int colorId) {
        // Uses the application context's resources, so no activity is needed.
        return HSApplication.getAppContext().getResources().getColor(colorId);
    }

    /**
     * 将px值转换为sp值，保证文字大小不变
     *
     * @param context 上下文
     * @param pxValue px值
     * @return 返回sp值
     */
    public static int pxToSp(Context context, float pxValue) {
        // Worked with scaledDensity 3: 45px gives 15 + 0.5, cast to 15sp.
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / density + 0.5f);
    }

    /**
     * 将sp值转换为px值，保证文字大小不变
     *
     * @param context 上下文
     * @param spValue sp值
     * @return 返回px值
     */
    public static int spToPx(Context context, float spValue) {
        // Worked: 14sp at scaledDensity 3 gives 42.5, cast to 42px.
        return (int) (context.getResources().getDisplayMetrics().scaledDensity * spValue + 0.5f);
    }

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     *
     * @param context 上下文
     * @param pxValue px值
     * @return 返回dp值
     */
    public static int pxToDp(Context context, float pxValue) {
        // Same symmetric rounding as dpToPx: -45px at density 3 gives -15.5, cast to -15.
        float density = context.getResources().getDisplayMetrics().density;
        int pxLength;
        if (pxValue > 0) {
            pxLength = (int) (pxValue / density + 0.5f);
        } else {
            pxLength = (int) (pxValue / density - 0.5f);
        }
        return pxLength;
    }

    /**
     * 比较版本号是否比当前应用版本新
     *
     * @param version 版本号
     * @return 是否更新
     */
    public static boolean isNewerVersion(String version) {
        // Compares against the running app's version name.
        return isVersionNewer(version, HSApplication.getVersionName());
    }

    /**
     * 按“.”分段比较两个版本号
     *
     * @param version        需要比较的版本号
     * @param currentVersion 当前版本号
     * @return version比currentVersion新时返回true
     */
    public static boolean isVersionNewer(String version, String currentVersion) {
        // Compares numeric segments from left to right, and the first difference decides. If all
        // shared segments are equal, the version with more segments is newer. Worked: "1.2.10"
        // against "1.2.9" is newer; "1.2" against "1.2.0" is not; "1.2.0" against "1.2" is.
        // Non-numeric segments count as 0, and empty input gives false.
        boolean newer = false;
        if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(currentVersion)) {
            String[] currentParts = currentVersion.split("\\.");
            String[] parts = version.split("\\.");
            for (int i = 0; i < currentParts.length && i < parts.length; i++) {
                if (parseIntSafe(parts[i]) != parseIntSafe(currentParts[i])) {
                    if (parseIntSafe(parts[i]) > parseIntSafe(currentParts[i])) {
                        newer = true;
                    }
                    return newer;
                }
            }
            return parts.length > currentParts.length;
        }
        return newer;
    }

    /**
     * 将Html中的img标签转换为自定义的标签
     *
     * @param content 内容
     * @return 转化后的Html字符串
     */
    public static String convertImgTags(String content) {
        // Repeatedly takes the first "<img" through the next "/>" and replaces every identical
        // copy with parseImgTag's result.
        if (!TextUtils.isEmpty(content)) {
            while (content.contains("<img")) {
                int index = content.indexOf("<img");
                int rIndex = content.indexOf("/>", index) + 2;
                // With no closing "/>", indexOf returns -1, so rIndex is 1. Then every "<img"
                // marker is stripped, which ends the loop.
                if (rIndex < index + 2) {
                    content = content.replace("<img", "");
                } else {
                    String img = content.substring(index, rIndex);
                    String tmp = Utils.parseImgTag(img);
                    content = content.replace(img, tmp);
                }
            }
        }
        return content;
    }

    /**
     * 用sep标签包裹以||分隔的每一项
     *
     * @param content 内容
     * @return 转化后的字符串
     */
    public static String wrapSeparators(String content) {
        // Worked: "a||b" gives "<sep>a</sep><sep>b</sep>". "||" alone splits into no parts, so the
        // length check leaves it unchanged.
        if (!TextUtils.isEmpty(content)) {
            String[] parts = content.split("\\|\\|");
            if (parts.length != 0) {
                content = "";
                for (String part : parts) {
                    content = content + wrapTag("sep", true) + part + wrapTag("sep", false);
                }
            }
        }
        return content;
    }

    /**
     * 去除SpannableStringBuilder首尾的控制字符
     *
     * @param str SpannableStringBuilder
     * @return 返回SpannableStringBuilder
     */
    public static SpannableStringBuilder trimControlChars(SpannableStringBuilder str) {
        // Removes characters below space from both ends, changing str in place and returning it.
        // The left pass stops at the first printable character.
        int len = str.length();
        //定位左边界
        int leftBorder = 0;
        int lastControl = 0;
        while (true) {
            // If every character is a control character, leftBorder falls back to the last one's
            // index, so one character remains; the right pass then removes it. Worked: "\n\n"
            // leaves "\n" after the left delete and "" after the right one.
            if (leftBorder >= len) {
                leftBorder = lastControl;
                break;
            }
            if (str.charAt(leftBorder) >= ' ') {
                break;
            }
            lastControl = leftBorder;
            leftBorder++;
        }
        //开始删除
        str.delete(0, leftBorder);
        //删除右边空白
        len = str.length();
        //定位右边界
        int rightBorder = len;
        // Walks back from the end and keeps the lowest index of the trailing control run.
        for (int i = len - 1; i >= 0; i--) {
            char c = str.charAt(i);
            if (c < ' ') {
                rightBorder = i;
            } else {
                break;
            }
        }
        str.delete(rightBorder, len);
        return str;
    }

    /**
     * 编码字符串：分块重排、替换字符后反序，并添加头部标识
     *
     * @param needParseString 需要编码的字符串
     * @return 返回编码后的字符串
     */
    public static String encodeReversed(String needParseString) {
        // Encoding order: reverseByBlocks, then tableSubstitution, then a full reversal, then the
        // "===HEAD===" marker. decodeReversed undoes these in reverse order. Empty or null input
        // returns unchanged.
        if (!TextUtils.isEmpty(needParseString)) {
            return new StringBuilder(tableSubstitution(reverseByBlocks(needParseString))).reverse()
                    .insert(0, "===HEAD===").toString();
        }
        return needParseString;
    }

    /**
     * 根据头部标识解码字符串
     *
     * @param finalString 需要解析的字符串
     * @return 返回解析后的字符串
     */
    public static String decodeReversed(String finalString) {
        // The marker is 10 characters, hence substring(10). "===HEAD===" text is reversed, run
        // back through the table, then reassembled from its blocks; "---HEAD---" text skips the
        // table step. Text without a marker is returned unchanged.
        if (!TextUtils.isEmpty(finalString)) {
            if (finalString.startsWith("===HEAD===")) {
                finalString = reverseChunksPrepend(reverseTableSubstitution(
                        new StringBuilder(finalString.substring(10)).reverse().toString()));
            } else if (finalString.startsWith("---HEAD---")) {
                finalString = reverseChunksPrepend(new StringBuilder(finalString.substring(10)).reverse().toString());
            }
        }

        return finalString;
    }

    /**
     * 将十六进制字符串转换为字符串
     *
     * @param hex 十六进制字符串
     * @return 返回字符串
     */
    @SuppressLint("DefaultLocale")
    public static String hexToString(String hex) {
        // Two hex digits make one byte, with the high nibble from indexOf shifted left by 4.
        // Worked: "4869" gives 0x48 and 0x69, which the default charset turns into "Hi". An odd
        // length throws on the last charAt.
        String lowerHex = hex.toLowerCase();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(lowerHex.length() / 2);
        for (int i = 0; i < lowerHex.length(); i += 2) {
            outputStream.write("0123456789abcdef".indexOf(lowerHex.charAt(i)) << 4
                    | "0123456789abcdef".indexOf(lowerHex.charAt(i + 1)));
        }
        return new String(outputStream.toByteArray());
    }

    /**
     * 解压zip文件，每个条目添加.latex后缀后保存到指定目录
     *
     * @param zipFile zip文件
     * @param destDir 目标目录
     */
    public static void unzipLatex(File zipFile, String destDir) {
        // Streams each entry to destDir + name + ".latex"; destDir must end with a separator
        // because it is concatenated. An entry that fails is logged and skipped, and the loop goes
        // on.
        try {
            FileInputStream fileInputStream = new FileInputStream(zipFile);
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                try {
                    byte[] buffer = new byte[4096];
                    String fileName = nextEntry.getName() + ".latex";
                    // Canonical paths resolve ".." segments, so the check below skips an entry
                    // whose name would land outside destDir before any file is opened.
                    File outFile = new File(destDir + fileName);
                    File dir = new File(destDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // 跳过会写到目标目录之外的条目
                    if (!outFile.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 4096);
                    while (true) {
                        // Copies in 4096-byte chunks until read returns -1 at the end of the
                        // current entry.
                        int read = zipInputStream.read(buffer, 0, 4096);
                        if (read == -1) {
                            break;
                        }
                        bufferedOutputStream.write(buffer, 0, read);
                    }
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            zipInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解压zip文件：zip条目保存到指定目录，其余条目添加.latex后缀后保存到图片目录
     *
     * @param zipFile zip文件
     * @param destDir zip条目的目标目录
     */
    public static void unzipLatexArchive(File zipFile, String destDir) {
        // Entries whose names end in "zip" keep their name and go to destDir; every other entry
        // goes to the images dir with ".latex" added. It uses the same escape check and per-entry
        // error handling as unzipLatex.
        try {
            FileInputStream fileInputStream = new FileInputStream(zipFile);
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                try {
                    byte[] buffer = new byte[4096];
                    String name = nextEntry.getName();
                    String targetDir;
                    if (!nextEntry.getName().endsWith("zip")) {
                        targetDir = getImagesDir();
                        name = nextEntry.getName() + ".latex";
                    } else {
                        targetDir = destDir;
                    }
                    File dir = new File(targetDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The escape check below compares against whichever directory this entry
                    // targets.
                    File outFile = new File(targetDir + name);
                    // 跳过会写到目标目录之外的条目
                    if (!outFile.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 4096);
                    while (true) {
                        int read = zipInputStream.read(buffer, 0, 4096);
                        if (read == -1) {
                            break;
                        }
                        bufferedOutputStream.write(buffer, 0, read);
                    }
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            zipInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解压zip文件到指定目录
     *
     * @param zipPath zip文件路径
     * @param destDir 目标目录
     * @return 成功返回目标目录，失败返回空字符串
     */
    public static String unzip(String zipPath, String destDir) {
        // Random-access extraction. It creates destDir (one level only), writes each file entry
        // under it, and returns destDir, or "" after any failure. The ZipFile is closed in
        // finally.
        ZipFile zipFile = null;
        try {
            File file = new File(zipPath);
            zipFile = new ZipFile(file);
            new File(destDir).mkdir();
            // The canonical destination gets a trailing separator, so a sibling directory sharing
            // the same prefix cannot pass the startsWith check.
            String destPath = new File(destDir).getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                File outFile = new File(destDir, name);
                // 跳过会写到目标目录之外的条目
                if (!outFile.getCanonicalPath().startsWith(destPath)) {
                    continue;
                }
                // Parent directories are created for every entry; directory entries need nothing
                // more.
                outFile.getParentFile().mkdirs();
                if (!entry.isDirectory()) {
                    BufferedInputStream inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
                    BufferedOutputStream bufferedOutputStream = null;
                    // finally closes both streams even when a write fails. The exception still
                    // reaches the outer catch, which returns "".
                    try {
                        byte[] buffer = new byte[2048];
                        FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                        bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 2048);
                        while (true) {
                            int read = inputStream.read(buffer, 0, 2048);
                            if (read == -1) {
                                break;
                            }
                            bufferedOutputStream.write(buffer, 0, read);
                        }
                        bufferedOutputStream.flush();
                    } finally {
                        if (bufferedOutputStream != null) {
                            bufferedOutputStream.close();
                        }
                        inputStream.close();
                    }
                }
            }
        } catch (Exception e) {
            destDir = "";
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return destDir;
    }

    /**
     * 以3倍采样率、RGB_565格式解码本地图片
     *
     * @param filePath 文件路径
     * @return 返回Bitmap，文件不存在时返回null
     */
    public static Bitmap decodeSmallBitmap(String filePath) {
        // Decodes at reduced size with RGB_565 and a 100 KB (102400-byte) scratch buffer for the
        // decoder. Returns null when the file is missing, and the stream is closed in finally.
        FileInputStream fileInputStream = null;
        Bitmap bitmap = null;
        try {
            if ((new File(filePath)).exists()) {
                fileInputStream = new FileInputStream(filePath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inTempStorage = new byte[102400];
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                //设置采样率为3倍
                options.inSampleSize = 3;
                options.inInputShareable = true;

                bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public static String encodeFileName(String name) {
        // Returns the name unchanged.
        return name;
    }

    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
