/*
 * Lazily created singleton that exposes a user bean field, which nothing here assigns, and reads
 * and writes a push-notification switch through MmkvUtil under the key "person_push".
 */
package com.valnoto.memorandum.neveryday.config;

import com.valnoto.memorandum.neveryday.bean.UserBean;
import com.valnoto.memorandum.neveryday.util.MmkvUtil;

public class DZACConfig {

    private static volatile DZACConfig instance = null;

    public UserBean userBean;


    public static DZACConfig getInstance() {
        if (instance == null) {
            synchronized (DZACConfig.class) {
                if (instance == null) {
                    instance = new DZACConfig();
                }
            }
        }
        return instance;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    /**
     * Nothing is cached in this object; setPush and getPush both go to MmkvUtil on every call.
     */
    public void setPush(boolean isSwitch) {
        MmkvUtil.set("person_push",isSwitch);
    }

    public boolean getPush(){
      return   MmkvUtil.getBoolean("person_push");
    }
}
