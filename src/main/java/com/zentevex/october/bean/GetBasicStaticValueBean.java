/*
 * Holds a response with a string errCode and a single string value.
 */
package com.zentevex.october.bean;

public class GetBasicStaticValueBean {

    /**
     * errCode : 0
     */

    private String errCode;
    /**
     * Returned exactly as set; it is not parsed.
     */
    private String value;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
