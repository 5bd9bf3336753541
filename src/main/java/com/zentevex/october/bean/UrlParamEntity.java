package com.zentevex.october.bean;

/**
 * 跳转附加参数，carried in CommonContentBean as url_param.
 */
public class UrlParamEntity {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
