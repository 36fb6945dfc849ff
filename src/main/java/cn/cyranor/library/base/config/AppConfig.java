/*
 * Enum singleton that reads and writes login flags under fixed keys. isLogin returns false until
 * setLogin or setLoginAndUserInfo has written the key.
 */
package cn.cyranor.library.base.config;

import com.blankj.utilcode.util.SPUtils;

/**
 * 登录状态，存在 SPUtils 默认文件中（清除用户信息时一并清除）
 */
public enum AppConfig {
    INSTANCE;

    public boolean isLogin() {
        return SPUtils.getInstance().getBoolean("SP_IS_LOGIN", false);
    }

    public void setLogin(boolean login) {
        SPUtils.getInstance().put("SP_IS_LOGIN", login);
    }

    /**
     * 登录并记录用户实名认证状态：1 未认证 2 已认证 3 审核中 4 认证失败
     */
    public void setLoginAndUserInfo(int userInfoState) {
        setLogin(true);
        SPUtils.getInstance().put("SP_USER_INFO_STATE", userInfoState);
    }
}
