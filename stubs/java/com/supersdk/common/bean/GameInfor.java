/*
 * Stand-in for the SuperSDK sign-in and billing SDK's GameInfor: the role data a game reports; each
 * value is kept in a public field so a run can read back what the SDK was handed.
 */
package com.supersdk.common.bean;

public class GameInfor {
    public String service_name;
    public String service_id;
    public String role_id;
    public String role_name;
    public String role_level;
    public String describe;
    public String money;
    public String experience;
    public String vip;
    public String partyName;
    public String role_time;
    public String role_type;

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRole_time(String role_time) {
        this.role_time = role_time;
    }

    public void setRole_type(String role_type) {
        this.role_type = role_type;
    }
}
