/*
 * Gives screens the shared LiveDataBus singleton through a ViewModel; it holds no state of its
 * own.
 */
package com.hyphenate.easeim.section.chat.viewmodel;

import androidx.lifecycle.ViewModel;

import com.hyphenate.easeim.common.livedatas.LiveDataBus;

/**
 * 消息变化的通知（LiveDataBus）
 */
public class MessageViewModel extends ViewModel {

    public LiveDataBus getMessageChange() {
        return LiveDataBus.get();
    }
}
