package cn.cyranor.sample.api;

import cn.cyranor.sample.ui.login.beans.UserInfoBean;
import cn.cyranor.sample.ui.tab4_me.m_me.beans.UpdateBean;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 服务器接口
 */
public interface RequestAPI {

    /**
     * 个人信息（按请求头里的 token）
     */
    @GET("user/info")
    Observable<UserInfoBean> requestUserInfo();

    /**
     * 最新版本：appVersion、os、type（0 游客端 1 导游端）
     */
    @GET("app/version")
    Observable<UpdateBean> requestUpdateApp(@QueryMap Map<String, Object> params);
}
