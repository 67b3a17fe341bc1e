/*
 * Produces a device identifier that stays the same across calls. It reconciles a copy in a
 * "device" file on external storage with one kept in app preferences. When neither store holds
 * one, it derives an id from the IMEI, then ANDROID_ID, then the MAC address, and finally the
 * constant "1". The chosen value is written back to the preferences and the file. getDeviceID is a
 * simpler lookup that stores nothing.
 */
package com.obdera.classroom.cdelplayer.utils;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.obdera.framework.constants.AppFramePreference;
import com.obdera.framework.utils.FileUtil;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.framework.utils.StringUtil;
import com.obdera.startup.extra.AppPreference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceUtil extends PhoneUtil {

    // fallback when no IMEI, ANDROID_ID or MAC address is available
    private static final String defaultDeviceID = "1";

    /**
     * When both the file and the preference hold an id, the preference value wins, and the file is
     * left as it is.
     */
    public static String getDeviceUniqueID(Context context) {
        AppFramePreference preference = AppPreference.getInstance();
        String perDeviceId = preference.readDeviceId();
        String deviceId = "";
        String sdcardPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/device";
        File deviceFile = new File(sdcardPath);
        FileInputStream inputStream;
        // With the file present: an empty file plus a stored preference means the file is
        // rewritten from the preference. A filled file plus an empty preference copies the file
        // value into preferences. If both are empty, the code falls through to the derivation
        // steps below.
        if (deviceFile.exists()) {
            try {
                inputStream = new FileInputStream(deviceFile);
                InputStreamReader inputReader = new InputStreamReader(
                        inputStream);
                BufferedReader bufReader = new BufferedReader(inputReader);
                try {
                    // Only the first line of the file is taken as the id. On an IOException,
                    // deviceId stays as it was.
                    deviceId = bufReader.readLine();
                    bufReader.close();
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (StringUtil.isEmpty(deviceId)) {
                    if (!StringUtil.isEmpty(perDeviceId)) {
                        deviceId = perDeviceId;
                        FileUtil.writeFile(sdcardPath, deviceId, "");
                        return deviceId;
                    }
                } else {
                    if (StringUtil.isEmpty(perDeviceId)) {
                        preference.writeDeviceId(deviceId);
                        return deviceId;
                    } else {
                        deviceId = perDeviceId;
                        return deviceId;
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // If the file exists but cannot be opened, the preference is returned when
                // present; otherwise the id is derived below.
                if (!StringUtil.isEmpty(perDeviceId)) {
                    deviceId = perDeviceId;
                    return deviceId;
                }
            }
        } else {
            try {
                FileUtil.createFile(sdcardPath);
            } catch (IOException e) {
                e.printStackTrace();
                // the device file could not be created; later writes go to an empty path
                sdcardPath = "";
            } finally {
                // Runs after the create attempt whether or not it failed. A stored preference is
                // copied into the new file and returned, which skips derivation.
                if (!StringUtil.isEmpty(perDeviceId)) {
                    FileUtil.writeFile(sdcardPath, perDeviceId, "");
                    return perDeviceId;
                }
            }
        }

        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            // The IMEI is used only if isValidDeviceid accepts it. A rejected IMEI stays in
            // deviceId while the next steps run.
            if (isValidDeviceid(deviceId)) {
                preference.writeDeviceId(deviceId);
                FileUtil.writeFile(sdcardPath, deviceId, "");
                return deviceId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // ANDROID_ID is the second source; it must be non-null to be used.
            deviceId = getAndroidID(context);
            if (StringUtil.isNotNull(deviceId)) {
                preference.writeDeviceId(deviceId);
                FileUtil.writeFile(sdcardPath, deviceId, "");
                return deviceId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The MAC result is saved and returned; an empty MAC is replaced by "1". "1" is also
            // used when this block throws and deviceId holds nothing.
            deviceId = getMac(context);
            if (StringUtil.isEmpty(deviceId)) {
                deviceId = defaultDeviceID;
            }
            preference.writeDeviceId(deviceId);
            FileUtil.writeFile(sdcardPath, deviceId, "");
            return deviceId;
        } catch (Exception e) {
            e.printStackTrace();
            // deviceId may still hold a value from an earlier step, such as an IMEI that failed
            // validation. If so, that value is saved and returned.
            if (StringUtil.isNotNull(deviceId)) {
                preference.writeDeviceId(deviceId);
                FileUtil.writeFile(sdcardPath, deviceId, "");
                return deviceId;
            } else {
                deviceId = defaultDeviceID;
                preference.writeDeviceId(deviceId);
                FileUtil.writeFile(sdcardPath, deviceId, "");
                return deviceId;
            }
        }
    }

    /**
     * 获取设备ID IMEI
     */
    public static String getDeviceID(Context context) {
        // IMEI first, then ANDROID_ID if the IMEI is empty. Any exception yields "1". The result
        // can be empty, and it is never written to the preferences or the file.
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            if (StringUtil.isEmpty(deviceId)) {
                deviceId = getAndroidID(context);
            }
        } catch (Exception e) {
            deviceId = defaultDeviceID;
        }

        return deviceId;
    }
}
