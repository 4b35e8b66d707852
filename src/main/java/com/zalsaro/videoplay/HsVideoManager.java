package com.zalsaro.videoplay;

import com.zalsaro.ijkplayer.media.IjkPlayerView;

import java.lang.ref.WeakReference;

/**
 * Joins the study page's controller layers to its player, and passes the page's pause and resume
 * on to the player. Only weak references are kept, so a closed page is not held.
 */
public class HsVideoManager {

    private static HsVideoManager instance;
    private WeakReference<HsVideoController> controllerRef = new WeakReference<>(null);
    private WeakReference<IjkPlayerView> playerRef = new WeakReference<>(null);
    private boolean showShare;

    private HsVideoManager() {
    }

    public static synchronized HsVideoManager getInstance() {
        if (instance == null) {
            instance = new HsVideoManager();
        }
        return instance;
    }

    /**
     * The cover shows until playback starts.
     */
    public void bind(HsVideoController controller, IjkPlayerView player) {
        controllerRef = new WeakReference<>(controller);
        playerRef = new WeakReference<>(player);
        controller.setShowShare(showShare);
        controller.setShowMode(HsVideoController.ShowMode.COVER, true);
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
        HsVideoController controller = controllerRef.get();
        if (controller != null) {
            controller.setShowShare(showShare);
        }
    }

    public void onPause() {
        IjkPlayerView player = playerRef.get();
        if (player != null) {
            player.onPause();
        }
    }

    public void onResume() {
        IjkPlayerView player = playerRef.get();
        if (player != null) {
            player.onResume();
        }
    }
}
