/*
 * One eagerly created instance holds fields shared across the app for the life of the process.
 * Nothing is saved, so everything resets when the process restarts. The fields are public and
 * unsynchronized, so callers on more than one thread must arrange their own ordering.
 */
package com.obroto.db;

import com.im.bean.AskMessage;
import com.obroto.aop.OnLoginListener;
import com.obroto.bean.HomeSpecialDialogBean;
import com.obroto.bean.LoginDialogConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state held in memory while the app runs.
 */
public class GlobalData {

    private static final GlobalData INSTANCE = new GlobalData();

    /**
     * The selected tab of the home screen.
     */
    public static int sHomeTabIndex;

    public boolean isAskTab;
    /**
     * Starts as an empty string, not null, so comparing against it needs no null check.
     */
    public String currentChatId = "";
    public int askMessageCount;
    /**
     * Messages typed while logged out, sent after the login.
     */
    public AskMessage customServiceFaceMessage;
    public AskMessage customServiceTextMessage;
    /**
     * Stays null until some caller assigns it.
     */
    public OnLoginListener globalLoginListener;
    public HomeSpecialDialogBean homeSpecialDialogBean;
    public LoginDialogConfigBean loginDialogConfigBean;
    /**
     * The components that need a login, as the server lists them.
     */
    public List<String> loginComponentIds;
    /**
     * Invitation codes already used in this run.
     */
    public final List<String> alreadyUseActivityCodes = new ArrayList<>();
    /**
     * latitude and longitude are 0.0 until set, which is also a valid coordinate.
     */
    public double latitude;
    public double longitude;

    public static GlobalData getInstance() {
        return INSTANCE;
    }
}
