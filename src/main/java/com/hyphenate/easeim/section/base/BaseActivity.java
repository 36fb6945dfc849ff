/*
 * Base activity for IM screens. Its only addition is parseResource, which hands the Resource and
 * callback to a new MyImHelper on each call.
 */
package com.hyphenate.easeim.section.base;

import androidx.appcompat.app.AppCompatActivity;

import com.hyphenate.easeim.MyImHelper;
import com.hyphenate.easeim.common.interfaceOrImplement.OnResourceParseCallback;
import com.hyphenate.easeim.common.net.Resource;

/**
 * IM 模块页面的基类
 */
public class BaseActivity extends AppCompatActivity {
    public <T> void parseResource(Resource<T> response, OnResourceParseCallback<T> callback) {
        new MyImHelper().parseResource(response, callback);
    }
}
