package com.obbevel.mygold.event;

/** Asks the current screen to start a login. loginMode "1" is set on Huawei devices. */
public class LoginRequiredEvent {
    public boolean fromDialog;
    public String loginMode;

    public LoginRequiredEvent() {
    }

    public LoginRequiredEvent(boolean fromDialog) {
        this.fromDialog = fromDialog;
    }

    public LoginRequiredEvent(boolean fromDialog, String loginMode) {
        this.fromDialog = fromDialog;
        this.loginMode = loginMode;
    }
}
