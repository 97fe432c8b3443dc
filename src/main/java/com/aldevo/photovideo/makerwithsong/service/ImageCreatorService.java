package com.aldevo.photovideo.makerwithsong.service;

import android.app.IntentService;
import android.content.Intent;

public class ImageCreatorService extends IntentService {
    public ImageCreatorService() {
        super("ImageCreatorService");
    }

    protected void onHandleIntent(Intent intent) {
    }
}
