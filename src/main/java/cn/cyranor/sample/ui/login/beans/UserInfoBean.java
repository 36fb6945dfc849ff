/*
 * Gson-parsed response for the user info request. status and msg describe the call, and response
 * carries the user's id, phone, real name and verification status.
 */
package cn.cyranor.sample.ui.login.beans;

/**
 * 个人信息
 */
public class UserInfoBean {
    private int status;
    private String msg;
    private ResponseBean response;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public ResponseBean getResponse() {
        return response;
    }

    /**
     * The nested status is the verification state, separate from the outer status of the request.
     */
    public static class ResponseBean {
        private long id;
        private String phone;
        private String realName;
        /**
         * 实名认证：-1 未认证 0 审核中 1 已认证 -99 认证失败
         */
        private int status;

        public long getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public String getRealName() {
            return realName;
        }

        public int getStatus() {
            return status;
        }
    }
}
