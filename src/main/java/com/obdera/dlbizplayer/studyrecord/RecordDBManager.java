/*
 * Stores and reads two kinds of learning data in the SQLite tables named by StudyRecordDBConfig:
 * study records (one JSON blob per user, courseware and video, tagged with a guid and time) and
 * play records (the next start position per user, subject, courseware and video). All work goes
 * through the insert, update, delete and rawQuery helpers inherited from DatabaseUtil, on the
 * writable database that OpenDataBase takes from the StudyRecordDBOpenHelper singleton. Single-row
 * writes try an update first and insert only when no row matched. Batch writes run inside a
 * database transaction so a failed item rolls the batch back. The list and map readers return
 * null, not an empty collection, when nothing matches.
 */
package com.obdera.dlbizplayer.studyrecord;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.obdera.dlbizplayer.studyrecord.StudyRecordDBConfig.PlayRecordKeys;
import com.obdera.dlbizplayer.studyrecord.entity.PlayRecordKeyItem;
import com.obdera.dlbizplayer.studyrecord.entity.RecordKeyItem;
import com.obdera.dlconfig.util.db.DatabaseUtil;
import com.obdera.dlconfig.util.utils.StringUtil;
import com.obdera.player.util.LogUtil;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordDBManager extends DatabaseUtil {

    private static final String TAG = "RecordDBManager";

    private RecordDBManager() {
        super();
    }

    /**
     * Returns the one shared instance; the holder class is loaded on first call, so the manager is
     * built lazily and the JVM's class initialisation makes that construction happen once even
     * with concurrent callers.
     */
    public static RecordDBManager getInstance() {
        return RecordDBUtilHolder.RECORD_DB_MANAGER;
    }

    private static class RecordDBUtilHolder {
        private static final RecordDBManager RECORD_DB_MANAGER = new RecordDBManager();
    }

    @Override
    public void OpenDataBase() {
        // Fills the inherited database field with the helper's writable database, which also
        // creates both tables on first open through the helper's onCreate.
        database = StudyRecordDBOpenHelper.getInstance().getWritableDatabase();
    }

    /**
     * Serialises play records into a root object whose "history" array holds one object per
     * record, in list order, with the six keys listed below.
     */
    static String playRecordsToJson(List<PlayRecordKeyItem> playRecordsList) {
        //  {"history":[{
        //      "uid":       用户id
        //      "cwareid":   讲义id
        //      "videoid":   视频id
        //      "nextBegineTime": 下次开始的时间
        //      "updateTime":     更新时间
        //      "cwareUrl":       讲义的链接地址
        //  }]}
        if (playRecordsList == null) {
            // A null list gives an empty string rather than JSON, so getUpdatePlayRecord attaches
            // "" when no unsynced rows were found, because selectPlayRecordList returns null for
            // no rows.
            return "";
        }
        JSONObject rootObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < playRecordsList.size(); i++) {
            try {
                PlayRecordKeyItem playRecordKeyItem = playRecordsList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", playRecordKeyItem.getUid());
                jsonObject.put("cwareid", playRecordKeyItem.getCwareId());
                jsonObject.put("videoid", playRecordKeyItem.getVideoId());
                jsonObject.put("nextBegineTime", playRecordKeyItem.getNextBeginTime());
                jsonObject.put("updateTime", playRecordKeyItem.getUpdateTime());
                jsonObject.put("cwareUrl", playRecordKeyItem.getCwareUrl());
                jsonArray.put(i, jsonObject);
                // "history" is only added inside the loop, so an empty list serialises as "{}"
                // with no history key; for a two-item list the key is set twice to the same array,
                // which is harmless.
                rootObject.put("history", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rootObject.toString();
    }

    /**
     * Turns each value into bind-argument text; a null element becomes the four-letter text "null"
     * through String.valueOf, so the query compares against that text instead of passing a null
     * bind value.
     */
    private static String[] toWhereArgs(String... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /**
     * Returns false at the first null or zero-length value, and true for no values at all.
     */
    private boolean checkStrValuesNotEmpty(String... values) {
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }

    void deleteStudyRecord(String guid) {
        // An empty or null guid is a no-op, so a bare delete with no usable key never reaches the
        // table.
        if (StringUtil.isEmpty(guid)) {
            return;
        }
        delete(
                StudyRecordDBConfig.STUDY_RECORD
                , StudyRecordDBConfig.Keys.GUID + " = ?"
                , new String[]{guid}
        );
    }

    private String getCursorStr(Cursor cursor, String key) {
        // If the column is not in the result, getColumnIndex gives -1 and getString throws; the
        // select methods catch that inside their try blocks.
        return cursor.getString(cursor.getColumnIndex(key));
    }

    /**
     * Saves a study record and returns the guid and time under which it is now stored, so the
     * caller can pass them back on the next save to update the same row. Returns null when any of
     * uid, cwareID or videoID is empty.
     */
    StudyRecordUpdateResult updateStudyRecord(String uid, String cwareID, String videoID, String playRecordJson, String guid, String timeStamp) {
        if (!checkStrValuesNotEmpty(uid, cwareID, videoID)) {
            LogUtil.w(TAG, "updateStudyRecord: !checkStrValuesNotEmpty(uid, cwareID, videoID)");
            return null;
        }
        ContentValues value = new ContentValues();
        value.put(StudyRecordDBConfig.Keys.UID, uid);
        value.put(StudyRecordDBConfig.Keys.CWARE_ID, cwareID);
        value.put(StudyRecordDBConfig.Keys.VIDEO_ID, videoID);
        value.put(StudyRecordDBConfig.Keys.RECORD_JSON, playRecordJson);
        String time = System.currentTimeMillis() + "";
        final String uuid = UUID.randomUUID().toString();

        // Without both a guid and a timestamp the record is treated as new: it gets a fresh random
        // UUID and the current time in milliseconds as text, e.g. "1700000000000", and the pair is
        // returned for later updates.
        if (!checkStrValuesNotEmpty(guid, timeStamp)) {
            LogUtil.d(TAG, "updateStudyRecord: !checkStrValuesNotEmpty(guid, timeStamp)");
            value.put(StudyRecordDBConfig.Keys.GUID, uuid);
            value.put(StudyRecordDBConfig.Keys.TIME, time);
            long id = insert(StudyRecordDBConfig.STUDY_RECORD, null, value);
            LogUtil.i(TAG, "updateStudyRecord !checkStrValuesNotEmpty(guid, timeStamp) : inserted --> " + id);
            return new StudyRecordUpdateResult(uuid, time);
        }

        value.put(StudyRecordDBConfig.Keys.GUID, guid);
        value.put(StudyRecordDBConfig.Keys.TIME, timeStamp);
        // The row is matched on all five of uid, courseware, video, guid and time, so a changed
        // guid or time matches nothing.
        int flag = update(StudyRecordDBConfig.STUDY_RECORD, value,
                StudyRecordDBConfig.Keys.UID + "= ? and "
                        + StudyRecordDBConfig.Keys.CWARE_ID + "= ? and "
                        + StudyRecordDBConfig.Keys.VIDEO_ID + "= ? and "
                        + StudyRecordDBConfig.Keys.GUID + "= ? and "
                        + StudyRecordDBConfig.Keys.TIME + "= ?",
                new String[]{uid, cwareID, videoID, guid, timeStamp});
        boolean isUpdateSuccessful = flag > 0;
        StudyRecordUpdateResult updateResult = new StudyRecordUpdateResult(guid, timeStamp);
        // When no row matched, the values are inserted under the caller's guid and time, so the
        // result is the same pair in both cases.
        if (!isUpdateSuccessful) {
            long id = insert(StudyRecordDBConfig.STUDY_RECORD, null, value);
            LogUtil.i(TAG, "updateStudyRecord: !isUpdate inserted--> " + id);
        }
        return updateResult;
    }

    /**
     * 获得所有的学习记录
     */
    LinkedHashMap<String, RecordKeyItem> getStudyRecordMap() {
        // Reads at most the first 100 rows, in whatever order SQLite returns them without ORDER
        // BY.
        Cursor cursor = rawQuery("SELECT * FROM " + StudyRecordDBConfig.STUDY_RECORD + " LIMIT 0,100", null);
        LinkedHashMap<String, RecordKeyItem> hashMap = null;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // The map is only created when there are rows, so an empty table or a null cursor
                // makes the method return null.
                hashMap = new LinkedHashMap<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    String guid = getCursorStr(cursor, StudyRecordDBConfig.Keys.GUID);
                    String uid = getCursorStr(cursor, StudyRecordDBConfig.Keys.UID);
                    String cwareID = getCursorStr(cursor, StudyRecordDBConfig.Keys.CWARE_ID);
                    String videoID = getCursorStr(cursor, StudyRecordDBConfig.Keys.VIDEO_ID);
                    String timeStamp = getCursorStr(cursor, StudyRecordDBConfig.Keys.TIME);
                    String playRecordJson = getCursorStr(cursor, StudyRecordDBConfig.Keys.RECORD_JSON);
                    //新建一个实体
                    RecordKeyItem item = new RecordKeyItem(guid, uid, cwareID, videoID, playRecordJson);
                    item.setTime(timeStamp);
                    // Keyed by guid: a second row with the same guid replaces the first row's item
                    // but keeps the first one's place in the LinkedHashMap's order.
                    hashMap.put(guid, item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Closing sits after the try so it also runs when reading a row throws, since the catch
        // does not rethrow.
        if (cursor != null) {
            cursor.close();
        }
        return hashMap;
    }

    /*
     * 以上方法为学习记录method， 以下方法为播放记录method
     */

    /**
     * 更新播放记录
     */
    public boolean updatePlayRecordItem(PlayRecordKeyItem playRecordKeyItem) {
        // Writes one play record: update the row matching its four ids, and insert a new row only
        // if none matched, which keeps one row per user, subject, courseware and video.
        if (playRecordKeyItem == null)
            return false;
        String eduSubjectID = playRecordKeyItem.getEduSubjectID();// 课程id
        String cwareId = playRecordKeyItem.getCwareId();// 讲义id
        String videoId = playRecordKeyItem.getVideoId();// 视频id
        String uid = playRecordKeyItem.getUid();// 用户id

        String whereClause = PlayRecordKeys.EDU_SUBJECT_ID + " = ?" + " and "
                + PlayRecordKeys.CWARE_ID + " = ?" + " and "
                + PlayRecordKeys.VIDEO_ID + " = ?" + " and " +
                PlayRecordKeys.UID + " = ?";
        String[] whereArgs = new String[]{eduSubjectID, cwareId, videoId,
                uid};
        boolean isUpdate;
        ContentValues contentValues = new ContentValues();
        contentValues.put(PlayRecordKeys.UID, playRecordKeyItem.getUid());
        contentValues.put(PlayRecordKeys.CWARE_ID, playRecordKeyItem.getCwareId());
        contentValues.put(PlayRecordKeys.VIDEO_ID, playRecordKeyItem.getVideoId());
        contentValues.put(PlayRecordKeys.CWAREURL, playRecordKeyItem.getCwareUrl());
        // An empty updateTime is replaced by the current date from DLRecordModel.getDateString, so
        // every stored row has an update time to sort on.
        contentValues.put(PlayRecordKeys.UPDATETIME, TextUtils.isEmpty(playRecordKeyItem.getUpdateTime()) ?
                DLRecordModel.getDateString(new Date()) : playRecordKeyItem.getUpdateTime());
        //如果用户一直看同一视频，插入只有一条数据
        contentValues.put(PlayRecordKeys.NEXTBEGINTIME, playRecordKeyItem.getNextBeginTime());
        contentValues.put(PlayRecordKeys.SYNSTATUS, playRecordKeyItem.getSynStatus());
        contentValues.put(PlayRecordKeys.EDU_SUBJECT_ID, playRecordKeyItem.getEduSubjectID());
        contentValues.put(PlayRecordKeys.VIDEO_NAME, playRecordKeyItem.getVideoName());
        // A null courseware name is left out of the values, so an update keeps the column's stored
        // name and an insert leaves it null.
        if (playRecordKeyItem.getCwareName() != null) {
            contentValues.put(PlayRecordKeys.CWARE_NAME, playRecordKeyItem.getCwareName());
        }
        contentValues.put(PlayRecordKeys.CW_ID, playRecordKeyItem.getCwId());
        int flag = update(StudyRecordDBConfig.PLAY_RECORD, contentValues, whereClause, whereArgs);
        // isUpdate is true when the update touched no rows, i.e. when an insert is needed.
        isUpdate = flag <= 0;
        if (isUpdate) {
            long id = insert(StudyRecordDBConfig.PLAY_RECORD, null, contentValues);
            if (id > 0) {
                return true;
            }
        }
        // Result traced: update hits one row → isUpdate false → returns true; update hits none and
        // insert gives id 5 → returns true; update hits none and insert gives -1 → falls through
        // and returns !true = false.
        return !isUpdate;
    }

    /**
     * 批量插入新的播放记录
     *
     * @param lists 播放记录列表
     * @return ：成功插入true, 否则返回false
     */
    public boolean addPlayRecordList(List<PlayRecordKeyItem> lists) {
        // Inserts every item with one compiled statement and stops at the first failure; rows
        // already inserted stay unless the caller's transaction is rolled back, as in
        // deleteAndInertPlayRecord.
        if (lists == null)
            return false;
        SQLiteDatabase db = getDB();
        SQLiteStatement stmt = null;
        try {
            // Table and column names are written literally here and must stay in step with
            // StudyRecordDBConfig.
            String sql = "insert into PLAY_RECORD(uid,cwareID,videoID,cwareUrl,updateTime,nextBeginTime,synStatus,eduSubjectID,videoName,cwareName,cwID)"
                    + "values(?,?,?,?,?,?,?,?,?,?,?)";
            stmt = db.compileStatement(sql);
            for (PlayRecordKeyItem key : lists) {
                String uid = key.getUid();
                // bindString rejects a null value with an exception, so any item with a null field
                // ends the batch in the catch below and the method returns false.
                stmt.bindString(1, uid);
                String cwareId = key.getCwareId();// 讲义id
                stmt.bindString(2, cwareId);
                String videoId = key.getVideoId();// 视频id
                stmt.bindString(3, videoId);
                String cwareUrl = key.getCwareUrl();// url
                stmt.bindString(4, cwareUrl);
                String updateTime = key.getUpdateTime();// 更新时间
                stmt.bindString(5, updateTime);
                String nextBeginTime = key.getNextBeginTime();// 下次播放的开始时间
                stmt.bindString(6, nextBeginTime);
                String synStatus = key.getSynStatus();// 是否同步到服务器，0不同步；1同步
                stmt.bindString(7, synStatus);
                String eduSubjectID = key.getEduSubjectID();// 科目ID
                stmt.bindString(8, eduSubjectID);
                String videoName = key.getVideoName();// 视频名称
                stmt.bindString(9, videoName);
                String cwareName = key.getCwareName(); //讲义名称
                stmt.bindString(10, cwareName);
                String cwId = key.getCwId();
                stmt.bindString(11, cwId);
                long id = stmt.executeInsert();
                // A negative row id means SQLite rejected the insert; the rest of the list is
                // skipped.
                if (id < 0) {
                    return false;
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.e(TAG, "addPlayRecordList批量添加失败,原因为:" + ex.getMessage());
            return false;
        } finally {
            if (stmt != null) {
                // The statement is closed in finally so it is released on success, early return
                // and exception alike.
                stmt.close();
            }
        }
    }

    /**
     * 删除指定的播放记录
     *
     * @param whereClause : 过滤条件
     */
    public boolean deletePlayRecord(String whereClause) {
        // The where clause is raw SQL with no bind arguments, so any values in it must already be
        // quoted by the caller; the result is true only if at least one row went.
        return delete(
                StudyRecordDBConfig.PLAY_RECORD
                , whereClause
                , null
        ) > 0;
    }

    /**
     * 获取播放记录列表
     *
     * @param whereClause ：查询条件
     * @return : PlayRecordKeyItem实体对象列表
     */
    public LinkedList<PlayRecordKeyItem> selectPlayRecordList(String whereClause) {
        return selectPlayRecordList(whereClause, null);
    }

    /**
     * Reads all play records matching an optional raw condition; whereArgs fill its "?" marks in
     * order.
     */
    private LinkedList<PlayRecordKeyItem> selectPlayRecordList(String whereClause, String[] whereArgs) {
        String sql = "SELECT * FROM PLAY_RECORD";
        if (whereClause != null) {
            // The condition is appended after "where" unchanged, so callers may end it with an
            // ORDER BY clause, as getLastPlayPosition and selectAllPlayRecordList do.
            sql = "SELECT * FROM PLAY_RECORD where " + whereClause;
        }
        Cursor cursor = rawQuery(sql, whereArgs);
        LinkedList<PlayRecordKeyItem> list = null;
        try {
            // No rows, a null cursor or a read failure all leave the list null, so callers must
            // check for null rather than for size 0.
            if (cursor != null && cursor.getCount() > 0) {
                list = new LinkedList<>();
                while (cursor.moveToNext()) {
                    String uid = getCursorStr(cursor, PlayRecordKeys.UID);
                    String videoID = getCursorStr(cursor, PlayRecordKeys.VIDEO_ID);
                    String cwareID = getCursorStr(cursor, PlayRecordKeys.CWARE_ID);
                    String updateTime = getCursorStr(cursor, PlayRecordKeys.UPDATETIME);
                    String nextBeginTime = getCursorStr(cursor, PlayRecordKeys.NEXTBEGINTIME);
                    String cwareUrl = getCursorStr(cursor, PlayRecordKeys.CWAREURL);
                    String synStatus = getCursorStr(cursor, PlayRecordKeys.SYNSTATUS);
                    String eduSubjectID = getCursorStr(cursor, PlayRecordKeys.EDU_SUBJECT_ID);
                    String videoName = getCursorStr(cursor, PlayRecordKeys.VIDEO_NAME);
                    String cwareName = getCursorStr(cursor, PlayRecordKeys.CWARE_NAME);
                    String cwId = getCursorStr(cursor, PlayRecordKeys.CW_ID);

                    //新建一个实体
                    PlayRecordKeyItem item = new PlayRecordKeyItem(
                            uid,
                            videoID,
                            cwareID,
                            updateTime,
                            nextBeginTime,
                            cwareUrl,
                            synStatus,
                            eduSubjectID,
                            videoName,
                            cwareName,
                            cwId
                    );
                    list.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w(TAG, "selectPlayRecordList fail because:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 获取最新的一条播放数据
     */
    public PlayRecordKeyItem selectPlayRecord(String whereClause) {
        return selectPlayRecord(whereClause, null);
    }

    /**
     * Reads the single play record with the greatest updateTime among rows matching an optional
     * raw condition, or null when none match.
     */
    private PlayRecordKeyItem selectPlayRecord(String whereClause, String[] whereArgs) {
        // updateTime is a TEXT column, so DESC sorts by text order, and LIMIT 0,1 keeps only the
        // top row; the loop below therefore runs at most once.
        String sql = "SELECT * FROM PLAY_RECORD ORDER BY updateTime DESC limit 0,1";
        if (whereClause != null) {
            sql = "SELECT * FROM PLAY_RECORD where " + whereClause + " ORDER BY updateTime DESC limit 0,1";
        }
        PlayRecordKeyItem item = null;
        Cursor cursor = rawQuery(sql, whereArgs);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                item = new PlayRecordKeyItem();
                while (cursor.moveToNext()) {
                    item.setUid(getCursorStr(cursor, PlayRecordKeys.UID));
                    item.setVideoId(getCursorStr(cursor, PlayRecordKeys.VIDEO_ID));
                    item.setCwareId(getCursorStr(cursor, PlayRecordKeys.CWARE_ID));
                    item.setUpdateTime(getCursorStr(cursor, PlayRecordKeys.UPDATETIME));
                    item.setNextBeginTime(getCursorStr(cursor, PlayRecordKeys.NEXTBEGINTIME));
                    item.setCwareUrl(getCursorStr(cursor, PlayRecordKeys.CWAREURL));
                    item.setSynStatus(getCursorStr(cursor, PlayRecordKeys.SYNSTATUS));
                    item.setEduSubjectID(getCursorStr(cursor, PlayRecordKeys.EDU_SUBJECT_ID));
                    item.setVideoName(getCursorStr(cursor, PlayRecordKeys.VIDEO_NAME));
                    item.setCwareName(getCursorStr(cursor, PlayRecordKeys.CWARE_NAME));
                    item.setCwId(getCursorStr(cursor, PlayRecordKeys.CW_ID));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "selectPlayRecord查询失败,原因为:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * 表记录是否全部为空
     */
    private boolean isEmptyPlayRecordTable() {
        Cursor cursor = rawQuery("SELECT * FROM " + StudyRecordDBConfig.PLAY_RECORD, null);
        // Counts by fetching every row; callers use it only to decide whether a delete is worth
        // running.
        boolean ret = cursor.getCount() <= 0;
        cursor.close();
        return ret;
    }

    /**
     * 根据试卷id（同步接口使用）
     *
     * @param playRecordKeyItemList 提交到数据库的数据
     * @param subjectId             subjectId
     */
    public boolean deleteAndInertPlayRecord(
            List<PlayRecordKeyItem> playRecordKeyItemList,
            String subjectId) {

        // Replaces a user's play records for one subject with the given list in one transaction;
        // an empty or null list returns false before anything is touched.
        if (playRecordKeyItemList == null || playRecordKeyItemList.size() == 0) {
            return false;
        }
        SQLiteDatabase db = getDB();
        try {
            db.beginTransaction();
            if (!isEmptyPlayRecordTable()) {
                // The user id is taken from the first item only, so every item is assumed to
                // belong to that one user.
                String uid = playRecordKeyItemList.get(0).getUid();//这里后台要的是全部都删除
                boolean flag = delete(
                        StudyRecordDBConfig.PLAY_RECORD
                        , PlayRecordKeys.UID + " = ?" + " and " +
                                PlayRecordKeys.EDU_SUBJECT_ID + " = ?"
                        , toWhereArgs(uid, subjectId)
                ) >= 0;
                if (!flag) {
                    return false;
                }
            }
            // addPlayRecordList runs on the same database while the transaction is open, so its
            // inserts commit or roll back together with the delete.
            boolean b = addPlayRecordList(playRecordKeyItemList);
            if (!b) {
                // Returning before setTransactionSuccessful makes endTransaction in finally roll
                // back the delete and any partial inserts.
                return false;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                try {
                    // endTransaction commits only if setTransactionSuccessful was reached; its own
                    // failure is logged and does not change the return value.
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 更新或者添加
     */
    public boolean updateOrInsertPlayRecord(List<PlayRecordKeyItem> playRecordKeyItemList) {

        // Applies updatePlayRecordItem to each item inside one transaction; an empty or null list
        // returns false.
        if (playRecordKeyItemList == null || playRecordKeyItemList.size() == 0) {
            return false;
        }
        boolean flag = false;
        SQLiteDatabase db = getDB();
        try {
            db.beginTransaction();
            //先查询一下是不是为空，为空直接添加，不为空更新
            for (PlayRecordKeyItem playRecordKeyItem : playRecordKeyItemList) {
                //更新操作
                flag = updatePlayRecordItem(playRecordKeyItem);
                if (!flag) {
                    // The first item that can be neither updated nor inserted ends the loop with
                    // flag false.
                    break;
                }
            }
            if (flag) {
                // Committing only when every item succeeded means one failure discards the writes
                // of all earlier items in the batch.
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    /**
     * 得到最后播放的位置，用于更新播放位置
     * //当普通科目没有值的时候 就因为给0，是为了视频跳到0继续兼容之前的逻辑
     */
    public int getLastPlayPosition(String uid, String subjcetId, String isHaiYi,
                                   String videoId) {
        //subjcetId 参数未被使用，isHaiYi 作为讲义id查询
        int position = 0;
        try {
            LinkedList<PlayRecordKeyItem> recentPlayRecordList;
            StringBuilder stringBuilder = new StringBuilder();
            if (TextUtils.isEmpty("")) {
                stringBuilder.append(" uid = ?").
                        append("  and videoID = ?")
                        .append(" and cwareID = ?").
                        append(" ORDER BY updateTime DESC");
                // Arguments fill the marks in order: uid, then videoID, then the courseware id
                // passed as isHaiYi; ORDER BY updateTime DESC puts the latest row first.
                recentPlayRecordList = selectPlayRecordList(stringBuilder.toString(),
                        toWhereArgs(uid, videoId, isHaiYi));
            } else {
                stringBuilder.append(" uid = ?")
                        .append(" and  eduSubjectID = ''")
                        .append(" and videoID = ?")
                        .append(" and cwareID = ?")
                        .append(" ORDER BY updateTime DESC");
                recentPlayRecordList = selectPlayRecordList(stringBuilder.toString(),
                        toWhereArgs(uid, videoId, isHaiYi));
            }
            if (recentPlayRecordList == null) {
                return 0;
            }
            if (recentPlayRecordList.size() == 0) {
                return 0;
            }
            PlayRecordKeyItem playRecordKeyItem = recentPlayRecordList.get(0);
            // The stored next start position is multiplied by 1000, e.g. "75" becomes 75000; a
            // null or non-numeric value throws, which the catch turns into a result of 0.
            position = Integer.valueOf(playRecordKeyItem.getNextBeginTime()) * 1000;
        } catch (Exception e) {
            LogUtil.e(TAG, "getLastPlayPosition is fail,because:" + e.toString());
        }

        return position;

    }


    /**
     * 根据用户id拿到最近播放的记录
     */
    public PlayRecordKeyItem getLastRecordItemByUser(String uid) {
        // An empty user id returns null without querying.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        String sql = " uid = ? ";
        // Latest play record of this user across all subjects and videos, by updateTime.
        return selectPlayRecord(sql, toWhereArgs(uid));
    }

    /**
     * 查询最近播放视频的数据库实体
     */
    public PlayRecordKeyItem getLastRecordItemBySubjectId(String subjectId, String uid) {
        String sql = " eduSubjectID = ? and  uid = ? ";
        // Same as above but limited to one subject; argument order matches the marks, subject
        // first, then user.
        return selectPlayRecord(sql, toWhereArgs(subjectId, uid));
    }

    /**
     * 查询最近播放视频的数据库实体
     */
    public PlayRecordKeyItem getLastRecordItemByCwareId(String cwareId, String uid) {

        String sql = " cwareID = ? and  uid = ? ";
        // Latest play record of this user within one courseware.
        return selectPlayRecord(sql, toWhereArgs(cwareId, uid));
    }

    /**
     * 查询需要同步的播放记录
     */
    public PlayRecordKeyItem getUpdatePlayRecord(PlayRecordKeyItem playRecordKeyItem) {
        // Gathers this user's unsynced rows (synStatus 0) for the item's video, stores them as
        // history JSON on the passed item and returns that same object.
        if (playRecordKeyItem == null) {
            LogUtil.w(TAG, "getUpdatePlayRecord: playRecordKeyItem is null");
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(" synStatus = 0 ")
                .append("and uid = ?")
                .append(" and videoID = ? ");

        LinkedList<PlayRecordKeyItem> list = selectPlayRecordList(stringBuilder.toString(),
                toWhereArgs(playRecordKeyItem.getUid(), playRecordKeyItem.getVideoId()));
        // No unsynced rows gives a null list, which becomes "" rather than "{}".
        String jsonString = playRecordsToJson(list);
        playRecordKeyItem.setPlayRecordJson(jsonString);
        return playRecordKeyItem;
    }

    /**
     * 根据uid,subjectId查询已经有的记录
     */
    public List<PlayRecordKeyItem> selectAllPlayRecordList(String subjectId, String uid) {
        // A missing user id returns null; a missing subject id widens the query to all of the
        // user's subjects, newest updateTime first.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        String[] whereArgs;
        if (TextUtils.isEmpty(subjectId)) {
            stringBuilder.append("uid = ?");
            stringBuilder.append(" ORDER BY updateTime DESC");
            whereArgs = toWhereArgs(uid);
        } else {
            stringBuilder.append(" uid = ?").
                    append(" and  eduSubjectID = ?");
            stringBuilder.append(" ORDER BY updateTime DESC");
            whereArgs = toWhereArgs(uid, subjectId);
        }
        LinkedList<PlayRecordKeyItem> lists = selectPlayRecordList(stringBuilder.toString(), whereArgs);
        return lists;
    }

    /**
     * 更新数据
     */
    public boolean updatePlayRecord(ContentValues contentValues, String whereClause) {
        // Raw where clause with no bind arguments, like deletePlayRecord; true only when at least
        // one row changed.
        return update(
                StudyRecordDBConfig.PLAY_RECORD,
                contentValues,
                whereClause,
                null
        ) > 0;
    }

    /**
     * 更新所有memberId的状态为成功
     */
    public boolean updatePlayRecordsSuccessByUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            LogUtil.w(TAG, "updatePlayRecordsBySuccess is fail because is uid is null");
            return false;
        }
        ContentValues contentValues = new ContentValues();
        // Marks every play record of the user as synced, across all subjects and videos.
        contentValues.put(PlayRecordKeys.SYNSTATUS, "1");
        return update(
                StudyRecordDBConfig.PLAY_RECORD,
                contentValues,
                PlayRecordKeys.UID + " = ?",
                toWhereArgs(uid)
        ) > 0;

    }

    /**
     * 更新某一条数据的同步状态
     */
    public boolean updatePlayRecordSynStatus(PlayRecordKeyItem playRecordKeyItem, String sentNextBeginTime) {
        // Marks only the rows matching all four ids of the item that still hold the position sent.
        if (playRecordKeyItem == null) {
            LogUtil.w(TAG, "updatePlayRecordSynStatus is fail because is playRecordKeyItem is null");

            return false;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(PlayRecordKeys.SYNSTATUS, "1");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(PlayRecordKeys.UID + " = ?")
                .append(" and ")
                .append(PlayRecordKeys.EDU_SUBJECT_ID + " = ?")
                .append(" and ")
                .append(PlayRecordKeys.CWARE_ID + " = ?")
                .append(" and ")
                .append(PlayRecordKeys.VIDEO_ID + " = ? ")
                .append(" and ")
                .append(PlayRecordKeys.NEXTBEGINTIME + " = ?");
        // Also matching the sent position means a row whose position was rewritten after sending
        // keeps its old synStatus, so getUpdatePlayRecord still picks it up if that status was 0.
        return update(
                StudyRecordDBConfig.PLAY_RECORD,
                contentValues,
                stringBuilder.toString(),
                toWhereArgs(playRecordKeyItem.getUid(), playRecordKeyItem.getEduSubjectID(),
                        playRecordKeyItem.getCwareId(), playRecordKeyItem.getVideoId(), sentNextBeginTime)
        ) > 0;
    }

    /**
     * 得到上次播放视频的时间位置，如果没有就返回0，有就返回问题时间戳，更新播放位置用
     */
    public int getLastPositionByVideo(String cwareId, String videoId, String uid) throws NumberFormatException {
        // Any empty id returns 0 without querying.
        if (!TextUtils.isEmpty(cwareId) && !TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(uid)) {
            String sql = " cwareID = ? and  uid = ? and videoID = ? ";
            PlayRecordKeyItem playRecordKeyItem = selectPlayRecord(sql, toWhereArgs(cwareId, uid, videoId));
            // Unlike getLastPlayPosition this returns the stored number unscaled, e.g. "75" gives
            // 75, and a non-numeric value propagates NumberFormatException to the caller.
            return playRecordKeyItem == null ? 0 : Integer.valueOf(playRecordKeyItem.getNextBeginTime());
        }
        return 0;
    }
}
