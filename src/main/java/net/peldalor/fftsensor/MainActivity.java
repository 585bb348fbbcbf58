/*
 * Hosts the app's single activity: it builds the toolbar, drawer and navigation, owns the
 * SensorObj that does measurement, recording and drawing, and forwards sensor callbacks, touch
 * gestures and lifecycle steps to it. Settings flow from default SharedPreferences into SensorObj
 * fields in onCreate and back out in onDestroy, so both methods must use the same keys. The
 * activity publishes itself through GlobalVariable.m_ma before inflating its layout, so code that
 * reads that field afterwards, such as MySurfaceView's constructor, finds this instance. The
 * record button toggles recording, and dialogs cover messages, storage permission retries and a
 * confirmation before exit.
 */
package net.peldalor.fftsensor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

public class MainActivity extends AppCompatActivity implements SensorEventListener {

    private AppBarConfiguration mAppBarConfiguration;
    /**
     * Shared with the drawing thread in MySurfaceView, which reads its flags and counters through
     * its m_ma reference to this activity.
     */
    public SensorObj m_SensorObj;
    /**
     * Its icon shows the action the next click will take: stop while recording, record otherwise.
     */
    public FloatingActionButton m_fab;
    SharedPreferences m_preferences;
    boolean m_bTouchFlg = false; //タッチ中のフラグ
    /**
     * Replaced in readPreferences by the stored value, or by SensorObj's save directory when none
     * is stored, and written back in WritePreferences.
     */
    public String m_strInitialDir = "/";
    /**
     * MySurfaceView.run polls this flag and leaves its loop once it is set.
     */
    boolean m_bPrgEndFlg = false; //プログラム終了済フラグ（Confirmation Dialogで終了した場合）
    /**
     * Only the value 0 is checked here, in dispatchKeyEvent, where it makes Back ask before
     * exiting; nothing in this class assigns it after the -1 default.
     */
    public int m_nFragment = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first, so anything created while inflating the layout below can already reach this
        // activity through GlobalVariable.m_ma.
        GlobalVariable.m_ma = this;
        m_SensorObj = new SensorObj();
        m_SensorObj.InitObj(this);

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        m_fab = findViewById(R.id.fab);
        m_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strMsg;
                // The toggle follows SensorObj's own flag rather than the icon, so the button
                // reflects whatever state StartRecord and StopRecord leave behind.
                if(!m_SensorObj.m_bRecordFlg){
                    m_SensorObj.StartRecord();
                    if(!m_SensorObj.m_bRecordFlg) return; // StartRecord has shown why
                    m_fab.setImageResource(R.drawable.ic_baseline_stop_24);
                    strMsg = getString(R.string.StartRecord);
                }else{
                    m_SensorObj.StopRecord();
                    m_fab.setImageResource(R.drawable.ic_baseline_fiber_manual_record_24);
                    strMsg = getString(R.string.StopRecord);
                }
                Toast.makeText(GlobalVariable.m_ma, strMsg, Toast.LENGTH_LONG).show();
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_gallery, R.id.nav_open_file, R.id.nav_slideshow)
                .setDrawerLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        //preferenceManager の設定
        m_preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Runs after m_SensorObj exists because it writes straight into its fields; a missing or
        // malformed value falls back to the defaults given there.
        readPreferences();

        //外部ストレージを使用するので許可を求める
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && m_SensorObj.IsExternalStrage()) {
            CheckPermissionMain();
        }
    }

    //====================================================================
    // MessageBox Dialog 表示
    // message メッセージ
    //====================================================================
    public void MessageBox(String message) {
        // The OK handler is empty, so the button only dismisses the dialog; any exception from
        // showing it is caught and dropped, so callers get no failure signal.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.app_name);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        try{
            builder.create().show();
        }catch(Exception e){
        }
    }

    //====================================================================
    // MessageBox Yes/No Dialog 表示
    // message メッセージ
    //====================================================================
    public void MessageBoxYesNo(String message) {
        // Both handlers are empty, so Yes and No just close the dialog and the caller learns
        // nothing about the choice.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.app_name);
        builder.setMessage(message);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        try {
            builder.create().show();
        }catch(Exception e){
        }
    }

    //===============================================================
    // externalField Permission チェック (Main Activity)
    //===============================================================
    public void CheckPermissionMain(){
        // Below M, permissions are granted at install time, so there is nothing to request.
        if(Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            CheckPermissionSub(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    //===============================================================
    // パーミッション 許可結果　オーバーライド関数
    //===============================================================
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry is examined, matching CheckPermissionSub, which asks for one
        // permission at a time. A denial of either storage permission opens MessageBoxPermission,
        // whose Retry asks again; a grant or an empty result does nothing.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if(permissions[0].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                MessageBoxPermission(getString(R.string.permission_storage));
            }
            if(permissions[0].equals(android.Manifest.permission.READ_EXTERNAL_STORAGE)){
                MessageBoxPermission(getString(R.string.permission_storage));
            }
        }
    }

    //===============================================================
    // パーミッション チェック
    //===============================================================
    public boolean CheckPermissionSub(String strPermission) {
        boolean bPermission = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            bPermission = true;
            return bPermission;
        }

        // Returns the current grant state. When not granted it starts an asynchronous request with
        // code 1 and still returns false; the user's answer arrives later in
        // onRequestPermissionsResult.
        bPermission = checkPermission(strPermission);
        if (!bPermission) {
            requestPermissions(new String[]{strPermission}, 1);
        }
        return bPermission;
    }

    public boolean checkPermission(String strPermission){
        if(ContextCompat.checkSelfPermission(this,strPermission) == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return false;
    }

    //====================================================================
    // MessageBox Permission Dialog 表示
    // message メッセージ
    //====================================================================
    public void MessageBoxPermission(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.app_name);
        builder.setMessage(message);
        // Retry re-runs CheckPermissionMain, so a second denial comes back here through
        // onRequestPermissionsResult; Cancel leaves the permission missing.
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CheckPermissionMain();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        try {
            builder.create().show();
        }catch(Exception e){
        }
    }

    //---------------------------
    // sharedpreference 読み込み
    //---------------------------
    public void  readPreferences(){
        try {
            // Numbers are stored as strings and parsed by StringToInt, e.g. a missing FFTPointKey
            // gives 1024. If anything throws, the catch only logs, and the fields not yet read
            // keep their previous values.
            m_SensorObj.m_nFFTPoint = StringToInt(m_preferences, "FFTPointKey",1024);
            m_SensorObj.m_nScaleFlg = StringToInt(m_preferences, "ScaleFlgKey",1);
            m_SensorObj.m_nRPMFlg = StringToInt(m_preferences, "RPMFlgKey",0);
            m_SensorObj.m_nSensorKind = StringToInt(m_preferences,"SensorKindKey",0);
            // Reads DspFlg0Key to DspFlg2Key, so m_bDspFlg needs at least three entries; each flag
            // defaults to true.
            for(int i=0;i<3;i++){
                String strDspFlg = String.format("DspFlg%dKey",i);
                m_SensorObj.m_bDspFlg[i]= m_preferences.getBoolean(strDspFlg,true);
            }
            // SensorObj's save directory is only the default; a stored InitialDir_key3 wins.
            String strInitialDir = m_SensorObj.GetSaveDir();
            m_strInitialDir = m_preferences.getString("InitialDir_key3",strInitialDir);
        }catch (Exception e){
            Log.e("readpreference err","readpreferences");
        }
    }

    //---------------------------------------------
    // sharedpreference 書き込み
    //---------------------------------------------
    public void  WritePreferences(){
        SharedPreferences.Editor e = m_preferences.edit();
        try {
            // Writes the same keys readPreferences reads, with numbers as decimal strings so
            // StringToInt can parse them back.
            e.putString("FFTPointKey", Integer.toString(m_SensorObj.m_nFFTPoint));
            e.putString("ScaleFlgKey", Integer.toString(m_SensorObj.m_nScaleFlg));
            e.putString("RPMFlgKey", Integer.toString(m_SensorObj.m_nRPMFlg));
            e.putString("SensorKindKey", Integer.toString(m_SensorObj.m_nSensorKind));
            for(int i=0;i<3;i++){
                String strDspFlg = String.format("DspFlg%dKey",i);
                e.putBoolean(strDspFlg, m_SensorObj.m_bDspFlg[i]);
            }

            e.putString("InitialDir_key3", m_strInitialDir);
            // commit writes synchronously, so the values are stored before onDestroy goes on.
            e.commit();
        }catch (Exception exception){
            Log.e("Writeprefernces","Writepreferences");
        }
    }

    /**
     * Parses the string stored under strKey and returns nDefault when the key is missing. If
     * reading or parsing throws, e.g. "abc" stored under FFTPointKey with default 1024, the
     * default is written back as "1024" and returned, so the next read parses directly; a failure
     * while writing back is only logged.
     */
    int StringToInt(SharedPreferences pref, String strKey, int nDefault){
        int n;
        try{
            n = Integer.parseInt(pref.getString(strKey, Integer.toString(nDefault)));
        }catch(Exception e){
            SharedPreferences.Editor e2 = pref.edit();
            try{
                e2.putString(strKey, Integer.toString(nDefault));
                e2.commit();
            }catch(Exception e3){
                Log.e("Error Occured","StringToInt");
            }
            n = nDefault;
        }
        return n;
    }

    //====================================================================
    // 機能：画面再開
    // 引数：なし
    // 戻値：なし
    // 機能説明：描画を有効にして計測を開始する
    //====================================================================
    @Override
    protected void onResume() {
        super.onResume();  // Always call the superclass method first

        // Setting m_bDrawFlg asks the MySurfaceView thread for a redraw when it is not in
        // streaming mode; m_nMaxMem is reset to zero after measurement restarts.
        m_SensorObj.m_bDrawFlg = true;
        m_SensorObj.StartMeas();
        m_SensorObj.m_nMaxMem = 0;
    }

    //====================================================================
    // 機能：画面停止
    // 引数：なし
    // 戻値：なし
    // 機能説明：画面を停止する
    //====================================================================
    @Override
    protected void onPause() {
        // Measurement is not stopped here; it stops only in onDestroy.
        super.onPause();  // Always call the superclass method first
    }

    //====================================================================
    // 機能：終了処理
    // 引数：なし
    // 戻値：なし
    // 機能説明：計測を停止し，設定を保存する
    //====================================================================
    @Override
    protected void onDestroy() {
        // Measurement stops before the settings are saved, and both happen before super.onDestroy.
        m_SensorObj.StopMeas();
        WritePreferences();
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Sensor data and accuracy changes are passed through unchanged to SensorObj.
        m_SensorObj.onSensorChanged(event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        m_SensorObj.onAccuracyChanged(sensor,accuracy);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up or drawer button is handled by the navigation controller with the same
        // top-level destinations as onCreate; only if it declines does the default apply.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    public void CheckProgramEnd(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.is_end));

        builder.setPositiveButton(getString(R.string.end), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {///終了ボタンが押された時
                // Set before finish so MySurfaceView's drawing thread leaves its loop.
                m_bPrgEndFlg = true;
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {///キャンセルボタンが押された時
            }
        });
        // Back or a touch outside dismisses the dialog the same way Cancel does.
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) { //戻るボタン押下時の処理
        // Only the down event of Back while m_nFragment is 0 is intercepted; it never reaches
        // super.dispatchKeyEvent, so leaving depends on the dialog's End button. Every other key
        // event, and Back in any other state, takes the normal path.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (m_nFragment == 0) {
                CheckProgramEnd();
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    //====================================================================
    // 機能：Touch Event
    // 引数：MotionEvent event
    // 戻値：なし
    // 機能説明：Touch Event
    //====================================================================
    public void onMyTouchEvent(MotionEvent event) {
        int nAction = event.getActionMasked();

        // Cleared on each call, so the subtractions below leave the event coordinates unchanged;
        // start points go to m_zsx/m_zsy and end points to m_zex/m_zey on SensorObj before each
        // handler runs.
        m_SensorObj.m_GlobalPos[0] = 0;
        m_SensorObj.m_GlobalPos[1] = 0;


        switch (nAction) {
            case MotionEvent.ACTION_DOWN:
                // One finger: both start points get the same position, and m_bTouchFlg marks a
                // single-finger drag.
                m_bTouchFlg = true;
                m_SensorObj.m_zsx1 = m_SensorObj.m_zsx2 = event.getX() - m_SensorObj.m_GlobalPos[0];
                m_SensorObj.m_zsy1 = m_SensorObj.m_zsy2 = event.getY() - m_SensorObj.m_GlobalPos[1];
                m_SensorObj.onActionDown();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //（3）マルチタッチ操作設定
                //※2つ目以降の指のタッチ情報はmotionEventのgetXとgetYでは取得できない為
                //getX(int),getY(int) (引数は 何番目のポインター情報か)取得
                m_SensorObj.m_zsx1 = event.getX(0) - m_SensorObj.m_GlobalPos[0];
                m_SensorObj.m_zsx2 = event.getX(1) - m_SensorObj.m_GlobalPos[0];
                m_SensorObj.m_zsy1 = event.getY(0) - m_SensorObj.m_GlobalPos[1];
                m_SensorObj.m_zsy2 = event.getY(1) - m_SensorObj.m_GlobalPos[1];
                // A second finger clears m_bTouchFlg, so later moves take the two-pointer branch
                // and the final ACTION_UP is ignored.
                m_bTouchFlg = false;
                m_SensorObj.onMultiDown();
                break;
            case MotionEvent.ACTION_MOVE:
                // A single-finger drag sets both end points to the finger; with two fingers, moves
                // are passed on only while SensorObj's m_bZoomFlg is set.
                if (m_bTouchFlg) {
                    m_SensorObj.m_zex1 = m_SensorObj.m_zex2 = event.getX() - m_SensorObj.m_GlobalPos[0];
                    m_SensorObj.m_zey1 = m_SensorObj.m_zey2 = event.getY() - m_SensorObj.m_GlobalPos[1];
                    m_SensorObj.onActionMove();
                } else if (m_SensorObj.m_bZoomFlg) {
                    m_SensorObj.m_zex1 = event.getX(0) - m_SensorObj.m_GlobalPos[0];
                    m_SensorObj.m_zex2 = event.getX(1) - m_SensorObj.m_GlobalPos[0];
                    m_SensorObj.m_zey1 = event.getY(0) - m_SensorObj.m_GlobalPos[1];
                    m_SensorObj.m_zey2 = event.getY(1) - m_SensorObj.m_GlobalPos[1];
                    m_SensorObj.onMultiMove();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                m_bTouchFlg = false;
                // End points come from pointers 0 and 1 before TouchAction(true) runs; with three
                // or more fingers down, these are still only the first two.
                m_SensorObj.m_zex1 = event.getX(0) - m_SensorObj.m_GlobalPos[0];
                m_SensorObj.m_zex2 = event.getX(1) - m_SensorObj.m_GlobalPos[0];
                m_SensorObj.m_zey1 = event.getY(0) - m_SensorObj.m_GlobalPos[1];
                m_SensorObj.m_zey2 = event.getY(1) - m_SensorObj.m_GlobalPos[1];
                m_SensorObj.TouchAction(true);
                m_bTouchFlg = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending a single-finger touch records the release point and calls TouchShift;
                // after a two-finger gesture m_bTouchFlg is already false, so nothing happens. A
                // cancel is handled the same way as a lift.
                if (m_bTouchFlg) {
                    m_SensorObj.m_zex1 = m_SensorObj.m_zex2 = event.getX() - m_SensorObj.m_GlobalPos[0];
                    m_SensorObj.m_zey1 = m_SensorObj.m_zey2 = event.getY() - m_SensorObj.m_GlobalPos[1];
                    m_SensorObj.TouchShift();
                    m_bTouchFlg = false;
                }
                break;
            default:
                break;
        }
    }

}
