/*
 * Turns a count of seconds into a clock string. Each of hours, minutes and seconds is zero-padded
 * to two digits, and the hours part is dropped when it is zero, so the result is either mm:ss or
 * hh:mm:ss.
 */
package com.obdera.dlplayer.util;

public class TimeUtil {

    public static String getString(int time){
        StringBuffer buffer=new StringBuffer();
        StringBuffer hourbuffer=new StringBuffer();
        StringBuffer minutebuffer=new StringBuffer();
        StringBuffer secondbuffer=new StringBuffer();
        int minutes=0;
        int second=time;
        // Seconds carry into minutes and then minutes into hours. For example, 3725 gives 62
        // minutes 5 seconds, then 1 hour 2 minutes, so "01:02:05"; 125 gives "02:05".
        if(second>=60){

            minutes=second/60;
            second=second%60;

        }
        int hour=0;
        if(minutes>=60){
            hour=minutes/60;
            minutes=minutes%60;
        }
        if(hour<10){
            hourbuffer.append("0").append(String.valueOf(hour));
        }else {
            hourbuffer.append(String.valueOf(hour));
        }
        if(minutes<10){
            minutebuffer.append("0").append(String.valueOf(minutes));
        }else {
            minutebuffer.append(String.valueOf(minutes));
        }
        if(second<10){
            secondbuffer.append("0").append(String.valueOf(second));
        }else {
            secondbuffer.append(String.valueOf(second));
        }
        if("00".equals(hourbuffer.toString())){
            buffer.append(minutebuffer).append(":").append(secondbuffer);
        }else {
            buffer.append(hourbuffer).append(":").append(minutebuffer).append(":").append(secondbuffer);

        }

        return buffer.toString();
    }
}
