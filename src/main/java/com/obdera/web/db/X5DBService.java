/*
 * Reads and writes the intercept_url table through X5DBHelper. insertType stores each type and URL
 * pair once, getIntercept returns every row, and delete empties the table.
 */
package com.obdera.web.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.web.entity.X5UrlIntercept;

import java.util.ArrayList;
import java.util.List;

public class X5DBService {

    public static void insertType(X5UrlIntercept x5UrlIntercept){
        ContentValues values = new ContentValues();
        values.put("type",x5UrlIntercept.getType());
        values.put("typeUrl",x5UrlIntercept.getTypeUrl());

        String selection = "type = ? and typeUrl= ?";
        String[] selectionArgs = {x5UrlIntercept.getType(), x5UrlIntercept.getTypeUrl()};
        // Works as an upsert. The update matches only rows with the same type and typeUrl, so a
        // nonzero count means the pair is already stored, and a count of zero falls through to
        // insert. Calling this twice with type "a" and URL "u" leaves one row.
        int count = X5DBHelper.getInstance().update("intercept_url", values, selection, selectionArgs);
        if (0 >= count) {
            X5DBHelper.getInstance().insert("intercept_url",null,values);
        }
    }

    public static List<X5UrlIntercept> getIntercept(){
        Cursor cursor = X5DBHelper.getInstance().rawQuery("select * from intercept_url", null);

        List<X5UrlIntercept> x5UrlInterceptList = new ArrayList<>();
        // A null cursor gives an empty list, not null.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                X5UrlIntercept x5UrlIntercept = new X5UrlIntercept();
                x5UrlIntercept.setType(cursor.getString(cursor.getColumnIndex("type")));
                x5UrlIntercept.setTypeUrl(cursor.getString(cursor.getColumnIndex("typeUrl")));
                x5UrlInterceptList.add(x5UrlIntercept);
            }
            cursor.close();
        }
        return x5UrlInterceptList;
    }


    public static void delete(){
        X5DBHelper.getInstance().execSQL("delete from intercept_url", null);
    }

}
