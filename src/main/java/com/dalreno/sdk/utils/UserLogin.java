/*
 * Stores a user's name, uid and token in one file under the app's private files directory and
 * reads them back. saveUserInfo joins and encodes the three values into vqs_temporary/info.txt.
 * getUserInfo reads, decodes and splits that file, so both methods depend on the same path,
 * delimiter and Encrypt pair.
 */
package com.dalreno.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class UserLogin {
    private static final String FILE_PATH = "vqs_temporary/";//在应用私有目录下
    private static final String FILE_NAME = "info.txt";
    /**
     * getUserInfo splits on this as a regex, but none of its characters are special, so it matches
     * literally. A name, uid or token containing it would yield more than three parts.
     */
    private static final String PRIVATE_DELIMITER = "<&&&&&&&>";//用户信息之间 分割符


    public static void saveUserInfo(Context context,String userName,String uid,String token){
        String infos = userName+PRIVATE_DELIMITER+uid+PRIVATE_DELIMITER+token;

        try {
            String encode = Encrypt.encode(infos);
            File file = new File(context.getFilesDir(),FILE_PATH);
            if(!file.exists()){
                file.mkdirs();
            }
            File cacheFile = new File(file,FILE_NAME);
            if(!cacheFile.exists()){
                cacheFile.createNewFile();
            }
            // Opening without append replaces any earlier record, so only the latest saved user is
            // kept.
            FileOutputStream stream = new FileOutputStream(cacheFile);
            stream.write(encode.getBytes());
            stream.close();

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("zzs", "saveUserInfo == "+e.toString());
        }
    }
    public static String[] getUserInfo(Context context){
        String info = "";
        try {
            File file = new File(context.getFilesDir(),FILE_PATH + FILE_NAME);
            FileInputStream stream = new FileInputStream(file);
            int length = stream.available();
            byte[] bytes = new byte[length];
            stream.read(bytes);
            info = new String(bytes, StandardCharsets.UTF_8);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing or unreadable file leaves info empty, so the method returns null. Otherwise
        // element 0 is the name, 1 the uid and 2 the token.
        if (!TextUtils.isEmpty(info)) {
            String decode = Encrypt.decode(info);
            return decode.split(PRIVATE_DELIMITER);
        }

        return null;
    }

}
