/*
 * Plain holder of one day's figures, each kept as a string with no parsing or checking, so callers
 * must convert them before doing arithmetic. Every field stays null until its setter runs.
 */
package com.college.courier.bean;

public class WorkDetail {
    private String day;
    private String ruku_cnt;
    private String rugui_cnt;
    private String ruguojia_cnt;
    private String time_len;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getRuku_cnt() {
        return ruku_cnt;
    }

    public void setRuku_cnt(String ruku_cnt) {
        this.ruku_cnt = ruku_cnt;
    }

    public String getRugui_cnt() {
        return rugui_cnt;
    }

    public void setRugui_cnt(String rugui_cnt) {
        this.rugui_cnt = rugui_cnt;
    }

    public String getRuguojia_cnt() {
        return ruguojia_cnt;
    }

    public void setRuguojia_cnt(String ruguojia_cnt) {
        this.ruguojia_cnt = ruguojia_cnt;
    }

    public String getTime_len() {
        return time_len;
    }

    public void setTime_len(String time_len) {
        this.time_len = time_len;
    }
}
