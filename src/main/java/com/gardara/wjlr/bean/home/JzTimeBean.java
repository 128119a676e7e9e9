package com.gardara.wjlr.bean.home;

/**
 * One slot of reserve_time.php's timelist; isfull is "1" when the slot is booked.
 */
public class JzTimeBean {
    String starttime;
    String endtime;
    String isfull;

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getIsfull() {
        return isfull;
    }
}
