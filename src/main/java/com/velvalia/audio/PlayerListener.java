package com.velvalia.audio;

/**
 * 播放事件监听（输出回调中保留的字段类型）
 */
interface PlayerListener {
}
