/*
 * Entry screen of the flow. On creation it asks for any of five permissions not yet granted, sets
 * logging from FaceInConfig's debug flag, and empties the local image and video folders. The photo
 * button opens ID card recognition only when all five permissions are held; otherwise it shows a
 * dialog whose button asks for them again. The sample link, the back view and the back key all
 * finish this screen; the sample link first opens the sample page.
 */
package com.tencent.qcloud.facein.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.qcloud.facein.R;
import com.tencent.qcloud.facein.common.LocalPathHelper;
import com.tencent.qcloud.facein.dialog.FaceInDialogs;
import com.tencent.qcloud.facein.tools.FileTools;
import com.tencent.qcloud.facein.user.FaceInConfig;
import com.tencent.qcloud.network.logger.QCloudLogger;

import java.util.LinkedList;
import java.util.List;

public class FaceInEntryActivity extends Activity {

    /**
     * Requests only the permissions still missing, all in one system dialog with request code 0.
     * Nothing is requested when all five are granted. No result callback is handled here, so
     * grants are checked again only when the photo button is pressed.
     */
    private void requestPermissions() {
        // check the permissions
        List<String> permissionList = new LinkedList<>();
        addPermission(permissionList, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPermission(permissionList, Manifest.permission.CAMERA);
        addPermission(permissionList, Manifest.permission.RECORD_AUDIO);
        // INTERNET is a normal permission granted at install when declared, so in practice it is
        // normally absent from the list.
        addPermission(permissionList, Manifest.permission.INTERNET);
        addPermission(permissionList, Manifest.permission.READ_PHONE_STATE);
        // show the ask permission page.
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(FaceInEntryActivity.this,
                    permissionList.toArray(new String[permissionList.size()]), 0);
        }
    }

    private void addPermission(List<String> permissionList, String permission) {
        if (ContextCompat.checkSelfPermission(FaceInEntryActivity.this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission);
        }
    }

    private boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(FaceInEntryActivity.this, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Must name the same five permissions as requestPermissions, or the photo button could be
     * gated on one that is never requested. The && chain stops at the first permission that is
     * missing.
     */
    private boolean checkPermissions() {
        return checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                checkPermission(Manifest.permission.RECORD_AUDIO) &&
                checkPermission(Manifest.permission.INTERNET) &&
                checkPermission(Manifest.permission.CAMERA) &&
                checkPermission(Manifest.permission.READ_PHONE_STATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_in_entry);
        // The system dialog appears over this screen while onCreate carries on without waiting for
        // the user's answer.
        requestPermissions();

        if (FaceInConfig.isDebug()) {
            QCloudLogger.enableDebug();
        } else {
            QCloudLogger.disableDebug();
        }

        TextView lookUpSample = (TextView) findViewById(R.id.look_up_example);
        lookUpSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FaceInEntryActivity.this, IdCardRecognizeSampleActivity.class);
                startActivity(intent);
                finish();
            }
        });

        Button takePhoto = (Button) findViewById(R.id.start_take_photo_bt);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermissions()) {
                    Intent intent = new Intent(FaceInEntryActivity.this, IdCardRecognizeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                       // The dialog's button simply repeats the request. After a permanent denial
                       // the system may not show its prompt at all, and the user keeps landing
                       // here.
                       FaceInDialogs.permissionCheckFailedDialog(FaceInEntryActivity.this,
                               new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           requestPermissions();
                       }
                   });
                }

            }
        });
        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaceInEntryActivity.this.finish();
            }
        });
        // Runs each time the entry screen is created, so images and videos left by an earlier
        // attempt are removed before a new capture.
        FileTools.deleteAllFiles(LocalPathHelper.getLocalImagePath());
        FileTools.deleteAllFiles(LocalPathHelper.getLocalVideoPath());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes this screen and consumes the event; every other key falls through
        // to default handling.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
