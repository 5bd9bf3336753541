/*
 * Carries one face comparison request: the request id, the id of the stored base photo, device
 * info and the two photos to compare. FaceComparisonService builds it and Gson serializes it, so
 * these snake_case field names become the JSON keys that are sent.
 */
package com.zentevex.october.face.pingan;

/**
 * 智能人脸比对 实体类
 */

public class ComparisonRequestEntity {

    /**
     * 请求的唯一标识号
     */
    private String request_id;


    /**
     * 系统底板照的唯一标识值
     */
    private String person_id;

    /**
     * 请求的设备信息
     */
    private Device device;

    /**
     * 人脸图片1数据信息
     */
    private Photo file1;

    /**
     * 人脸图片2数据信息
     */
    private Photo file2;

    /**
     * Stores each argument as given, with no checks; Gson leaves null fields out of its default
     * output, so a null argument drops that key from the request body.
     */
    public ComparisonRequestEntity(String request_id, String person_id, Device device, Photo file1, Photo file2) {
        this.request_id = request_id;
        this.person_id = person_id;
        this.device = device;
        this.file1 = file1;
        this.file2 = file2;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Photo getFile1() {
        return file1;
    }

    public void setFile1(Photo file1) {
        this.file1 = file1;
    }

    public Photo getFile2() {
        return file2;
    }

    public void setFile2(Photo file2) {
        this.file2 = file2;
    }
}
