// Stand-in for the Hyphenate (Easemob) IM SDK's EMMessage: one message, its body, ends, time and status.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMMessage {
    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD, CUSTOM
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    private final Type type;
    private final Direct direct;
    /**
     * Fixed at construction with no setter, unlike the SDK's message, which offers setMsgTime.
     */
    private final long msgTime = System.currentTimeMillis();
    private EMMessageBody body;
    private String from;
    private String to;
    private boolean unread;
    private Status status = Status.CREATE;
    EMCallBack callBack;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, Direct.RECEIVE);
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = createSendMessage(Type.TXT);
        message.setBody(new EMTextMessageBody(content));
        message.setTo(to);
        return message;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setBody(EMMessageBody body) {
        this.body = body;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setMessageStatusCallback(EMCallBack callBack) {
        this.callBack = callBack;
    }
}
