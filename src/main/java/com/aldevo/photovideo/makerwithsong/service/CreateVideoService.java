package com.aldevo.photovideo.makerwithsong.service;

import android.app.IntentService;
import android.content.Intent;

public class CreateVideoService extends IntentService {
    public CreateVideoService() {
        super("CreateVideoService");
    }

    protected void onHandleIntent(Intent intent) {
    }
}
