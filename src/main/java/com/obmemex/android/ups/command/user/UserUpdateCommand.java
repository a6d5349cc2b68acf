/*
 * Bean for a profile-update request: a type value plus the figure, gender, birthday, nick name and
 * true name fields, each read and written through plain getters and setters.
 */
package com.obmemex.android.ups.command.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 修改个人信息的命令对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserUpdateCommand {

    /**
     * Unset int fields default to 0 and unset strings to null. UpsApiTest shows these fields
     * reaching the request's query string, e.g. trueName=t.
     */
    private int type;
    private String figure;
    private int gender;
    private String birthday;
    private String nickName;
    private String trueName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFigure() {
        return figure;
    }

    public void setFigure(String figure) {
        this.figure = figure;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }
}
