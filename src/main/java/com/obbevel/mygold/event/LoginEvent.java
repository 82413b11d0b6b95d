package com.obbevel.mygold.event;

import com.obbevel.mygold.service.UsersServiceBackend;

import java.util.List;

/**
 * Posted after a login attempt. data and response are the server's login answer; visibleTypes
 * and defaultTab come from it (the tabs to show and the tab to open after the login).
 */
public class LoginEvent {
    public final boolean success;
    public final UsersServiceBackend.LoginResponse response;
    public final UsersServiceBackend.LoginResponse data;
    public List<String> visibleTypes;
    public String defaultTab;

    public LoginEvent(boolean success, UsersServiceBackend.LoginResponse response) {
        this.success = success;
        this.response = response;
        this.data = response;
        if (response != null) {
            visibleTypes = response.tabs;
            defaultTab = response.defaultTab;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isLogin() {
        return success;
    }

    public boolean isLoggedIn() {
        return success;
    }

    public boolean hasData() {
        return data != null;
    }
}
