/*
 * Holds one account as ApiParser.parseUserData fills it: identity (userId, userName, head,
 * phoneNumber), the token, VIP state with its end time, and progress fields exp, level, levelName
 * and today's added total with its time. parseUserData reads the fields in this declaration order
 * and stops at the first bad one. A partly filled User therefore keeps the defaults 0, false or
 * null for every later field.
 */
package com.zallavan.habit.model;

/**
 * A user account, as habit/user and the logins answer it.
 */
public class User {

    private int userId;
    private String userName;
    private String head;
    /**
     * Read from the reply's token key; null if parsing stopped at an earlier field.
     */
    private String token;
    /**
     * Filled from the reply key isVip, not vip, and read back through isVip().
     */
    private boolean vip;
    /**
     * A long read with getLong; it is stored apart from the vip flag, and nothing here checks one
     * against the other.
     */
    private long vipDeadTime;
    private String phoneNumber;
    private long lastSync;
    private long createTime;
    private int exp;
    private int todayTotalAdd;
    /**
     * Paired with todayTotalAdd; parseUserData reads the total first, then this time.
     */
    private long todayTotalAddTime;
    private int level;
    /**
     * Last field parsed, so any earlier failure leaves it null.
     */
    private String levelName;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public long getVipDeadTime() {
        return vipDeadTime;
    }

    public void setVipDeadTime(long vipDeadTime) {
        this.vipDeadTime = vipDeadTime;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public long getLastSync() {
        return lastSync;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getTodayTotalAdd() {
        return todayTotalAdd;
    }

    public void setTodayTotalAdd(int todayTotalAdd) {
        this.todayTotalAdd = todayTotalAdd;
    }

    public long getTodayTotalAddTime() {
        return todayTotalAddTime;
    }

    public void setTodayTotalAddTime(long todayTotalAddTime) {
        this.todayTotalAddTime = todayTotalAddTime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }
}
