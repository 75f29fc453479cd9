package com.selrovan.activity;

public class SetUpActivity extends RouteTargetActivity {
    public SetUpActivity() {
        super("设置");
    }
}
