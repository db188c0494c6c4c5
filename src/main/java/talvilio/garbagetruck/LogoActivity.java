/*
 * Splash screen that resets a stored reading flag, hides the system bars and shows the app
 * version. After a two second delayed message it either opens IntroActivity or finishes with a
 * toast when no connection was seen. The network state is sampled once in onCreate and read only
 * when the message arrives. onDestroy drops a still-queued message so no navigation happens after
 * the activity is gone.
 */
package talvilio.garbagetruck;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public class LogoActivity extends AppCompatActivity {

    private static final int GOTO_INTRO_ACTIVITY = 0;
    NetworkInfo networkInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        SharedPreferences.Editor editor = getSharedPreferences("Garbagetruck", Context.MODE_PRIVATE).edit();
        // Each launch stores on_read as false in the private "Garbagetruck" preferences; commit
        // writes synchronously before the screen continues.
        editor.putBoolean("on_read", false);
        editor.commit();
        //取得目前網路狀態
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

         // Captured once here, so a connection made during the two second wait is not seen; null
         // means there is no active network.
         networkInfo = connectivityManager.getActiveNetworkInfo();
        //隱藏狀態列
        View decorView = getWindow().getDecorView();
        // Sticky immersive mode keeps the bars hidden, letting them reappear only briefly after a
        // swipe.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        //取得版本資訊並設置於Activity
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            String version = pi.versionName;
            TextView tv_version = findViewById(R.id.tv_version);
            tv_version.setText("Version：" + version);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version text keeps its layout value and the splash
            // continues.
            e.printStackTrace();
        }

        //Handler實作,判斷網路,若有,則2秒後啟動IntroActivity
        mHandler.sendEmptyMessageDelayed(GOTO_INTRO_ACTIVITY, 2000);
    }


    /**
     * An anonymous Handler holds this activity and has a delayed message queued until the message
     * runs or onDestroy removes it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                //判斷如果是指定訊息,則跳轉頁面
                case GOTO_INTRO_ACTIVITY:
                    //判斷網路連線狀態,若有再進入下一頁面
                    if (networkInfo != null && networkInfo.isConnected()) {
                        Intent intent = new Intent();
                        intent.setClass(LogoActivity.this, IntroActivity.class);
                        startActivity(intent);
                        // Finishing takes the splash off the back stack, so Back from the intro
                        // does not return here.
                        LogoActivity.this.finish();
                    } else {
                        Toast.makeText(LogoActivity.this, "未偵測到網路，請開啟網路！", Toast.LENGTH_LONG).show();
                        // Without a network the app closes after the toast instead of waiting for
                        // a connection.
                        LogoActivity.this.finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removing the message first stops a pending delay from starting IntroActivity after the
        // user has already left the splash.
        mHandler.removeMessages(GOTO_INTRO_ACTIVITY);
        super.onDestroy();
    }

}
