/*
 * Models a response carrying errCode, message and a nested DataBean of account security flags. The
 * Javadoc sample above shows the expected JSON shape. errCode is kept as a string, and each flag
 * is an int.
 */
package com.zentevex.october.bean;

public class AccountSecurityBean {

    /**
     * errCode : 0
     * data : {"isMobileBind":1,"isDeviceCheck":1,"isSimplePassword":1,"isPayPasswordFree":1,"status":1}
     * message : 获取成功
     */

    private String errCode;
    /**
     * Holds the payload. It stays null until setData is called.
     */
    private DataBean data;
    private String message;

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing AccountSecurityBean
     * instance. Each int flag is 0 until it is set. The sample in the Javadoc uses 1 for every
     * flag.
     */
    public class DataBean {
        /**
         * isMobileBind : 1
         * isDeviceCheck : 1
         * isSimplePassword : 1
         * isPayPasswordFree : 1
         * status : 1
         */

        private int isMobileBind;
        private int isDeviceCheck;
        private int isSimplePassword;
        private int isPayPasswordFree;
        private int status;
        /**
         * This field is not in the sample payload above. Like the others, it reads 0 when never
         * set.
         */
        private int mobileLogin;

        public int getMobileLogin() {
            return mobileLogin;
        }

        public void setMobileLogin(int mobileLogin) {
            this.mobileLogin = mobileLogin;
        }

        public int getIsMobileBind() {
            return isMobileBind;
        }

        public void setIsMobileBind(int isMobileBind) {
            this.isMobileBind = isMobileBind;
        }

        public int getIsDeviceCheck() {
            return isDeviceCheck;
        }

        public void setIsDeviceCheck(int isDeviceCheck) {
            this.isDeviceCheck = isDeviceCheck;
        }

        public int getIsSimplePassword() {
            return isSimplePassword;
        }

        public void setIsSimplePassword(int isSimplePassword) {
            this.isSimplePassword = isSimplePassword;
        }

        public int getIsPayPasswordFree() {
            return isPayPasswordFree;
        }

        public void setIsPayPasswordFree(int isPayPasswordFree) {
            this.isPayPasswordFree = isPayPasswordFree;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
