/*
 * Plain data holder for a reply with an error code, a message and an SmsInfo carrying a phone
 * number and an SMS id, read and written through getters and setters.
 */
package com.zentevex.october.activity.qrc;

public class PayStrongValidBean {

    private String errCode;
    private String message;
    private SmsInfo smsInfo;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public SmsInfo getSmsInfo() {
        return smsInfo;
    }

    public void setSmsInfo(SmsInfo smsInfo) {
        this.smsInfo = smsInfo;
    }

    /**
     * SmsInfo is an inner class, not static, so code outside PayStrongValidBean needs an enclosing
     * instance to create one.
     */
    public class SmsInfo {

        String phoneNum;
        String smsId;

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public String getSmsId() {
            return smsId;
        }

        public void setSmsId(String smsId) {
            this.smsId = smsId;
        }
    }
}
