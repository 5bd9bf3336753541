package com.zentevex.october.face.pingan;

/**
 * The device part of a face comparison request, serialized by Gson beside the two photos.
 */
public class Device {
    public String id;//设备编号
    public String ip;
    public String type;//设备类型

    public Device(String id, String ip, String type) {
        this.id = id;
        this.ip = ip;
        this.type = type;
    }
}
