package com.zalsaro.interfaces;

import com.zalsaro.entity.VideoEntity;

/**
 * Told which video of a course catalogue the user chose to play.
 */
public interface PlayVideoListener {

    void onPlay(VideoEntity videoEntity);
}
