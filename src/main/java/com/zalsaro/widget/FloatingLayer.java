/*
 * Shows one draggable image bubble as a child window of an Activity and slides it to the nearest
 * side edge when it is released. show posts a GetTokenRunnable that waits for the Activity's
 * window token and then adds the inflated view through the WindowManager, while hide removes it
 * and reports back through the listener. Touches move the window by raw-coordinate deltas clamped
 * to the screen, and a quick tap with no movement is reported as a click. After other releases a
 * Timer ticks every 16 ms and posts each step to the Handler's thread, where touch handling also
 * edits the shared layoutParams.
 */
package com.zalsaro.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class FloatingLayer {
    //FloatingLayer是单例类，通过getInstance(Context)获取实例
    private static FloatingLayer instance;
    //WindowManager用来显示悬浮窗和更新位置
    private WindowManager windowManager;
    //FloatingLayer的布局参数
    private WindowManager.LayoutParams layoutParams;
    //FloatingLayer显示在屏幕上的视图
    private View floatView;
    /**
     * Receives click and hide callbacks; it may stay null, and then every release, taps included,
     * starts the edge snap instead of a click.
     */
    private FloatingLayerListener listener;
    //用于延迟显示悬浮窗和投递视图位置更新
    private Handler handler = new Handler();
    //延迟handler显示悬浮窗的时间
    private int showDelay = 500;
    //位移动画的计时器，用于松手后将悬浮窗移动到屏幕边缘
    private Timer timer;
    //TimerTask的执行间隔时间
    private int timerPeriod = 16;
    //悬浮球贴边移动的动画任务
    private AnimationTimerTask animationTask;
    /**
     * Screen size is read in initLayoutParams and again on each touch down, so drag bounds and
     * snap targets follow the current screen size.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Pointer position at the previous touch event, so each ACTION_MOVE shifts the window by the
     * delta since that event rather than since the down.
     */
    private float lastRawX;
    private float lastRawY;

    //本次触摸是否发生过拖动，用于区分点击和拖拽
    private boolean dragged = false;
    //悬浮视图是否已添加到窗口中
    public static boolean showing = false;

    private float downRawX;
    private float downRawY;
    /**
     * Wall-clock time of the last ACTION_DOWN, compared with the release time to tell a tap from a
     * long press.
     */
    private BigDecimal downTime;

    /**
     * Target of loadImage; found once in initView and reused for every later image.
     */
    private GifImageView gifImageView;
    /**
     * The pending show attempt; show and hide remove it from the handler, and its retries repost
     * whatever instance this field holds.
     */
    private GetTokenRunnable tokenRunnable;

    private Context context;

    /**
     * The steps run in this order because initTouchListener attaches to floatView, which initView
     * creates.
     */
    private FloatingLayer(Context context) {
        this.context = context;
        this.initView();
        this.initWindowManager();
        this.initLayoutParams();
        this.initTouchListener();
    }

    /**
     * Double-checked lazy creation; only the first caller's context is kept, and later calls
     * return the same instance whatever context they pass.
     */
    public static FloatingLayer getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatingLayer.class) {
                if (instance == null) {
                    instance = new FloatingLayer(context);
                }
            }
        }
        return instance;
    }

    //初始化悬浮视图，此处将layout_floating_layer布局作为floatView真实的显示视图
    private void initView() {
        this.floatView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_floating_layer, null);
        //悬浮视图上的GifImageView，用于显示loadImage加载的图片
        this.gifImageView = (GifImageView) this.floatView.findViewById(R.id.iv_sign_float);
    }

    //初始化WindowManager，用于添加、更新和移除悬浮视图
    private void initWindowManager() {
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    //初始化屏幕尺寸和窗口布局参数
    private void initLayoutParams() {
        this.screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        //附着在Activity窗口上的子窗口，不获取焦点，且允许超出屏幕范围
        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.layoutParams.x = 0;
        // Integer division runs first, so a 1920 px tall screen gives 1920 / 6 = 320, times 4 =
        // 1280, and the bubble starts at the left edge at about two thirds of the height.
        this.layoutParams.y = this.context.getResources().getDisplayMetrics().heightPixels / 6 * 4;
    }

    //初始化悬浮球的触屏拖动和点击事件
    private void initTouchListener() {
        this.floatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                // The masked action ignores the pointer index bits, so only these four actions are
                // handled and all others fall through.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                        // Stops a running edge snap so it does not move the view under the finger.
                        if (timer != null) timer.cancel();
                        // Clearing the field also makes any step the old task already posted to
                        // the handler return without moving the view.
                        animationTask = null;
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        downRawX = lastRawX;
                        downRawY = lastRawY;
                        // Kept as a BigDecimal of milliseconds and later subtracted from the
                        // release time.
                        downTime = BigDecimal.valueOf(System.currentTimeMillis());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        BigDecimal upTime = BigDecimal.valueOf(System.currentTimeMillis());
                        // A release under 500 ms after the down with no movement and a listener
                        // set is a click; a drag, a long press, a cancel after movement, or a
                        // missing listener starts the snap instead. In the click branch dragged is
                        // already false, so only the other branch needs to reset it.
                        if (!dragged && Math.abs(upTime.subtract(downTime).floatValue()) < 500 && FloatingLayer.this.listener != null) {
                            FloatingLayer.this.listener.onClick();
                        } else {
                            dragged = false;
                            // A fresh Timer is made on each release because a cancelled
                            // java.util.Timer cannot schedule new tasks.
                            FloatingLayer.this.timer = new Timer();
                            animationTask = new AnimationTimerTask();
                            FloatingLayer.this.timer.schedule(animationTask, 0, timerPeriod);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - lastRawX;
                        float dy = event.getRawY() - lastRawY;
                        // The int coordinates take the float deltas through compound assignment,
                        // which truncates any fractional part on each event.
                        layoutParams.x += dx;
                        layoutParams.y += dy;
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        // Keeps the whole view on screen horizontally; with a 1080 px screen and a
                        // 120 px view, x stays in the range 0 to 960.
                        if (layoutParams.x < 0) layoutParams.x = 0;
                        if (layoutParams.x > screenWidth - floatView.getWidth())
                            layoutParams.x = screenWidth - floatView.getWidth();
                        if (layoutParams.y < 0) layoutParams.y = 0;
                        // The bottom bound leaves two view heights free; on a 1920 px screen with
                        // a 120 px view, y stops at 1680.
                        if (layoutParams.y > screenHeight - 2 * floatView.getHeight())
                            layoutParams.y = screenHeight - 2 * floatView.getHeight();
                        try {
                            windowManager.updateViewLayout(floatView, layoutParams);
                        } catch (Exception e) {
                            Log.d("FLOATINGLAYER", e.toString());
                        }
                        // Uses the delta measured before clamping, so pushing the bubble against
                        // an edge still counts as a drag.
                        if (Math.abs(dx) > 0 | Math.abs(dy) > 0) dragged = true;
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Returns the singleton so calls can be chained, for example
     * getInstance(context).setListener(listener).show(activity).
     */
    public FloatingLayer setListener(FloatingLayerListener listener) {
        if (instance != null) this.listener = listener;
        return instance;
    }

    /**
     * onHide fires only after the view was actually removed. Calling this while hidden only
     * cancels a pending show.
     */
    public void hide() {
        // Removing the pending runnable first stops a delayed show from adding the view after hide
        // was called.
        this.handler.removeCallbacks(this.tokenRunnable);
        try {
            if (showing) {
                // showing is cleared only after a successful removal; if removal throws, the
                // exception is logged and the flag keeps its value.
                this.windowManager.removeViewImmediate(this.floatView);
                showing = false;
                if (listener != null) listener.onHide();
            }
        } catch (Exception e) {
            Log.d("FLOATINGLAYER", e.toString());
        }
    }

    //在指定Activity中显示floatView悬浮视图
    public void show(Activity activity) {
        // While the view is shown nothing happens; otherwise any earlier pending attempt is
        // replaced, so the Activity of the last call wins.
        if (showing) return;
        this.handler.removeCallbacks(this.tokenRunnable);
        this.tokenRunnable = new GetTokenRunnable(activity);
        this.handler.postDelayed(this.tokenRunnable, showDelay);
    }

    //等待Activity窗口的token可用后添加悬浮视图，最多尝试10次
    class GetTokenRunnable implements Runnable {
        private Activity activity;
        /**
         * Counts failed tries; after the tenth failure no retry is posted, so at most ten tries
         * run, 500 ms apart.
         */
        int attempts = 0;

        public GetTokenRunnable(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // activity is cleared after a successful add, so a post that is already queued does
            // nothing.
            if (activity == null) return;
            IBinder token = null;
            try {
                // The decor view has no token until its window is attached, and any exception here
                // is treated the same as a missing token.
                token = activity.getWindow().getDecorView().getWindowToken();
            } catch (Exception e) {
            }
            if (token == null) {
                attempts++;
                layoutParams.token = null;
                if (attempts < 10 && layoutParams != null) {
                    // The retry posts the tokenRunnable field, not this object, so it continues
                    // the newest show request.
                    handler.postDelayed(tokenRunnable, showDelay);
                }
                return;
            }
            try {
                layoutParams.token = token;
                windowManager.addView(floatView, layoutParams);
                // Drops the Activity reference once the view is attached, and marks it shown so
                // later show calls return early.
                activity = null;
                showing = true;
            } catch (Exception e) {
                attempts++;
                layoutParams.token = null;
                if (attempts < 10 && layoutParams != null) {
                    handler.postDelayed(tokenRunnable, showDelay);
                }
            }
        }
    }

    //下载图片并显示在悬浮层的GifImageView中，gif文件以动图显示
    public void loadImage(final String url) {
        // The download result arrives in onResourceReady as a local File.
        AppImageLoader.downloadFile(this.context, url, new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                // The choice depends only on the URL ending exactly with .gif, not on the file's
                // content; a GIF that fails to decode is logged and the previous image stays.
                if (url.endsWith(".gif")) {
                    try {
                        GifDrawable gifDrawable = new GifDrawable(resource);
                        gifImageView.setImageDrawable(gifDrawable);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    gifImageView.setImageURI(Uri.fromFile(resource));
                }
            }
        });
    }

    //悬浮球松手后向最近的屏幕左右边缘移动的TimerTask
    class AnimationTimerTask extends TimerTask {
        /**
         * Target x is the left edge 0 or the right edge minus the view width; step is one tenth of
         * the distance to the screen side, signed toward the target.
         */
        int targetX;
        int step;

        public AnimationTimerTask() {
            // Example: screen 1080, view 120, released at x 700; since 700 > 540 the target is 960
            // and the step is (1080 - 700) / 10 = 38, so x goes 738, 776 and so on up to 928, then
            // jumps to 960 on the seventh tick.
            if (layoutParams.x > screenWidth / 2) {
                this.targetX = screenWidth - floatView.getWidth();
                this.step = (screenWidth - layoutParams.x) / 10;
            } else {
                targetX = 0;
                // Example: released at x 300, step -30; after nine steps x is 30, which is within
                // one step of 0, so the tenth tick lands on 0. For x below 10 the step is 0 and
                // the first tick jumps straight to the edge.
                this.step = -(layoutParams.x / 10);
            }
        }

        @Override
        public void run() {
            // This runs on the Timer thread, so the step and the window update are posted to the
            // Handler of the thread that built the instance, where touches also move the view.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A task replaced or cleared by a new touch still has steps queued on the
                    // handler; this check discards them.
                    if (animationTask != AnimationTimerTask.this) return;
                    // Lands exactly on the target once it is within one step, so x never passes it
                    // and the equality check below can end the animation.
                    if (step == 0 || Math.abs(targetX - layoutParams.x) <= Math.abs(step)) {
                        layoutParams.x = targetX;
                    } else layoutParams.x += step;
                    try {
                        windowManager.updateViewLayout(floatView, layoutParams);
                    } catch (Exception e) {
                        Log.d("FLOATINGLAYER", e.toString());
                    }
                    // Cancels this task and its timer once the target is reached, which ends the
                    // timer thread.
                    if (layoutParams.x == targetX) {
                        AnimationTimerTask.this.cancel();
                        timer.cancel();
                    }
                }
            });
        }
    }

    //悬浮球点击和隐藏的回调接口
    public interface FloatingLayerListener {
        /**
         * Called on a quick tap without movement, on the thread that delivers the touch events.
         */
        void onClick();

        /**
         * Called only after the view was removed from the window.
         */
        void onHide();
    }
}
