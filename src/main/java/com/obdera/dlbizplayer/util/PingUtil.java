/*
 * Runs a single system ping to a host and returns its standard output as one string, or an empty
 * string when launching or reading fails.
 */
package com.obdera.dlbizplayer.util;

import com.obdera.framework.utils.FileUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * ping工具类
 */
public class PingUtil {

    public static String pingNetInfo(String host) {
        String havePing = "";
        Process process = null;
        BufferedReader reader = null;
        try {
            String line = "";
            process = Runtime.getRuntime().exec("ping -c 1 " + host);
            InputStream is = process.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            // Reading blocks until ping exits and closes its output.
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, so callers get the output as one run of
                // text.
                sb.append(line);
            }
            havePing = sb.toString();
            return havePing;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs after the return above too, so the process is destroyed and the reader closed
            // on every path.
            if (process != null) {
                process.destroy();
            }
            FileUtil.closeQuietly(reader);
        }
        return havePing;
    }
}
