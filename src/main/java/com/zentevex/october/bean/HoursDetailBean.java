/*
 * Carries one detail record inside an envelope of data, errCode and message; DataBean holds the
 * record's volunteer, activity, sign-in, sign-out, authorisation and offset fields with plain
 * accessors. Nothing is computed or checked, so whatever a setter receives is exactly what the
 * matching getter returns.
 */
package com.zentevex.october.bean;

public class HoursDetailBean {

    private DataBean data;
    private String errCode;
    private String message;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Mixes primitive and String fields: the long, double and int fields read 0 when never set, so
     * an unset sign-in time looks the same as a stored 0, whereas the String fields read null.
     */
    public static class DataBean {
        private String volunteerid;
        private String volunteername;
        /**
         * _id keeps its underscore, and its accessors are named get_id and set_id to match.
         */
        private String _id;
        private String activityid;
        private String activityname;
        /**
         * signintime and signouttime are longs while authtime and offsetTime are Strings, so the
         * two kinds of time cannot be compared without converting one side first.
         */
        private long signintime;
        private long signouttime;
        private String authstatus;
        private String reason;
        private String authtime;
        private String authuserid;
        private String authusername;
        /**
         * value is a double, and adding such values can show binary rounding, for example 0.1 +
         * 0.2 gives 0.30000000000000004 rather than 0.3.
         */
        private double value;
        /**
         * offsettotal is a String while value is a double, so combining the two means parsing
         * offsettotal first.
         */
        private String offsettotal;
        /**
         * isface is an int rather than a boolean, so any integer can be stored, and 0 is also what
         * an unset record reports.
         */
        private int isface;
        private String authreason;
        private String offsetTime;
        private String offsetReason;
        /**
         * is_evaluate is a String flag compared as text; evaluate_id is a separate field, and
         * nothing here keeps the two consistent.
         */
        private String is_evaluate;
        private String evaluate_id;
        private String sourcekey;

        public String getSourcekey() {
            return sourcekey;
        }

        public void setSourcekey(String sourcekey) {
            this.sourcekey = sourcekey;
        }

        public String getOffsetTime() {
            return offsetTime;
        }

        public void setOffsetTime(String offsetTime) {
            this.offsetTime = offsetTime;
        }

        public String getOffsetReason() {
            return offsetReason;
        }

        public void setOffsetReason(String offsetReason) {
            this.offsetReason = offsetReason;
        }

        public String getEvaluate_id() {
            return evaluate_id;
        }

        public void setEvaluate_id(String evaluate_id) {
            this.evaluate_id = evaluate_id;
        }

        public String getIs_evaluate() {
            return is_evaluate;
        }

        public void setIs_evaluate(String is_evaluate) {
            this.is_evaluate = is_evaluate;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getVolunteerid() {
            return volunteerid;
        }

        public void setVolunteerid(String volunteerid) {
            this.volunteerid = volunteerid;
        }

        public String getVolunteername() {
            return volunteername;
        }

        public void setVolunteername(String volunteername) {
            this.volunteername = volunteername;
        }

        public String getActivityid() {
            return activityid;
        }

        public void setActivityid(String activityid) {
            this.activityid = activityid;
        }

        public String getActivityname() {
            return activityname;
        }

        public void setActivityname(String activityname) {
            this.activityname = activityname;
        }

        public long getSignintime() {
            return signintime;
        }

        public void setSignintime(long signintime) {
            this.signintime = signintime;
        }

        public long getSignouttime() {
            return signouttime;
        }

        /**
         * Accepts any long, including one below signintime; no order between sign-in and sign-out
         * is enforced.
         */
        public void setSignouttime(long signouttime) {
            this.signouttime = signouttime;
        }

        public String getAuthstatus() {
            return authstatus;
        }

        public void setAuthstatus(String authstatus) {
            this.authstatus = authstatus;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getAuthtime() {
            return authtime;
        }

        public void setAuthtime(String authtime) {
            this.authtime = authtime;
        }

        public String getAuthuserid() {
            return authuserid;
        }

        public void setAuthuserid(String authuserid) {
            this.authuserid = authuserid;
        }

        public String getAuthusername() {
            return authusername;
        }

        public void setAuthusername(String authusername) {
            this.authusername = authusername;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        public String getOffsettotal() {
            return offsettotal;
        }

        public void setOffsettotal(String offsettotal) {
            this.offsettotal = offsettotal;
        }

        public int getIsface() {
            return isface;
        }

        public void setIsface(int isface) {
            this.isface = isface;
        }

        public String getAuthreason() {
            return authreason;
        }

        public void setAuthreason(String authreason) {
            this.authreason = authreason;
        }
    }
}
