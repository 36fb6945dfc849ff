/*
 * Gson-parsed response of the update check. code is the result status, and data holds the latest
 * version, its download URL, the release notes and the forced-update flag.
 */
package cn.cyranor.sample.ui.tab4_me.m_me.beans;

/**
 * 版本更新
 */
public class UpdateBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String appVersion;
        /**
         * 2 强制更新
         */
        private int isForcedUpdate;
        private String appUrl;
        private String updateRemark;

        public String getAppVersion() {
            return appVersion;
        }

        /**
         * Compare the result with 2 to detect a forced update; this class does not interpret any
         * other value.
         */
        public int getIsForcedUpdate() {
            return isForcedUpdate;
        }

        public String getAppUrl() {
            return appUrl;
        }

        public String getUpdateRemark() {
            return updateRemark;
        }
    }
}
