/*
 * Mutable bean carrying an error code string and a value string; both stay null until their
 * setters are called.
 */
package com.zentevex.october;

public class BaseBeanCodeAndValue {

    private String errCode;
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
