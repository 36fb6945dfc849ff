/*
 * Lets IM value callbacks be written as anonymous subclasses; it adds no behavior of its own.
 */
package com.hyphenate.easeim.common.interfaceOrImplement;

import com.hyphenate.EMValueCallBack;

public abstract class ResultCallBack<T> implements EMValueCallBack<T> {
}
