/*
 * Holds one recruitment entry: title, image, address parts, recruit and sign-up figures, a time
 * window, engagement figures, status flags, a department and coordinates. Unlike the other beans
 * in this package, it has no errCode, message or nested types, so it describes a single record
 * rather than a response. Every field is a String, stored and returned unchanged.
 */
package com.zentevex.october.bean;

public class MapRecruitBean {

    private String id;
    private String title;
    private String thumb;
    private String province;
    private String city;
    private String county;
    private String detailaddress;
    /**
     * recruit_people and signup_people are Strings, so any numeric comparison between them needs
     * parsing first. Integer.parseInt("30") gives 30, while a null field makes Integer.parseInt
     * throw NumberFormatException.
     */
    private String recruit_people;
    private String signup_people;
    /**
     * The start and finish times are Strings with no format enforced, so nothing here checks that
     * the finish comes after the start.
     */
    private String recruit_start_time;
    private String recruit_finish_time;
    /**
     * distance is kept as text, so sorting entries by it as Strings puts "10" before "9"; numeric
     * order needs parsing.
     */
    private String distance;
    /**
     * is_finish, is_signup and deptIsConfirm are String flags, not booleans, so any value is
     * accepted and checks must compare text.
     */
    private String is_finish;
    /**
     * like_num, follow_num, share_num and read_num are likewise Strings with no non-negative
     * check, and their setters accept any text.
     */
    private String like_num;
    private String follow_num;
    private String share_num;
    private String read_num;
    private String deptIsConfirm;
    private String is_signup;
    private String signupType;
    private String deptid;
    /**
     * Longitude and latitude are Strings: Double.parseDouble turns "120.5" into 120.5 but throws
     * NullPointerException when the field is null.
     */
    private String earth_lng;
    private String earth_lat;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getRecruit_people() {
        return recruit_people;
    }

    public void setRecruit_people(String recruit_people) {
        this.recruit_people = recruit_people;
    }

    public String getSignup_people() {
        return signup_people;
    }

    public void setSignup_people(String signup_people) {
        this.signup_people = signup_people;
    }

    public String getRecruit_start_time() {
        return recruit_start_time;
    }

    public void setRecruit_start_time(String recruit_start_time) {
        this.recruit_start_time = recruit_start_time;
    }

    public String getRecruit_finish_time() {
        return recruit_finish_time;
    }

    public void setRecruit_finish_time(String recruit_finish_time) {
        this.recruit_finish_time = recruit_finish_time;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(String is_finish) {
        this.is_finish = is_finish;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(String follow_num) {
        this.follow_num = follow_num;
    }

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    public String getRead_num() {
        return read_num;
    }

    public void setRead_num(String read_num) {
        this.read_num = read_num;
    }

    public String getIs_signup() {
        return is_signup;
    }

    public void setIs_signup(String is_signup) {
        this.is_signup = is_signup;
    }

    public String getDetailaddress() {
        return detailaddress;
    }

    public void setDetailaddress(String detailaddress) {
        this.detailaddress = detailaddress;
    }

    public String getSignupType() {
        return signupType;
    }

    public void setSignupType(String signupType) {
        this.signupType = signupType;
    }

    public String getDeptid() {
        return deptid;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }

    public String getDeptIsConfirm() {
        return deptIsConfirm;
    }

    public void setDeptIsConfirm(String deptIsConfirm) {
        this.deptIsConfirm = deptIsConfirm;
    }

    public String getEarth_lng() {
        return earth_lng;
    }

    public void setEarth_lng(String earth_lng) {
        this.earth_lng = earth_lng;
    }

    public String getEarth_lat() {
        return earth_lat;
    }

    public void setEarth_lat(String earth_lat) {
        this.earth_lat = earth_lat;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
