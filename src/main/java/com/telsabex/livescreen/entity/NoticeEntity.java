package com.telsabex.livescreen.entity;

/**
 * 通知实体类
 *
 */
public class NoticeEntity {
}
