/*
 * Holds the same five security flags as AccountSecurityBean.DataBean, without mobileLogin, as a
 * standalone class. The Javadoc shows the expected sample values. Each int reads 0 until its
 * setter is called.
 */
package com.zentevex.october.bean;

public class AccountSecurityStatus {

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
    /**
     * Like the four flags above, status has the value 1 in the sample.
     */
    private int status;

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
