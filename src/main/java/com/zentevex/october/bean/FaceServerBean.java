/*
 * Holds one face record: an id, a face string, a face id, a face library id, a user type, an image
 * format, a creation time, two double values and a status. Fields are declared between their
 * setters, and the getters for the later fields come at the end.
 */
package com.zentevex.october.bean;

public class FaceServerBean{
    private String _id;
    /**
     * firstValue and normalValue are doubles. Nothing here checks their range or how they relate.
     */
    private double firstValue ;
    private double normalValue ;
    private int status ;

    public void setFirstValue(double firstValue) {
        this.firstValue = firstValue;
    }

    public double getFirstValue() {
        return firstValue;
    }

    public void setNormalValue(double normalValue) {
        this.normalValue = normalValue;
    }

    public double getNormalValue() {
        return normalValue;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * The face data is kept as a plain String. Nothing here encodes or decodes it.
     */
    private String face;

    public void setFace(String face) {
        this.face = face;
    }
    private String faceid ;

    public void setFaceid(String faceid) {
        this.faceid = faceid;
    }
    /**
     * This id is an int, while the other ids in this class are strings.
     */
    private int facelibid ;

    public void setFacelibid(int facelibid) {
        this.facelibid = facelibid;
    }
    private String usertype ;

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }
    private String imageFormat ;

    public void setImageFormat(String imageFormat) {
        this.imageFormat = imageFormat;
    }
    /**
     * A long with no unit conversion here. The class stores and returns it as given.
     */
    private long createtime ;

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String get_id() {
        return _id;
    }

    public String getFace() {
        return face;
    }

    public String getFaceid() {
        return faceid;
    }

    public int getFacelibid() {
        return facelibid;
    }

    public String getUsertype() {
        return usertype;
    }

    public String getImageFormat() {
        return imageFormat;
    }

    public long getCreatetime() {
        return createtime;
    }
}
