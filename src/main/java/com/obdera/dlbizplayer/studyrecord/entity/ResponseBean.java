/*
 * Has only getters; until its fields are filled, getCode returns 0 and getMsg returns null.
 */
package com.obdera.dlbizplayer.studyrecord.entity;

/*
 *  学习记录接口返回实体类，code 为 1 表示成功
 */
public class ResponseBean {

    private int code;

    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ResponseBean{code=" + code + ", msg='" + msg + "'}";
    }
}
