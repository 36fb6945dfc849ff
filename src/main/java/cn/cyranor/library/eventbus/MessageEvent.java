/*
 * The values are set once in the constructor and only read afterwards. Subscribers branch on code
 * and cast data themselves, since the type argument is erased.
 */
package cn.cyranor.library.eventbus;

/**
 * EventBus 消息：code 区分事件，data 为携带的数据
 */
public class MessageEvent<T> {
    private int code;
    private T data;

    public MessageEvent(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
