/*
 * Holds one server message result: an error code, a message text and an optional nested record
 * about an object and an activity. Every field is set and read through plain accessors with no
 * checks. A field stays null until its setter is called.
 */
package com.zentevex.october.bean;

public class SystemMessageBean {


    private String errCode;
    private String message;
    /**
     * Null until setSysmessage is called; nothing in this class creates the nested record.
     */
    private SysmessageEntity sysmessage;

    public void setSysmessage(SysmessageEntity sysmessage) {
        this.sysmessage = sysmessage;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public SysmessageEntity getSysmessage() {
        return sysmessage;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Flat record whose six fields are all kept as strings exactly as supplied, including the
     * creation time, which is not parsed or validated here.
     */
    public static class SysmessageEntity {
        private String _id;
        private String objectid;
        private String activityid;
        private String objectname;
        private String activityname;
        private String createtime;

        public void set_id(String _id) {
            this._id = _id;
        }

        public void setObjectid(String objectid) {
            this.objectid = objectid;
        }

        public void setActivityid(String activityid) {
            this.activityid = activityid;
        }

        public void setObjectname(String objectname) {
            this.objectname = objectname;
        }

        public void setActivityname(String activityname) {
            this.activityname = activityname;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String get_id() {
            return _id;
        }

        public String getObjectid() {
            return objectid;
        }

        public String getActivityid() {
            return activityid;
        }

        public String getObjectname() {
            return objectname;
        }

        public String getActivityname() {
            return activityname;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
