/*
 * Holds one image for a comparison request: its format and its data, which Gson serializes as the
 * type and data keys.
 */
package com.zentevex.october.face.pingan;

public class Photo {
    public String type;//Photo 类型
    public String data;

    public Photo(String type, String data) {
        this.type = type;
        this.data = data;
    }

    public String getName() {
        return type;
    }

    public void setName(String name) {
        this.type = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
