/*
 * Turns three-axis motion-sensor samples into a time waveform panel and a spectrum panel drawn on
 * a Canvas, records live samples as CSV and reads such files back. Live samples enter through
 * onSensorChanged into per-axis ring buffers and, while recording, into the file. DrawObj lays out
 * the panels, copies data through SetDataMeas or SetDataFile, runs CalcFFTExe and draws grids,
 * curves, legend and the peak marker. InitObj must run first, and ViewChanged must set the size
 * before drawing. Touch handlers invert the screen maps m_ax, m_bx, m_ay and m_by, stored by the
 * last draw, to change the visible ranges.
 */
package net.peldalor.fftsensor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public class SensorObj{
    MainActivity m_ma;
    int m_nWidth,m_nHeight;//DrawObjで利用するクライアント領域の大きさ
    String m_FileName;//読み込み、記録用ファイル名
    long m_lStartTime;//センサ取り込み開始時の時刻（ミリ秒）

    double m_dStartMem;//波形の目盛り線の始まりの位置（秒）
    String[] m_strB;//前回表示した目盛り文字列
    int m_nMaxMem;//記憶した目盛り文字列の数
    int m_nMaxPeak;//ピークの数の最大値
    int[] m_nPeakPos;//ピークの位置（配列の要素番号）
    float[] m_fPeakValue;//ピークの値

    //読み込み関連データ
    int m_nNoOfReadData;//読み込んだデータの数
    /**
     * Filled by ReadCSVFile as [column][row]: row 0 holds times in seconds and rows 1 to 3 hold
     * the x, y and z values. Each row is as long as the file's line count, so entries past
     * m_nNoOfReadData stay zero.
     */
    float[][] m_fReadData;
    int m_nStartReadPos;//波形を表示するデータの開始場所
    MyScrollBar  m_ScrollBar;
    /**
     * GetLineInt, GetEachData and GetLineString copy one line here with CR and LF removed, so a
     * line over 1024 bytes throws; m_work2 receives one field and holds at most 128 bytes.
     */
    byte[] m_work1=new byte[1024];    //バイナリ読み込み時のワークエリア
    byte[] m_work2=new byte[128];     //バイナリ読み込み時のワークエリア
    long m_lStartTimeFile;//読み込みファイルの最初のデータの時刻（ミリ秒）

    //データ記録（出力）関連
    OutputStreamWriter m_osw=null;    /* ファイルポインタ */
    BufferedWriter  m_bw=null;
    FileOutputStream m_fos=null;
    float m_fElapsedTime;//センサー取り込み開始からの経過秒数
    float m_fRecordStartTime;//記録開始時の経過秒数
    int m_nMaxWave;//波形バッファの最大点数
    int m_nNoOfWave;//表示する波形の数
    public boolean m_bRecordFlg;      //記録中にtrue
    public int m_nScaleFlg;//１ならば対数表示
    public int m_nRPMFlg;//１ならば、回転数表示

    public int m_nSensorKind=0;//0:線形加速度センサー 1:ジャイロセンサー
    public int m_nSensorKindFile=0;//ファイルから読み込んだセンサーの種類
    public int m_nFFTPoint=1024;//FFTのポイント数
    public boolean[] m_bDspFlg=new boolean[3]; //各表示の有無 0:X軸 1:Y軸 2:Z軸
    /**
     * Holds the displayed waveform per axis; ReadCSVFile replaces it with a larger array when a
     * file has more than m_nMaxWave points, and SetDataFile or SetDataMeas refills it every frame.
     */
    float[][] m_fWaveData=new float[3][10000];
    /**
     * Each row is filled with time samples and then overwritten in place by CalcFFTExe and the dB
     * conversion in DrawObj, so it must stay at least m_nFFTPoint long.
     */
    float[][] m_fFFTData=new float[3][1024];
    /**
     * InitObj allocates these with 16384 slots each; until then every entry is null.
     */
    RingBuffer[] m_Ring=new RingBuffer[3];
    public Sensor[] m_Sensor=new Sensor[3];
    float[] m_linear_acceleration=new float[3];    // 0:x 1:y 2:z
    float[] m_gravity=new float[3];
    /**
     * DrawObj sets this each frame from m_fSamplingFreqMeas for live data or m_fSamplingFreqFile
     * for file data, using 200 when the chosen one is zero; the time and frequency conversions
     * below read it.
     */
    float m_fSamplingFreq;
    float m_fSamplingFreqMeas;
    float m_fSamplingFreqFile;
    boolean m_bDrawFlg;
    public SensorManager m_SensorManager;

    public boolean m_bStartFlg=false;
    Paint  m_bkFFTPaint=new Paint(); //表示領域の背景
    Paint  m_bkPaint =new Paint(); //表示領域の背景
    Paint  m_bkPaint2=new Paint(); //表示領域の背景
    Paint  m_memPaint=new Paint(); //目盛り線用のペイント
    Paint[]  m_GraphPaint=new Paint[3];//グラフ用　X軸、Y軸、Z軸
    Paint    m_winPaint=new Paint();      //窓用のペイント
    Paint    m_frPaint=new Paint(); //各内部枠線用のペイント
    Paint    m_Text=new Paint();
    Paint    m_OverRangeText=new Paint();
    Paint    m_ErrText=new Paint();
    Paint    m_OKText=new Paint();
    int    m_nCharSize=15;       //基本の文字サイズ
    int    m_nCharSize2=20;     //グラフ内で使う文字サイズ
    int    m_nCharOffsetY;//モード文字の下線表示位置調整のため
    int    m_nOldCount;//前回のSensorIvent時の取り込み数
    int    m_nCount;   //センサイベント時のカウンタ
    long   m_nPrevDspTime;//前回画面表示時のミリ秒
    char m_char[]=new char[256];//時刻を文字列にするためのバッファ
    char m_char2[]=new char[32];//文字列にするためのバッファ

    /**
     * Inclusive bin range shown in the spectrum; CheckFFTPos keeps it inside 0 to m_nNoOfFFT-1,
     * and the spectrum drawing resets it to the full range when both ends meet.
     */
    public int m_nFFTStaNo,m_nFFTEndNo;//FFTで描く始点と終点のポイント
    float m_fFFTMax,m_fFFTMin,m_fWaveMax,m_fWaveMin;
    int m_nNoOfFFT; //FFTポイント数
    CalcFFT m_fft;
    /**
     * Panel rectangles indexed 0 for the waveform, 1 for the spectrum and 2 for the scroll bar;
     * DrawObj fills indices 0 and 1, DrawScrollBar index 2.
     */
    int[] m_sx,m_ex;
    int[] m_sy,m_ey; //表示枠の座標
    int[] m_GlobalPos=new int[2];  //タッチ座標（X座標、Y座標）
    /**
     * Read by CheckPoint and the zoom and shift methods; after each step the end points are copied
     * into the start points, so the next move is measured from there.
     */
    float m_zsx1,m_zsy1,m_zsx2,m_zsy2;//タッチ開始の２点のスクリーン座標
    float m_zex1,m_zey1,m_zex2,m_zey2;//タッチ終点の２点のスクリーン座標
    boolean m_bZoomFlg,m_bShiftFlg;
    int m_nKind;//0:波形領域 1:FFT領域 2:スクロールバー
    /**
     * Per-panel linear maps, screen x = m_ax*position + m_bx and screen y = m_ay*value + m_by,
     * rebuilt on every draw; index 2 of the x map copies the waveform map, and the y maps have no
     * scroll-bar entry.
     */
    double[] m_ax,m_bx,m_ay,m_by;


    // ********** 表示用関数 ********************************************
    public SensorObj()
    {
        // Only allocates arrays and sets defaults; ring buffers, graph paints, sensors and the
        // coordinate-map arrays stay null until InitObj.
        m_FileName = "";//読み込み、記録用ファイル名
        m_dStartMem = 0;
        m_strB=new String[20];
        m_nMaxMem = 0;
        m_nMaxPeak = 100;
        m_nPeakPos=new int[m_nMaxPeak];//ピークの位置（配列の要素番号）
        m_fPeakValue=new float[m_nMaxPeak];//ピークの値
        m_nStartReadPos = 0; //波形を表示するデータの開始場所
        m_ScrollBar = new MyScrollBar(); //スクロールバー
        m_work1 = new byte[1024]; //バイナリ読み込み時のワークエリア
        m_work2 = new byte[128]; //バイナリ読み込み時のワークエリア
        m_nNoOfReadData = 0; //読み込んだデータの数

        m_osw = null; //ファイルポインタ
        m_bw = null;
        m_fos = null;
        m_fElapsedTime = 0; //センサー取り込み開始からの経過秒数
        m_fRecordStartTime = 0;
        m_bRecordFlg = false; //記録中にtrue
        m_nMaxWave = 10000;        //波形バッファの最大点数
        m_nNoOfWave = 2000;//表示する波形の数
        m_nScaleFlg = 0;//１ならば対数表示
        m_nRPMFlg = 0;//１ならば回転数表示

        m_nSensorKind = 0; //0:線形加速度センサー 1:ジャイロセンサー
        m_nSensorKindFile = 0; //データファイルのセンサーの種類
        m_nFFTPoint = 1024; //FFTのポイント数
        m_bDspFlg = new boolean[3]; //各表示の有無 0:X軸 1:Y軸 2:Z軸
        m_fWaveData = new float[3][10000];
        m_fFFTData = new float[3][1024];
        m_Ring = new RingBuffer[3];
        m_Sensor = new Sensor[3];
        m_linear_acceleration = new float[3]; // 0:x 1:y 2:z
        m_gravity = new float[3];
        m_bDrawFlg = false;
        m_bStartFlg = false;
        m_bkFFTPaint = new Paint(); //表示領域の背景
        m_bkPaint = new Paint(); //表示領域の背景
        m_bkPaint2 = new Paint(); //表示領域の背景
        m_memPaint = new Paint(); //目盛り線用のペイント
        m_GraphPaint = new Paint[3]; //グラフ用　X軸、Y軸、Z軸
        m_winPaint = new Paint(); //窓用のペイント
        m_frPaint = new Paint(); //各内部枠線用のペイント
        m_Text = new Paint();
        m_OverRangeText = new Paint();
        m_ErrText = new Paint();
        m_OKText = new Paint();
        m_nCharSize = 15; //基本の文字サイズ
        m_nCharSize2 = 20; //グラフ内で使う文字サイズ
        m_nOldCount = 0; //前回のSensorIvent時の取り込み数
        m_nCount = 0; //センサイベント時のカウンタ
        m_char = new char[256]; //時刻を文字列にするためのバッファ
        m_char2 = new char[32]; //文字列にするためのバッファ
        m_GlobalPos = new int[2]; //タッチ座標（X座標、Y座標）
    }
    /**
     * Binds the activity, fetches the sensor manager and three default sensors, sets up the
     * paints, and allocates the ring buffers and map arrays; StartMeas, DrawObj and the touch
     * handlers all depend on it.
     */
    public void InitObj(MainActivity ma)
    {
        int i;
        m_ma=ma; //コンテキストの設定
        m_bRecordFlg=false;
        m_nPrevDspTime=0;
        m_nFFTStaNo=0; //表示対象とするFFTの開始位置（0から）
        // With 1024 FFT points the last shown bin is 511, half the input length minus one.
        m_nFFTEndNo=m_nFFTPoint/2 -1; //表示対象とするFFTの終了位置（0から）
        m_fFFTMax=100;m_fFFTMin=-100;
        m_fWaveMax=5;m_fWaveMin=-5;
        m_SensorManager = (SensorManager) ma.getSystemService(Context.SENSOR_SERVICE);
        // Index 0 is linear acceleration, 1 gyroscope and 2 rotation vector; StartMeas registers
        // the one at m_nSensorKind, and getDefaultSensor returns null for a type the device lacks.
        m_Sensor[0] = m_SensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        m_Sensor[1] = m_SensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        m_Sensor[2] = m_SensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        m_nCount=0;
        m_nOldCount=0;
        //各種の表示のためのペイントの設定
        m_winPaint.setStyle(Paint.Style.FILL);//窓の色の設定
        m_frPaint.setColor(Color.WHITE);//枠線表示のための色の設定
        m_frPaint.setStrokeWidth(2);
        m_winPaint.setColor(Color.rgb(64, 128, 128));
        m_OverRangeText.setColor(Color.RED);
        m_OverRangeText.setStrokeWidth(4);
        m_Text.setColor(Color.WHITE);
        m_memPaint.setColor(Color.LTGRAY);//目盛り線用のペイント
        m_memPaint.setStrokeWidth(1);
        m_bkPaint.setStyle(Paint.Style.FILL);
        m_bkPaint.setColor(Color.BLACK);
        m_bkPaint.setStrokeWidth(2);
        m_bkFFTPaint.setStyle(Paint.Style.FILL);
        m_bkFFTPaint.setColor(Color.DKGRAY);
        m_bkFFTPaint.setStrokeWidth(2);
        m_ErrText.setColor(Color.RED);
        m_ErrText.setStrokeWidth(2);
        m_OKText.setColor(Color.argb(255,74,180,44));//#4ab42c
        m_OKText.setStrokeWidth(2);
        m_fft=new CalcFFT();
        // Axis colours are X cyan, Y magenta and Z yellow, shared by curves, legend and peak
        // labels.
        int[] nColor={Color.CYAN,Color.MAGENTA,Color.YELLOW};
        for(i=0;i<3;i++) {
            m_Ring[i]=new RingBuffer();
            // 16384 slots exceed both the 10000-point waveform array and the 1024 FFT points that
            // SetDataMeas asks each buffer for.
            m_Ring[i].AllocBuffer(16384);
            m_GraphPaint[i] = new Paint();
            m_GraphPaint[i].setColor(nColor[i]);
            m_GraphPaint[i].setStrokeWidth(2);
            m_GraphPaint[i].setTextSize(m_nCharSize2);
        }
        // Three x maps but two y maps, because the scroll bar uses only a horizontal position.
        m_ax=new double[3];m_bx=new double[3];
        m_ay=new double[2];m_by=new double[2];
        m_sx=new int[3];m_ex=new int[3];
        m_sy=new int[3];m_ey=new int[3];
    }
    // 読み込みファイル関係*************************************************************
    int CountCRLF(int length, byte[] buffer)
    {
        // Counts newline bytes, plus one when the last byte is not a newline, giving the line
        // count: a, newline, b gives 2, and a, newline, b, newline also gives 2. It reads
        // buffer[length-1], so length must be at least 1.
        int No;
        No=0;
        for(int i=0;i<length;i++)
            if(buffer[i]=='\n') No++;
        if(buffer[length-1] != '\n') No++;
        return No;
    }
    int NextCRLFPoint(int end, byte[] buffer, int start)
    {
        // The search starts after start because start points at the newline that ended the
        // previous line; for a, b, newline, c, d, newline, start 0 returns 2 and start 2 returns
        // 5. With no newline left it returns end-1, and ReadCSVFile stops once that equals the
        // start.
        for(int i=start+1;i<end;i++) {
            if(buffer[i]=='\n') return i;
        }
        return end-1;
    }
    /**
     * カンマ区切りの行から指定した列の文字列を数値に変換。'-'を含む時は負の数として変換
     * @param	len 	行の長さ
     * @param	column	取り出す列の番号（0から）
     * @param	line	行の文字列
     * @param	token	取り出した列の文字列を入れるワークエリア
     * @return	t	変換後の数値
     */
    double GetLineToDouble(int len, int column, byte[] line, byte[] token) {
        // The first loop copies the requested column into token, trailing comma included; a line
        // ending before that column gives 0.0. The second loop builds an integer from the digits
        // alone, notes in posCount how many sign, digit or dot characters came before the dot, and
        // divides by ten to the power of the digits after it. Tracing -1.5: the minus counts 1,
        // '1' makes t 1, the dot sets posCount 2, and '5' makes t 15 and the count 4, so 15/10
        // gives 1.5, negated to -1.5.
        int i;
        int p = 0;
        int posCount = -1;
        int sFlag = 0;
        int	bSCount=0, cn=0, c=0;
        double t = 0.0;

        // A token index past 128 bytes throws while copying, so the method returns 0.0, the value
        // built so far.
        try {
            for(i = 0; i < len;i++) {
                token[cn] = line[i]; //１文字読み込む
                cn++;
                if (line[i] == ',' || i == len - 1){
                    if(c != column) {
                        if(i == len - 1) return 0.0;
                        c++;
                        cn = 0;
                        continue;
                    }
                    else {
                        break;
                    }
                }
            }
            posCount = -1;
            sFlag = 0;
            bSCount = 0;
            t = 0;
            for (p = 0; p < cn; p++) {
                if ('-' ==token[p]) { //マイナス「-」のチェック
                    sFlag = 1;
                    bSCount++;
                    continue;
                }
                if ('.' == token[p]) {//小数点「.」のチェック
                    posCount = bSCount; //ここでの数字の個数をカウントしておく　例:3.14→12.34→01234
                    bSCount++;
                    continue;
                }
                if ('0' <= token[p] && token[p] <= '9') { //数値のチェック
                    t = t * 10 + (token[p] - '0');

                    bSCount++;
                }
            }
            if(posCount >= 0){
                t = t / Math.pow(10, bSCount - 1 - posCount);
            }
            // A minus sign anywhere in the field negates the result, and other characters are
            // skipped, so 1e3 parses as 13.
            if(sFlag == 1) t = t*-1;//マイナスのチェック
        }
        catch(Exception err) { //例外発生時はそこまでの値を返す
        }
        return t;
    }

    /**
     * Strips CR and LF from buf[start..end) into m_work1, parses the column and truncates toward
     * zero, so 12.9 gives 12 and -3.7 gives -3; any exception gives 0.
     */
    int GetLineInt(int column, byte[] buf, int start, int end)
    {
        int i,len=0;
        double t=0;

        try {
            for(i=start;i<end;i++){
                if(buf[i] != '\r' && buf[i] != '\n') {
                    m_work1[len] = buf[i];
                    len++;
                }
            }
            t=GetLineToDouble(len, column,m_work1,m_work2);
        }

        catch(Exception err) { //例外発生時に実行
            return 0;
        }
        return (int) t;
    }
    /**
     * Stores columns 0 to 3 of one data line (time, x, y, z) into row nCount of m_fReadData; it
     * returns false when an index runs past an array, and ReadCSVFile then stops reading.
     */
    boolean GetEachData(int nCount, byte[] buf, int start, int end)
    {
        int i,j,len=0;
        double t=0;

        try {
            for(i=start;i<end;i++){
                if(buf[i] != '\r' && buf[i] != '\n') {
                    m_work1[len] = buf[i];
                    len++;
                }
            }
            for(j=0;j<4;j++) {
                t = GetLineToDouble(len, j, m_work1,m_work2);
                m_fReadData[j][nCount] = (float) t;
            }
        }
        catch(Exception err) { //例外発生時に実行
            return false;
        }
        return true;
    }
    /**
     * Parses the Date and time header written by StartRecord (year, month, day, hour, minute,
     * second, millisecond) into epoch milliseconds in the default time zone; a line with any other
     * first field yields the current clock time.
     */
    long GetStartTime(byte[] buf, int start, int end) {
        int year,mon,day,hour,min,sec,msec;
        long lTime;

        if(!GetLineString(0, buf, start, end).equals("Date and time")){
            return System.currentTimeMillis();
        }
        // Calendar months count from 0 while the file stores 1 to 12, hence the minus one.
        year=GetLineInt(1, buf, start, end);mon=GetLineInt(2, buf, start, end)-1;
        day=GetLineInt(3, buf, start, end);hour=GetLineInt(4, buf, start, end);
        min=GetLineInt(5, buf, start, end);sec=GetLineInt(6, buf, start, end);
        msec=GetLineInt(7, buf, start, end);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH,mon);
        calendar.set(Calendar.DAY_OF_MONTH,day);
        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.MINUTE,min);
        calendar.set(Calendar.SECOND,sec);
        calendar.set(Calendar.MILLISECOND,msec);
        lTime=calendar.getTimeInMillis();
        return lTime;
    }
    public void ReadCSVFile(String filename)
    {
        int length;
        int No=0,nCount=0,sPos, ePos;

        File txtfile = new File(filename);
        length = (int) txtfile.length();
        try {
            byte[] buffer = new byte[length];
            FileInputStream fis = new FileInputStream(txtfile);
            BufferedInputStream bis = new BufferedInputStream(fis);
            // The returned count replaces the file length because a single read may deliver fewer
            // bytes.
            length = bis.read(buffer, 0, length);
            fis.close();
            No = CountCRLF(length, buffer);
            // Rows are sized by the line count, which includes the five header lines, so every
            // data line has a slot.
            m_fReadData = new float[4][No];//0:時刻　1:X 2:Y 3:Z
            sPos=0;
            // *** 書き込まれている数値を確認しながら読み取る
            for (int i = 0; i < No; i++) {
                ePos=NextCRLFPoint(length,buffer,sPos);
                if(sPos==ePos) break;
                if (i == 0) {
                    // A file without the FFTSensor marker shows a message and stops with no data
                    // rows, leaving m_nNoOfReadData at 0.
                    if(!GetLineString(0, buffer, sPos, ePos).equals("FFTSensor")){
                        String message=m_ma.getString(R.string.NotFFTSensorData);
                        m_ma.MessageBox(message);
                        break;
                    }
                } else if (i == 2) {
                    m_nSensorKindFile = GetLineInt(1, buffer, sPos, ePos);
                } else if (i == 3) {
                    m_lStartTimeFile = GetStartTime(buffer, sPos, ePos);
                } else if (4 < i) {
                    if (!GetEachData(nCount, buffer, sPos, ePos)) break;
                    nCount++;
                }
                sPos=ePos;
            }
            m_nNoOfReadData = nCount;
            // The rate is rows divided by the last time stamp: 1000 rows ending at 4.995 s give
            // about 200.2 Hz. With no rows or a zero last time it falls back to 200 Hz.
            if (m_nNoOfReadData == 0)
                m_fSamplingFreqFile = 200;
            else
            if (m_fReadData[0][m_nNoOfReadData - 1] == 0)
                m_fSamplingFreqFile = 200;
            else
                m_fSamplingFreqFile = m_nNoOfReadData / m_fReadData[0][m_nNoOfReadData - 1];
            // A longer file gets a waveform buffer of its own length, so zooming out to all its
            // points still fits.
            if (m_nMaxWave < m_nNoOfReadData) {
                m_nMaxWave = m_nNoOfReadData;
                m_fWaveData = null;
                m_fWaveData = new float[3][m_nMaxWave];
            }
            String sMes = String.format("%d points of data were read form the file", m_nNoOfReadData);
            Toast.makeText(m_ma, sMes, Toast.LENGTH_SHORT).show();

            // Resetting m_nMaxMem discards the remembered time labels, so DrawXMemory3 lays them
            // out afresh for the new file.
            m_bDrawFlg = true;
            m_nStartReadPos = 0;
            m_nMaxMem = 0;
            m_FileName = filename;
        }
        catch(Exception ex) {
            // Every exception in this block, whatever its cause, is reported with the data_too_big
            // message.
            String msg=m_ma.getString(R.string.data_too_big);
            m_ma.MessageBox(msg);
        }
    }

    String GetLineRowStr(int len, int column, byte[] lineBuf, byte[] cutBuf)
    {
        int i;
        int n = 0, cn = 0,c=0;
        byte[] sBuf;


        // Unlike GetLineToDouble, this copies the field without commas. If the line has fewer
        // fields, the loop ends holding the last field, so a,bc with column 5 returns bc; an empty
        // field returns an empty string.
        for(i = 0; i < len;i++) {
            if(lineBuf[i]==','){
                if(c==column) break;
                else
                {
                    c++; cn = 0;
                }
            }
            else {
                cutBuf[cn] = lineBuf[i];
                cn++;
            }

        }
        n=cn;
        if(n >0) {
            sBuf=new byte[n];
            for (i = 0; i < cn; i++) sBuf[i] = cutBuf[i];
        }
        else {
            return "";
        }
        String line="";
        try {
            // Shift-JIS matches the SJIS encoding that StartRecord writes with.
            line = new String(sBuf,"Shift-JIS");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return line;
    }
    String GetLineString(int column, byte[] buf, int start, int end)
    {
        int i,len=0;

        // CR and LF are removed first, so a header field compares equal to plain text without
        // line-end bytes.
        for(i=start;i<end;i++){
            if(buf[i] != '\r' && buf[i] != '\n') {
                m_work1[len] = buf[i];
                len++;
            }
        }
        return GetLineRowStr(len,column,m_work1,m_work2);
    }

    //センサーのデータを読み込んで、リングバッファにデータを格納する*****************************
    public void onSensorChanged(SensorEvent event) {
        // The first sample after InitData fixes the time origin. Later samples compute the elapsed
        // seconds and the measured rate as the count of earlier samples over that time, so the
        // 201st sample arriving 1.0 s after the first gives 200 Hz.
        long lTime = System.currentTimeMillis();
        m_fElapsedTime = 0;
        if (m_nCount == 0) {
            m_lStartTime = lTime; /* 時刻をメンバに代入 */
        }
        else {
            m_fElapsedTime = lTime - m_lStartTime; /* 過去時刻差分（ミリ秒） */
            m_fElapsedTime = m_fElapsedTime / 1000; //ミリ秒を秒にする
            if(m_fElapsedTime != 0) m_fSamplingFreqMeas = m_nCount / m_fElapsedTime;
        }
        // m_gravity is subtracted per axis, and each axis goes to its own ring buffer whether or
        // not recording is on.
        m_linear_acceleration[0] = event.values[0] - m_gravity[0];
        m_linear_acceleration[1] = event.values[1] - m_gravity[1];
        m_linear_acceleration[2] = event.values[2] - m_gravity[2];
        for(int i=0;i<3;i++)
            m_Ring[i].AddOneData(m_linear_acceleration[i]);
        if (m_bRecordFlg) {
            int j, n;
            // Builds one CSV line in m_char with j as its length: time since recording began with
            // 3 decimals, then x, y and z with 5 decimals, then CR LF. This stays far below the
            // 256-character buffer.
            j = FloatToString(m_fElapsedTime - m_fRecordStartTime, m_char, 3);
            for (int i = 0; i < 3; i++) {
                m_char[j] = ',';
                j++;
                n = FloatToString(m_linear_acceleration[i], m_char2, 5);
                for (int k = 0; k < n; k++) {
                    m_char[j + k] = m_char2[k];
                }
                j = j + n;
            }
            m_char[j] = '\r';
            j++;
            m_char[j] = '\n';
            j++;
            WriteCSVData(m_char, j);
        }
        m_nCount++;
    }
    public void onAccuracyChanged(Sensor sensor, int i) {
    }
    //加速度センサーまたはジャイロセンサーの計測開始*******************************************
    public void StartMeas()
    {
        if(m_bStartFlg==false) {
            // Registers the activity m_ma, not this object, as the listener at the fastest rate.
            // The m_bStartFlg guard blocks a second registration, and InitData then resets the
            // counters so the next sample restarts timing.
            m_SensorManager.registerListener(m_ma, m_Sensor[m_nSensorKind],
                    SensorManager.SENSOR_DELAY_FASTEST);
            m_bStartFlg = true;
            InitData();
        }
    }
    //計測データの初期化*******************************************
    void InitData()
    {
        // Setting m_nCount to 0 makes the next onSensorChanged take a new start time and restart
        // the rate estimate, and clearing the ring buffers keeps old samples out of the new
        // waveform.
        m_fElapsedTime=0;
        m_fRecordStartTime=0;
        m_bRecordFlg = false;
        m_nFFTStaNo = 0; //表示対象とするFFTの開始位置（0から）
        m_nFFTEndNo = m_nFFTPoint / 2 - 1; //表示対象とするFFTの終了位置（0から）
        m_nOldCount = 0;
        m_nCount = 0;
        for (int i = 0; i < 3; i++) m_Ring[i].InitBuffer();
    }
    //加速度センサーまたはジャイロセンサーの計測終了*******************************************
    public void StopMeas()
    {
        if(m_bStartFlg==true) {
            // unregisterListener(m_ma) removes every sensor registered for that listener;
            // StopRecord then closes any open file.
            m_SensorManager.unregisterListener(m_ma);
            m_bStartFlg = false;
            StopRecord();
        }
    }
    //記録用ファイル関係*********************************************************************
    public void StartRecord()
    {
        // Taking the current elapsed time as the record origin makes recorded times begin near 0.
        // The path is the save directory plus a date folder and a time file name, with the folder
        // created if absent. Five header lines follow: marker, version, sensor type, start date
        // and time, and column names, which is the layout ReadCSVFile expects.
        if(m_bRecordFlg==false) {
            m_fRecordStartTime=m_fElapsedTime;
            m_bRecordFlg = true;
            long date= System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            int sec=calendar.get(Calendar.SECOND);
            int min=calendar.get(Calendar.MINUTE);
            int hour=calendar.get(Calendar.HOUR_OF_DAY);
            int day=calendar.get(Calendar.DAY_OF_MONTH);
            int month=calendar.get(Calendar.MONTH)+1;
            int year=calendar.get(Calendar.YEAR);
            int msec=calendar.get(Calendar.MILLISECOND);
            String filename=GetDefaultName();
            String strFile= GetSaveDir()+"/"+filename;

            File filepath = new File(strFile);
            File folder = filepath.getParentFile();
            folder.mkdirs();    // 無いディレクトリを作成

            try {
                // Append mode means a second recording started within the same second adds another
                // header and its rows to the same file.
                m_fos = new FileOutputStream(filepath, true); /* 追記モード:true */
                m_osw = new OutputStreamWriter(m_fos, "SJIS");
                m_bw = new BufferedWriter(m_osw);
                WriteCSVFile("FFTSensor\r\n");
                WriteCSVFile("Version,1\r\n");
                WriteCSVFile(String.format("SensorType,%d\r\n",m_nSensorKind));
                WriteCSVFile(String.format("Date and time,%d,%d,%d,%d,%d,%d,%d\r\n",
                        year,month,day,hour,min,sec,msec));
                WriteCSVFile("time(sec),x,y,z\r\n");
            }
            catch(Exception ex){
                // The file could not be made, so recording does not start and the user is told.
                m_bRecordFlg = false;
                // Clearing the flag keeps WriteCSVData and onSensorChanged from writing to a
                // stream that never opened.
                m_ma.MessageBox(m_ma.getString(R.string.record_failed));
            }
        }
    }
    public void WriteCSVData(char[] buffer,int length)
    {
        // Writes only while recording with an open stream; a failed write is ignored and that
        // sample is lost.
        if (m_bRecordFlg == false) return;
        if (m_fos == null) return;
        try {
            m_bw.write(buffer, 0, length);
        }
        catch(Exception ex){
            return;
        }
    }
    public void WriteCSVFile(String str)
    {
        // Same guards as WriteCSVData; used for the header text.
        if (m_bRecordFlg == false) return;
        if (m_fos == null) return;
        try {
            m_bw.write(str);
        }
        catch(Exception ex){
        }
    }
    public void StopRecord()
    {
        // The flag is cleared first so sensor callbacks stop writing. Closing the buffered writer
        // also closes the wrapped writer and file stream, and all three references are dropped.
        if(m_bRecordFlg==true) {
            m_bRecordFlg=false;
            try {
                if (m_bw != null) {
                    m_bw.flush();
                    m_bw.close();
                }
                m_fos = null;
                m_osw = null;
                m_bw = null;
            }
            catch(Exception ex){
            }
        }
    }
    /**
     * 数値を文字列に変換。
     * @param	num 	変換したい数値
     * @param	cbuf	文字列
     * @param	digit	変換後の桁数（0の場合は数値の桁数）
     * @return	i	書き込んだ文字数
     */
    public int IntToString(int num, char[] cbuf, int digit)
    {
        // Writes the decimal digits of num plus a trailing NUL, returning the count without the
        // NUL, so cbuf needs one extra slot. j starts as the index of the highest power of ten not
        // above num; a positive digit instead forces that many digits with leading zeros, so 5
        // with digit 3 writes 005. Zero writes a single 0 even when digit asks for more.
        int i,j,k,l,m;
        int loop=0;
        double t=0;

        if(num==0) {
            cbuf[0]='0';
            cbuf[1]='\0';
            return 1;
        }
        i=0;
        if(num <0){
            cbuf[i]='-';
            i++;
            num=num*-1;
        }
        j=0;
        while(num>=(int)Math.pow(10,j)){
            j++;
        }
        j--;
        if(digit > 0) j=digit-1;
        loop=j;
        t=num;
        for(k=0;k<=loop;k++){
            l=(int)Math.pow(10,j);
            m=(int)(t/l)+'0';
            cbuf[i]=(char)(m);
            i++;
            // t takes the remainder of the original num at each power: 123 gives the digits 1, 2
            // and 3 from the remainders 23 and 3.
            t=num-(int)(num/l)*l;
            j--;
        }
        cbuf[i]='\0';
        return i;
    }
    /**
     * 浮動小数点数を文字列に変換
     * @param	num 	変換したい実数
     * @param	cbuf	文字列
     * @param	dNum	小数点以下の桁数（例えば0.12345なら、2を指定すると0.12を出力。）
     * @return	i	書き込んだ文字数
     */
    public int FloatToString(float num, char[] cbuf, int dNum)
    {
        // Writes the sign, the integer part and, when dNum is not zero, a dot and the fraction
        // truncated to dNum digits with leading zeros kept. For example -1.23456 with 3 gives
        // -1.234 and 0.05 gives 0.050, while a zero fraction gives a single 0, so 2.0 with 3 gives
        // 2.0.
        int i;
        char[] cBuf2=new char[10];

        i=0;
        if(num < 0)	{
            cbuf[i]='-'; //マイナスの場合はまずマイナスを設定
            i++;
            num = num*-1; //その後数値を正数に変換
        }
        int j = (int) num; //変換したい数値の整数部分を取り出す
        int len=IntToString(j, cBuf2, 0); //変換したい数値の整数部分を文字列に変換
        for(int k=0;k<len;k++) { //変換後の文字列を結果を格納する文字配列にコピーする
            cbuf[i] = cBuf2[k];
            i++;
        }
        if(dNum !=0) { //小数点以下の桁数が指定されている場合
            cbuf[i] = '.'; //結果の文字列にピリオドを追加
            i++;
            double t = num - j;//変換したい数値の小数部分を取り出す
            t = t * Math.pow(10, dNum); //小数点以下の桁数に応じて10のべき乗を掛ける
            len=IntToString((int)t, cBuf2, dNum); //変換したい数値の小数部分を文字列に変換
            for(int k=0;k<len;k++){
                cbuf[i]=cBuf2[k]; //変換後の文字列を結果を格納する文字配列にコピーする
                i++;
            }
        }
        cbuf[i]='\0';//文字列の終端を意味する'\0'を追加
        return i;
    }
    //日付のフォルダと時刻のファイル名を作る
    public String GetDefaultName()
    {
        long date= System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        int sec=calendar.get(Calendar.SECOND);
        int min=calendar.get(Calendar.MINUTE);
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        int day=calendar.get(Calendar.DAY_OF_MONTH);
        int month=calendar.get(Calendar.MONTH)+1;
        int year=calendar.get(Calendar.YEAR);

        // The slash makes the date a folder and hour-minute-second the file name inside it;
        // StartRecord creates the folder.
        String str = String.format("%d-%02d-%02d/%02d-%02d-%02d.csv",
                year, month,day, hour, min, sec);
        return str;
    }
    //記録ファイルの保存先フォルダ
    public String GetSaveDir()
    {
        // Below Android 10 with mounted external storage, files go to an FFTSensor folder at the
        // storage root; otherwise they go to the app-specific external files directory.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q && IsExternalStrage())
            return Environment.getExternalStorageDirectory().getPath()+"/FFTSensor";
        return m_ma.getExternalFilesDir(null).getPath();
    }
    //外部ストレージが書き込み可能ならtrue
    public boolean IsExternalStrage()
    {
        // Only the read-write mounted state counts; a read-only mount reports a different state.
        String state=Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }
    // *********** 画面表示用関数 *************************************************
    public void DrawObj(Canvas canvas, int nFragment)
    {
        // nFragment 1 draws live data and any other value draws file data, with 2 also adding the
        // scroll bar. The order matters: layout, data copy, FFT and dB conversion, then curves.
        // DrawPeakInfo comes last because it reads the spectrum map that DrawFFTLinear or
        // DrawFFTLog has just set.
        int i;
        int scr_sy,scr_ey;

        if(nFragment==1) m_fSamplingFreq=m_fSamplingFreqMeas;
        else m_fSamplingFreq=m_fSamplingFreqFile;
        if(m_fSamplingFreq==0.0) m_fSamplingFreq= 200;
        //クライアント領域の幅および高さの設定
        if(m_nWidth<m_nHeight) {//縦画面の場合
            i = m_nCharSize;
            m_sy[0] = i;
            m_sx[0] = i*2;
            m_ex[0] = m_nWidth - i*1;
            i = (m_nHeight)/2;
            m_ey[0] = i - m_nCharSize;
            m_sy[1] = i + m_nCharSize;
            m_sx[1] = m_nCharSize*2;
            m_ex[1] = m_nWidth - m_nCharSize*1;
            m_ey[1] = m_nHeight - m_nCharSize*2;
        }
        else {//横画面の場合
            i = m_nCharSize;
            m_sy[0] = i;
            m_sx[0] = i*2;
            i = (m_nHeight);
            m_ey[0] = i - m_nCharSize*2;
            i = m_nWidth / 2;
            m_ex[0] = i - m_nCharSize;
            m_sx[1] = i + m_nCharSize;
            m_sy[1] = m_nCharSize;
            m_ex[1] = m_nWidth - m_nCharSize*1;
            m_ey[1] = m_nHeight - m_nCharSize*2;
        }
        // In the 1080x1920 example the waveform bottom rises from 912 to 816, and the bar takes
        // 912 to 1008, just above the spectrum.
        if (nFragment == 2 && 2 < m_nNoOfReadData) {
            //スクロールバーの分だけ波形表示領域の下端を上げる
            m_ey[0] -= m_nCharSize*2;
            scr_sy = m_ey[0] + m_nCharSize*2;
            scr_ey = scr_sy + m_nCharSize*2;
        }
        else {
            scr_sy = 0;
            scr_ey = 0;
        }
        //画面全体に背景色を描く
        canvas.drawRect(0,0,m_nWidth,m_nHeight,m_winPaint);
        //グラフ表示背景色の描画
        for(i=0;i<2;i++) {
            canvas.drawRect(m_sx[i], m_sy[i], m_ex[i], m_ey[i], m_bkPaint);//グラフ表示領域の背景色の表示
            //枠線の表示
            canvas.drawLine(m_sx[i], m_sy[i], m_ex[i], m_sy[i], m_frPaint);
            canvas.drawLine(m_ex[i], m_ey[i], m_sx[i], m_ey[i], m_frPaint);
            canvas.drawLine(m_ex[i], m_sy[i], m_ex[i], m_ey[i], m_frPaint);
            canvas.drawLine(m_sx[i], m_ey[i], m_sx[i], m_sy[i], m_frPaint);
        }

        //サンプリング周波数の表示
        String msg,buf;
        // The label follows the live sensor setting in live mode and the type read from the file
        // otherwise.
        if((nFragment==1 ? m_nSensorKind : m_nSensorKindFile)==0)
            msg=m_ma.getString(R.string.acc_sampling_freq);
        else
            msg=m_ma.getString(R.string.gyro_sampling_freq);
        buf=String.format(msg,m_fSamplingFreq);
        m_frPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(buf,0, m_sy[0]- m_nCharOffsetY, m_frPaint);
        if (nFragment == 2 && 0 < m_FileName.length()){
            buf = GetOnlyFileName(m_FileName);
            m_frPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(buf, m_nWidth -m_nCharSize,m_sy[0]-m_nCharOffsetY ,m_frPaint);
            m_frPaint.setTextAlign(Paint.Align.LEFT);
        }
        //センサーから取り出したバッファの中のデータを波形表示、FFTバッファにセットする
        if(nFragment==1) SetDataMeas();
        else  SetDataFile();

        //FFT処理*****************************************************************
        for(i=0;i<3;i++) { //X軸、Y軸、Z軸のFFTをループする
            m_GraphPaint[i].setTextSize(m_nCharSize2);

            // CalcFFTExe takes the time samples in m_fFFTData and leaves its result in the same
            // row, returning the count of result points; hidden axes are transformed too.
            m_nNoOfFFT = m_fft.CalcFFTExe(m_fFFTData[i], m_nFFTPoint,CalcFFT.HANNING,0,1);
            //ここでFFTの内容は0番地からm_nNoOfFFT番目までの要素になる
            //FFTの値の補正　下限値に空白ができないように-100とする（対数の場合この値は10のマイナス5乗になる）
            //また、対数表示を行う
            for(int j=0;j<m_nNoOfFFT;j++){
                // Values become dB through 20*log10, so an amplitude of 1 maps to 0 dB and 0.001
                // to -60 dB; an exact zero would give negative infinity and is set to -100
                // instead.
                if(m_fFFTData[i][j]==0) m_fFFTData[i][j]=-100;
                else m_fFFTData[i][j]=(float)(20*Math.log10(m_fFFTData[i][j]));
            }
        }
        if(nFragment==2 && 2 < m_nNoOfReadData){
            //スクロールバーの表示
            DrawScrollBar(canvas, m_sx[0],scr_sy, m_ex[0],scr_ey);
        }

        // DrawWave and the spectrum routine rebuild m_ax, m_bx, m_ay and m_by, which the touch
        // handlers invert afterwards.
        DrawWave(canvas,nFragment);//波形の表示
        if(m_nScaleFlg==0) DrawFFTLinear(canvas);
        else DrawFFTLog(canvas);

        //軸名の表示
        DrawAxisText(canvas,1);
        DrawPeakInfo(canvas);
    }
    String GetOnlyFileName(String strPath)
    {
        // Returns the text after the last slash, so /dir/a.csv gives a.csv; with no slash, or a
        // slash as the last character, the whole string comes back.
        int i=strPath.length()-1,len=strPath.length();
        while(i >= 0) {
            if (strPath.charAt(i) == '/') break;
            i--;
        }
        if(i<0 || len-1 <=i){;}
        else {
            return strPath.substring(i + 1);
        }
        return strPath;
    }
    void DrawPeakInfo(Canvas canvas)
    {
        int i;

        i=0;
        // Marks the strongest bin of each visible axis; nType 0 puts the X, Y and Z labels on
        // successive rows.
        if(m_bDspFlg[i]) DrawPeakInfoSub(canvas,0,0, m_fFFTData[i],i);
        i=1;
        if(m_bDspFlg[i]) DrawPeakInfoSub(canvas,0,0, m_fFFTData[i],i);
        i=2;
        if(m_bDspFlg[i]) DrawPeakInfoSub(canvas,0,0, m_fFFTData[i],i);
    }

    public void SortPeakValue(int nPeakNo)
    {
        // Orders the first nPeakNo entries by value, largest first, moving m_nPeakPos along so
        // each position keeps its value; the outer loop repeats until a pass makes no swap.
        int i,j;
        boolean bExistFlg;
        float fValue;
        int nPeak;
        bExistFlg=true;
        while(bExistFlg) {
            bExistFlg=false;
            for(i=0;i<nPeakNo-1;i++) {
                for(j=i+1;j<nPeakNo;j++) {
                    if(m_fPeakValue[i]<m_fPeakValue[j]){
                        fValue=m_fPeakValue[j];m_fPeakValue[j]=m_fPeakValue[i];
                        m_fPeakValue[i]=fValue;
                        nPeak=m_nPeakPos[j];m_nPeakPos[j]=m_nPeakPos[i];
                        m_nPeakPos[i]=nPeak;
                        bExistFlg=true;
                    }
                }
            }
        }
    }
    public void SortPeakPos(int nPeakNo)
    {
        // Same exchange sort, ordered by ascending position.
        int i,j;
        boolean bExistFlg;
        float fValue;
        int nPeak;
        bExistFlg=true;
        while(bExistFlg) {
            bExistFlg=false;
            for(i=0;i<nPeakNo-1;i++) {
                for(j=i+1;j<nPeakNo;j++) {
                    if(m_nPeakPos[j]<m_nPeakPos[i]){
                        fValue=m_fPeakValue[j];m_fPeakValue[j]=m_fPeakValue[i];
                        m_fPeakValue[i]=fValue;
                        nPeak=m_nPeakPos[j];m_nPeakPos[j]=m_nPeakPos[i];
                        m_nPeakPos[i]=nPeak;
                        bExistFlg=true;
                    }
                }
            }
        }
    }
    float GetMaxValue(int len, float[] fData, int[] nMaxPos){
        int i;
        // Scanning starts at index 2, so bins 0 and 1 are never chosen, and a tie keeps the lower
        // index because only a strictly larger value replaces it. The index leaves through
        // nMaxPos[0].
        int nMaxPosI=2;
        float fMaxValue=fData[2];
        for(i=3;i<len;i++){
            if(fMaxValue < fData[i]) {
                nMaxPosI = i;
                fMaxValue = fData[i];
            }
        }
        nMaxPos[0]=nMaxPosI;
        return fMaxValue;
    }
    public void DrawPeakInfoSub(Canvas canvas,int nType, int nSta,float[] fData,int nIndex)
    {
        int j,l;
        int x,y,y2;
        float fPeakValue,fPeakFreq,fPos;

        //最大値のみ検出（0番地と1番地が大きいことが多いので2番地以上を対象にする）
        int[] nMaxPos=new int[1];
        // Finds the peak bin, converts it to Hz or rpm, places it with the current spectrum map
        // (log10 frequency in log mode) and clamps the point into the panel. A leader runs to a
        // label row m_nCharSize2 times (nType+2+nIndex) below the panel top, so with nType 0 the
        // X, Y and Z labels sit on rows 2, 3 and 4.
        GetMaxValue(this.m_nNoOfFFT, fData, nMaxPos);
        j=nMaxPos[0];

        fPeakFreq=(float) PointToFreq(j); //ピーク周波数
        fPeakValue=fData[j];
        if(m_nScaleFlg==1){
            fPos = (float)PointToScore(j);
        }
        else fPos = j;
        x = (int) (m_ax[1] * fPos + m_bx[1]);
        if(x<m_sx[1]) x=m_sx[1];
        else if(m_ex[1]<x) x=m_ex[1];
        y = (int) (m_ay[1] * fPeakValue + m_by[1]);
        if(y<m_sy[1]) y=m_sy[1];
        else if(m_ey[1]<y) y=m_ey[1];
        canvas.drawLine(x, y-5, x, y + 5, m_GraphPaint[nIndex]);
        String msg;
        if(m_nRPMFlg==0){
            msg = String.format("%.1fHz",fPeakFreq);
        }
        else {
            msg = String.format("%.1frpm", fPeakFreq);
        }
        l=msg.length();
        // Text width is estimated as half the text size per character: 12.5Hz has 6 characters,
        // about 60 px at size 20. If that would cross the right edge, the label is right-aligned
        // so it ends at the peak.
        if(m_ex[1]<x+l*m_nCharSize2/2){
            m_GraphPaint[nIndex].setTextAlign(Paint.Align.RIGHT);
        }
        else {
            m_GraphPaint[nIndex].setTextAlign(Paint.Align.LEFT);
        }
        y2 = m_sy[1] + m_nCharSize2 * (nType + 2+nIndex);
        if(y2<m_sy[1]) y2=m_sy[1];
        else if(m_ey[1]<y2) y2=m_ey[1];
        canvas.drawLine(x,y,x,y2, m_GraphPaint[nIndex]);
        canvas.drawLine(x-m_nCharSize2/2,y,x+m_nCharSize2/2,y, m_GraphPaint[nIndex]);
        canvas.drawText(msg,x,y2, m_GraphPaint[nIndex]);
    }

    /*波形データのピーク検出
    引数
    float[] data…データ列
    int staNo…検出を行う開始位置（0から）
    int endNo…検出を行う終了位置
    int maxNo…検出数の最大値
    out int[] pointArray…得られたピークの位置
    float threshold…最小値からの上昇と最大値からの下降がthresholdを超えた場合に有効なピークと認定されて記録される
    戻り値 int…検出されたピーク数
    */
    public int PeakFind(float[] data, int staNo, int endNo, int maxNo, int[] pointArray, float threshold)
    {
        // A two-state scan. While climbing it tracks the lowest value and switches once a later
        // maximum rises more than threshold above it; while falling it tracks the lowest value
        // after the maximum and records the maximum's index once the drop exceeds threshold. For
        // 0, 5, 1 with threshold 2, index 1 switches state and index 2 records peak 1. It returns
        // the count, stopping at maxNo, so pointArray needs maxNo slots.
        int i,num,posMax,posMin,posSta;
        float minValue,maxValue,valleyValue,tempValue;
        boolean plus = false;

        num=0;
        minValue = data[staNo];
        maxValue = - Float.MAX_VALUE;
        valleyValue = Float.MAX_VALUE;
        posSta = staNo;
        posMax = posMin = 0;
        i=staNo + 1;
        while(i <= endNo) {
            tempValue = data[i];
            //最大値を記憶
            if (maxValue < tempValue) {
                posMax = posMin = i;
                maxValue = valleyValue = tempValue;
            }
            if (!plus) {
                if (tempValue < minValue) {
                    posSta = posMax = posMin = i;
                    minValue = valleyValue = tempValue;
                }
                else tempValue = maxValue;
                //最小値からの上昇がthresholdを超えたら、山の領域に入ったと認定する
                if (threshold < tempValue - minValue && posSta < posMax) plus = true;
                maxValue = tempValue;
                tempValue = valleyValue;
            }
            else {
                if (tempValue < valleyValue) posMin = i;
                else tempValue = valleyValue;
                //最大値からの下降がthresholdを超えたら、最大値の位置をピークとして記録する
                if (threshold < maxValue - tempValue && posMax < posMin) {
                    pointArray[num] = posMax;//配列pointArrayにピーク位置を記録する
                    num++;//ピークの数をインクリメントする
                    if (maxNo <= num) return num;//最大ピーク数で打ち切る。
                    // The current point becomes the new base, so the next peak must rise more than
                    // threshold above it.
                    minValue = data[i];//ピーク部分の次のデータをsta地点にして
                    posSta = posMax = posMin = i;
                    maxValue = - Float.MAX_VALUE;
                    plus = false;
                    tempValue = Float.MAX_VALUE;
                }
            }
            i=i+1;
            valleyValue = tempValue;
        }
        return num;
    }
    //表示用関数******************************************************
    void SetDataFile()
    {
        // Zero-fills both arrays, then copies from m_nStartReadPos up to m_nNoOfWave points for
        // the waveform and m_nFFTPoint for the FFT, each clamped to the read count. With 1500 read
        // points, start 1000 and 2000 wave points, 500 samples are copied and the rest stay 0, and
        // the FFT receives 500 samples then 524 zeros. File rows 1 to 3 go to axes 0 to 2; the
        // time row is not copied.
        int i, sta, end, fft_sta, fft_end;
        try{

            for (int j = 0; j < 3; j++) {
                for (sta = 0; sta < m_nNoOfWave; sta++) {
                    m_fWaveData[j][sta] = 0;
                }
                for (sta = 0; sta < m_nFFTPoint; sta++) {
                    m_fFFTData[j][sta] = 0;
                }
            }
            sta = m_nStartReadPos;
            end = sta + m_nNoOfWave;
            fft_end = sta + m_nFFTPoint;
            if (sta < 0) {
                sta = 0;
            } else if (m_nNoOfReadData <= sta) {
                sta=m_nNoOfReadData;
            }
            if (end < 0) {
                end = 0;
            } else if (m_nNoOfReadData <= end) {
                end=m_nNoOfReadData;
            }
            fft_sta = sta;
            if (fft_sta < 0) {
                fft_end = 0;
            } else if (m_nNoOfReadData <= fft_end) {
                fft_end=m_nNoOfReadData;
            }
            //波形データのセット
            for (int j = 0; j < 3; j++) {
                for (i = sta; i < end; i++) {
                    m_fWaveData[j][i - sta] = m_fReadData[j + 1][i];
                }
                for (i = fft_sta; i < fft_end; i++) {
                    m_fFFTData[j][i - fft_sta] = m_fReadData[j + 1][i];
                }
            }
        }catch(Exception err) {
        }
    }

    /** リングバッファのデータを表示関数に渡す*/
    void SetDataMeas()
    {
        // Each axis's waveform array gets m_nNoOfWave values and its FFT array m_nFFTPoint values
        // from that axis's ring buffer.
        for(int i=0;i<3;i++) {
            m_Ring[i].GetLastData(m_nNoOfWave, m_fWaveData[i]);
            m_Ring[i].GetLastData(m_nFFTPoint, m_fFFTData[i]);
        }
    }
    // 指定したデータの平均を求める
    public float OffsetCorrect(int count, float[] data, boolean bCorrect)
    {
        // Returns the mean of the first count values and, when bCorrect is set, subtracts it from
        // each: 1, 2, 3 give 2 and become -1, 0, 1. A zero count returns 0 without dividing.
        if(count==0) return 0;
        float f=0;
        for(int i=0;i<count;i++) f=f+data[i];
        f=f/count;
        if(bCorrect) {
            for (int i = 0; i < count; i++) { //オフセット補正
                data[i] = data[i] - f;
            }
        }
        return f;//平均値を返す
    }

    /**
     * Builds the waveform map, shades the samples that feed the FFT, draws the clock-time and
     * value grids, then draws the visible curves and the legend.
     */
    private void DrawWave(Canvas canvas,int nFragment)
    {
        int  k,end,staPos,endPos,nGraphEnd;
        float fSta,fEnd;
        double fMin,fMax;

        fMin=m_fWaveMin;fMax=m_fWaveMax;
        if(fMax==fMin) fMax=fMax+1;//有効な値にチェック

        //m_nNoOfWaveは最新の時刻から表示する数
        end=m_nNoOfWave-1;
        // Sample index 0 to m_nNoOfWave-1 spans the panel width: 2000 points over 936 px give
        // about 0.468 px per sample. The value map puts m_fWaveMax at the top; for -5 to 5 over y
        // 48 to 912, m_ay is -86.4 and m_by 480, so 0 lands mid-panel.
        m_ax[2]=m_ax[0] = (m_ex[0] - m_sx[0]) / (double) (end + 0);//m_ax[2]は後述のシフト関数などで用いる
        m_bx[2]=m_bx[0]= m_sx[0] - 0 * m_ax[0];
        m_ay[0] = (m_sy[0] - m_ey[0]) / (fMax - fMin);
        m_by[0] = m_ey[0] - m_ay[0] * fMin;
        if(nFragment==1) {
            // In live mode the shaded FFT window follows m_nCount: once more than m_nNoOfWave
            // samples exist, it covers the newest m_nFFTPoint positions at the right edge.
            if(m_nNoOfWave<m_nCount){//データが満杯の場合
                endPos=m_ex[0];
                staPos=end-(m_nFFTPoint-1);
                if(staPos<0) staPos=0;
                staPos=(int)(m_ax[0]*staPos+m_bx[0]);
            }
            else if(m_nCount < m_nFFTPoint){//時刻0よりもすこし時間が進んだ場合
                // Before m_nFFTPoint samples exist, the shade covers the first m_nFFTPoint
                // positions from the left.
                staPos=m_sx[0];
                endPos=m_nFFTPoint-1;
                if(end<endPos) endPos=end;//データ数が足りない場合
                endPos=(int)(m_ax[0]*endPos+m_bx[0]);
            }
            else{//所定時間が経過して、画面に空白ができないようにした場合
                // Between those cases it ends at the newest sample, m_nCount-1, and reaches
                // m_nFFTPoint samples back.
                endPos=m_nCount-1;
                if(end<endPos) endPos=end;
                staPos=endPos-(m_nFFTPoint-1);
                if(staPos<0) staPos=0;
                staPos=(int)(m_ax[0]*staPos+m_bx[0]);
                endPos=(int)(m_ax[0]*endPos+m_bx[0]);
            }
        }
        else{
            // File data feeds the FFT from the start of the visible window, so the shade begins at
            // the left edge.
            staPos=m_sx[0];
            endPos=m_nFFTPoint-1;
            if(end<endPos) endPos=end;//データ数が足りない場合
            endPos=(int)(m_ax[0]*endPos+m_bx[0]);
        }
        canvas.drawRect(staPos,m_sy[0],endPos,m_ey[0], m_bkFFTPaint);

        String msg= m_ma.getString(R.string.FFT_range);
        k=(staPos+endPos)/2;
        m_frPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(msg,k,m_ey[0]-m_nCharSize2, m_frPaint);

        //横軸の目盛りを設定（単位は秒）
        if(m_ma.m_nFragment==0){
            // Time labels follow m_ma.m_nFragment, 0 for live and 3 for the file view. Before the
            // buffer fills, the axis starts at 0 and the curve stops at the newest sample; once
            // full, the window covers the newest m_nNoOfWave samples, so m_nCount 5000 with 2000
            // points at 200 Hz spans 15 s to 25 s.
            if(m_nCount<m_nNoOfWave){
                fSta=0;
                fEnd=end/m_fSamplingFreq;
                nGraphEnd=m_nCount-1; // the last sample drawn, as end is
            }
            else {//データが満杯の場合
                fSta=(m_nCount-m_nNoOfWave)/m_fSamplingFreq;
                fEnd=m_nCount/m_fSamplingFreq;
                nGraphEnd=end;
            }
        }
        else if(m_ma.m_nFragment==3){
            // The file view starts at m_nStartReadPos divided by the rate.
            fSta=m_nStartReadPos/m_fSamplingFreq;
            k=m_nStartReadPos+m_nNoOfWave;
            fEnd=k/m_fSamplingFreq;
            nGraphEnd=end;
        }
        else {
            // Any other fragment gets a fixed span of 0 to 10 s.
            fSta=0;
            fEnd=10;
            nGraphEnd=end;
        }
        DrawXMemory3(canvas, m_memPaint, m_frPaint, fSta, fEnd);
        DrawYMemory(0, canvas, m_memPaint, m_frPaint, fMax, fMin, true);
        for(int i=0;i<3;i++) {
            if(m_bDspFlg[i])
                DrawGraphSub(canvas, m_GraphPaint[i], 0, nGraphEnd, m_fWaveData[i], 0);//グラフの表示
        }
        //軸名の表示
        DrawAxisText(canvas,0);
    }

    //波形の横軸に時刻の目盛りを描く
    private void DrawXMemory3(Canvas canvas, Paint paint, Paint paint2, float min, float max) {
        // Ticks mark rounded clock seconds. baseTime is the absolute time of the window start;
        // each candidate offset is rounded down by GetDayString and mapped back to a sample
        // position, so 2.5 s after base at 200 Hz is sample 500.
        double[] dStep=new double[1],dStart=new double[1];
        double cur, span, curMs;
        int x, nextX, nCount;
        boolean bFirst, bFound;
        long baseTime = (long) (min * 1000);
        if (m_ma.m_nFragment == 0) baseTime += m_lStartTime;
        else baseTime += m_lStartTimeFile;
        String str[] = new String[3];
        span = max - min;
        // GetMemoryStep1(span, 0) chooses the step; a 10 s span gives 2 s steps from 0.
        GetMemoryStep1(span, 0.0, dStep, dStart, false, 0.0);
        paint2.setTextAlign(Paint.Align.CENTER);
        //m_dStartMemは続きの表示を行うときのために、前回求めた目盛りの開始位置を記憶しておく変数
        if (0 < m_nMaxMem) dStart[0] = m_dStartMem;
        // With labels remembered from the last frame, the loop restarts from the first tick
        // visible then, and text starts only at a tick whose label was drawn before. Later labels
        // follow at least five text sizes apart, so labels stay on already-labelled ticks as the
        // live window scrolls.
        cur = dStart[0];
        nCount = 0;
        bFirst = true;
        bFound = false;
        nextX = 0;
        while (cur <= dStep[0] + span) {
            long time = (long) (cur * 1000.0) + baseTime;
            curMs = GetDayString(time, (int) span, str) - baseTime;
            curMs = curMs * m_fSamplingFreq / 1000.0; //ミリ秒をデータ位置にする
            x = (int) (m_ax[0] * curMs + m_bx[0]);
            if (m_sx[0] <= x && x <= m_ex[0]) {
                if(bFirst){
                    m_dStartMem = cur;
                    bFirst=false;
                }
                canvas.drawLine(x, m_sy[0], x, m_ey[0], paint);
                if (nextX < x) {
                    if(!bFound){
                        for(int i=0;i<m_nMaxMem;i++){
                            if(m_strB[i].equals(str[2])) {
                                bFound=true;
                                break;
                            }
                        }
                    }
                    if(bFound || 0<nCount || m_nMaxMem==0) {
                        canvas.drawText(str[2], x, m_ey[0] + m_nCharSize2, paint2);
                        nextX = x + m_nCharSize2 * 5;
                        // Up to 20 drawn labels are kept in m_strB for the next frame; m_nMaxMem
                        // 0, set after resize, file load, scroll or zoom, lifts the matching rule.
                        if(nCount<20) {
                            m_strB[nCount]=str[2];
                            nCount++;
                        }
                    }
                }
            }
            cur += dStep[0];
        }
        m_nMaxMem = nCount;
    }
    public long GetDayString(long timeStart, int upPoint, String[] str)
    {
        // Rounds the seconds down by span in seconds: under 3 to whole seconds, under 20 to 2 s,
        // under 50 to 5 s, otherwise to 10 s, so 14:03:37.640 with span 25 gives 14:03:35.
        // Calendar.set with six fields keeps the old milliseconds, hence the later division and
        // multiplication by 1000. str receives the year, month/day and hour:minute:second.
        long date= timeStart;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        int sec=calendar.get(Calendar.SECOND);
        int min=calendar.get(Calendar.MINUTE);
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        int day=calendar.get(Calendar.DAY_OF_MONTH);
        int month=calendar.get(Calendar.MONTH)+1;
        int year=calendar.get(Calendar.YEAR);
        //数値表示ステップの粒度調整のため
        if(3<=upPoint) {
            if(upPoint<20)
                sec=(sec/2)*2;
            else if(upPoint<50)
                sec=(sec/5)*5;
            else
                sec=(sec/10)*10;
        }
        calendar.set(year,month-1,day,hour,min,sec);
        date = calendar.getTimeInMillis();
        date=date/1000; //ミリ秒以下を切り捨てる
        date=date*1000;
        str[0]=String.format("%d", year);
        str[1]=String.format("%02d/%02d", month,day);
        str[2]=String.format("%d:%02d:%02d", hour, min,sec);
        return date;
    }
    void DrawAxisText(Canvas canvas, int nType)
    {
        int i,k;
        String msg;
        int x2,y1,y2;

        // Draws the legend right to left from the panel's right edge, Z then Y then X, each as a
        // short coloured line and a name. Hidden axes take no space, and each entry uses 3.5 text
        // sizes for the name and 2 for the line.
        x2=m_ex[nType];
        y1=m_sy[nType]+m_nCharSize2/2;
        y2=m_sy[nType]+m_nCharSize2;
        for(i=2;i>=0;i--) {
            if(m_bDspFlg[i]==false) continue;
            m_GraphPaint[i].setTextAlign(Paint.Align.LEFT);
            m_GraphPaint[i].setTextSize(m_nCharSize2);
            if(i==0) msg=m_ma.getString(R.string.X_Axis);
            else if(i==1) msg=m_ma.getString(R.string.Y_Axis);
            else msg=m_ma.getString(R.string.Z_Axis);
            k=(int)(m_nCharSize2*3.5);
            canvas.drawLine(x2-k-2*m_nCharSize2, y1, x2-k, y1, m_GraphPaint[i]);
            canvas.drawText(msg,x2-k,y2, m_GraphPaint[i]);
            x2=x2-k-2*m_nCharSize2;
        }
    }

    public void DrawScrollBar(Canvas canvas, int sx, int sy, int ex, int ey)
    {
        int maxPos;//スクロールバーの終点（データ点数）
        int nStartPos;//現在の表示エリアの位置（データ点数）

        // The rectangle is stored as area 2 for touch hit tests before the early return; the bar
        // then gets range 0 to m_nNoOfWave+m_nNoOfReadData, width m_nNoOfWave and position
        // m_nStartReadPos.
        m_sx[2] = sx; m_sy[2] = sy;
        m_ex[2] = ex; m_ey[2] = ey;
        if(m_nNoOfReadData<2) return;
        maxPos=m_nNoOfWave+m_nNoOfReadData;
        if(maxPos<0) maxPos=0;
        nStartPos=m_nStartReadPos;//表示開始位置
        m_ScrollBar.SetSize(sx, sy, ex, ey);
        m_ScrollBar.SetMaxMin(0, maxPos); //スクロールバーの最小値と最大値
        m_ScrollBar.SetWidth(m_nNoOfWave); //表示領域の幅
        m_ScrollBar.SetStartDspPos(nStartPos);//スクロールバーのスタート位置設定
        m_ScrollBar.DrawObj(canvas, false);
    }
    //sta,endはX軸の表示バーに対応した位置
    public void DrawGraphSub(Canvas canvas, Paint paint, int sta, int end, float[] data, int nType)
    {
        // Maps the index to x (log10 frequency for the spectrum in log mode) and the value to y,
        // clamped into the panel; points left of the panel are skipped, and the loop stops past
        // its right edge.
        int i, j, k, x, y, minY, maxY, prevX, prevMaxY, prevMinY;
        int step; //ステップ

        // From 4000 points on, every step-th sample is used, with step = count/8000 held between 1
        // and 170, so 20000 points step by 2 and 2,000,000 by 170; samples that land on one pixel
        // column fold into a min and max y.
        if (end - sta + 1 >= 4000) {
            //データ密度の圧縮***********************************
            step = (end - sta + 1) / (8000); //グラフ表示用データ密度の圧縮率
            if (step == 0) step = 1;
            if (170 < step) step = 170;
            x = 0;
            maxY = minY = prevX = prevMaxY = prevMinY = 0;
            for (i = sta; i <= end; i = i + step) {
                if(nType==1 && m_nScaleFlg==1) {
                    x = (int) (m_ax[nType] * PointToScore(i) + m_bx[nType]);
                }
                else{
                    x = (int) (m_ax[nType] * i + m_bx[nType]);
                }
                if (x < m_sx[nType]) continue;
                if(m_ex[nType]<x) break;
                y = (int) (m_ay[nType] * data[i] + m_by[nType]);
                if (y < m_sy[nType]) y = m_sy[nType];
                else if(m_ey[nType]<y) y=m_ey[nType];
                if (i == sta){
                    maxY = minY = prevMaxY = prevMinY = y;
                    prevX = x;
                }
                if (maxY < y) maxY = y; //最大値更新
                if (y < minY) minY = y;//最小値更新
                // When x moves on, the previous column joins the new one. A new range wholly below
                // on screen links the lower ends, a range wholly above links the upper ends, and
                // an overlap draws the old column's extent plus a line to the current point; the
                // new column then starts at the current y.
                if (x != prevX){ //描画位置が変わった時だけ線を引く
                    if (prevMaxY < minY) { //前回の範囲より全体が大きい場合
                        canvas.drawLine(prevX, prevMaxY, x, maxY, paint);
                    }
                    else if (maxY < prevMinY) { //前回の範囲より全体が小さい場合
                        canvas.drawLine(prevX, prevMinY, x, minY, paint);
                    }
                    else {//範囲が重なる場合
                        canvas.drawLine(prevX, maxY, prevX, minY, paint);//縦線
                        canvas.drawLine(prevX, maxY, x, y, paint);
                    }
                    prevX = x;
                    prevMaxY = maxY;
                    prevMinY = minY;
                    maxY = minY = y;
                }
            }
            // The last column is closed with its vertical extent.
            canvas.drawLine(x, maxY, x, minY, paint);
        }
        else {//データ密度の圧縮のないグラフ表示
            // Under 4000 points, each sample is joined to the previous drawn one by a straight
            // segment.
            if(nType==1 && m_nScaleFlg==1) {
                x = (int) (m_ax[nType] * PointToScore(sta) + m_bx[nType]);
            }
            else x = (int) (m_ax[nType] * sta + m_bx[nType]);
            y = (int) (m_ay[nType] * data[sta] + m_by[nType]);
            if (y < m_sy[nType]) y = m_sy[nType];
            else if (m_ey[nType] < y) y = m_ey[nType];
            for (i = sta + 1; i <= end; i++) {
                if(nType==1 && m_nScaleFlg==1) {
                    j = (int) (m_ax[nType] * PointToScore(i) + m_bx[nType]);
                }
                else j = (int) (m_ax[nType] * i + m_bx[nType]);
                if (j < m_sx[nType]) continue;
                if(m_ex[nType]<j) break;
                k = (int) (m_ay[nType] * data[i] + m_by[nType]);
                if (k < m_sy[nType]) k = m_sy[nType];
                else if(m_ey[nType]<k) k=m_ey[nType];
                canvas.drawLine(x, y, j, k, paint);
                x = j;
                y = k;
            }
        }
    }
    private void DrawYMemory(int nKind,Canvas canvas, Paint paint, Paint paint2, double max, double min, boolean bRight)
    {
        double[] dStep=new double[1],dStart=new double[1];
        int y,y2,y3,k;
        double cur;
        String msg;

        // Grid lines sit at GetMemoryStep1 ticks labelled by GetVertScale, with labels kept half a
        // character above the panel bottom and the loop stopping after 101 ticks. bRight true
        // draws full-width lines with labels left of the panel; false draws only a short tick
        // right of it.
        GetMemoryStep1(max,min,dStep,dStart,true,0);
        if(bRight)	paint2.setTextAlign(Paint.Align.RIGHT);
        else  					paint2.setTextAlign(Paint.Align.LEFT);
        y2=m_ey[nKind]-m_nCharSize/2;
        k=0;
        for(cur=dStart[0];cur<=max;cur=cur+dStep[0]){
            msg=GetVertScale(cur,dStep[0]);
            y=(int)(m_ay[nKind]*cur+m_by[nKind]);
            y3=(y2<y) ? y2 : y;//文字が下端を超えないようにする
            if(bRight==true){
                canvas.drawLine(m_sx[nKind],y, m_ex[nKind], y, paint);
                canvas.drawText(msg,m_sx[nKind]-m_nCharSize/4,y3+m_nCharSize/2, paint2);
            }
            else {
                canvas.drawLine(m_ex[nKind],y, m_ex[nKind]+m_nCharSize/4, y, paint);
                canvas.drawText(msg,m_ex[nKind]+m_nCharSize/4,y3+m_nCharSize/2, paint2);
            }
            if(100<++k) break;
        }
    }
    String GetVertScale(double val, double dist)
    {
        String msg;
        String sFormat;

        // The number of decimals follows the tick step so neighbouring labels differ: step 0.05
        // gives two decimals, 0.5 one, and 1 or more none. The trailing space keeps text off the
        // axis.
        if(-1.0e-5<dist && dist<1.0e-5)	sFormat=new String("%.6f ");
        else if(-1.0e-4<dist&&dist<1.0e-4) sFormat=new String("%.5f ");
        else if(-1.0e-3<dist&&dist<1.0e-3) sFormat=new String("%.4f ");
        else if(-0.01<dist&&dist<0.01)	sFormat=new String("%.3f ");
        else if(-0.1<dist&&dist<0.1)		sFormat=new String("%.2f ");
        else if(-1<dist&&dist<1)				sFormat=new String("%.1f ");
        else if(-10<dist&&dist<10)			sFormat=new String("%.0f ");
        else if(-100<dist&&dist<100)		sFormat=new String("%.0f ");
        else if(-1000<dist&&dist<1000)		sFormat=new String("%.0f ");
        else if(-10000<dist&&dist<10000)	sFormat=new String("%.0f ");
        else if(-100000<dist&&dist<100000)	sFormat=new String("%.0f ");
        else if(-1000000<dist&&dist<1000000)	sFormat=new String("%.0f ");
        else 										sFormat=new String("%.0f ");

        msg=String.format(sFormat,val);
        // -0.0 is shown as 0.0.
        if("-0.0 ".equals(msg)) msg="0.0 ";
        return msg;
    }

    public double PointToFreq(double point)
    {

        double dOut;
        // Bin to frequency is rate times bin over twice m_nNoOfFFT; with m_nNoOfFFT 512 at 200 Hz,
        // bin 256 gives 50 Hz, or 3000 in rpm mode. A zero bin count gives 0.
        if(m_nNoOfFFT==0) dOut=0;
        else
            dOut=m_fSamplingFreq * point/(m_nNoOfFFT*2);
        if(m_nRPMFlg==1){
            dOut=dOut*60;  //回転数表示にする
        }
        return dOut;
    }
    public double PointToScore(double point){
        // Bin 0 is treated as bin 1 so the log10 of its frequency stays finite.
        if(point==0) point=1;
        return(Math.log10(PointToFreq(point)));
    }
    public double ScoreToPoint(double score)
    {
        // Inverse of PointToScore, turning touched log positions back into bins.
        return(FreqToPoint(Math.pow(10,score)));
    }
    double FreqToPoint(double freq)
    {
        // Inverse of PointToFreq, dividing rpm by 60 first; a zero rate is replaced by 5 so the
        // division stays defined.
        if(m_nRPMFlg==1) freq=freq/60;
        float samp=m_fSamplingFreq==0.0?5:m_fSamplingFreq;
        freq=freq*m_nNoOfFFT*2/samp;
        return freq;
    }
    private void DrawXMemory(Canvas canvas, Paint paint, Paint paint2, float min, float max, int nKind)
    {
        int k,x,y2;
        double[] dStep=new double[1],dStart=new double[1];
        double cur,pos;
        String msg;
        String sFormat;
        String[] str=new String[1];

        // Linear grid for the time axis (nKind 0, seconds shifted to the window start) or the
        // spectrum (nKind 1, Hz or rpm turned into bins by FreqToPoint). Each tick inside the
        // panel gets a line and a centred label, and the unit is centred below. A 0 to 100 Hz
        // range gives a tick every 20 Hz, with at most 101 ticks.
        GetMemoryStep1(max, min, dStep, dStart, false, 0);
        paint2.setTextAlign(Paint.Align.CENTER);
        y2 = m_ey[nKind] + m_nCharSize2;

        // Whole steps print without decimals, others with one.
        if((int)dStep[0]==dStep[0])
            sFormat="%.0f";
        else        sFormat="%.1f";
        k=0;
        for(cur=dStart[0];cur<=max;cur=cur+dStep[0]){
            str[0]=String.format(sFormat,cur);
            if(nKind==0){
                pos=m_fSamplingFreq*cur;
                if(m_ma.m_nFragment==0) {
                    if (m_nNoOfWave <= m_nCount) pos = pos - (m_nCount - m_nNoOfWave);
                }
                else pos=pos-m_nStartReadPos;

            }
            else pos=FreqToPoint(cur);
            x=(int)(m_ax[nKind]*pos+m_bx[nKind]);
            if(m_sx[nKind]<=x && x<=m_ex[nKind]) {
                canvas.drawLine(x, m_sy[nKind], x, m_ey[nKind], paint);
                canvas.drawText(str[0], x, y2, paint2);
            }
            if(100<++k) break;
        }
        if(nKind==0) msg="sec";
        else{
            if(m_nRPMFlg==0) msg="Hz";
            else msg="rpm";
        }
        x=(m_sx[nKind]+m_ex[nKind])/2;
        y2=y2+m_nCharSize;
        canvas.drawText(msg,x,y2, paint2);
    }
    //X軸、Y軸の目盛り間隔（dOut1）と開始位置（dOut2）を求める
    void GetMemoryStep1(double val1,double val2,
            double[] dOut1,double[] dOut2,boolean bVert,double pVal)
    {
        // The span is scaled by powers of ten into 1 to 10, mapped to a step of 0.2, 0.5, 1 or 2,
        // and scaled back, so span 10 gives 2 and span 0.03 gives 0.005. Values beyond plus or
        // minus 1e10 leave both outputs untouched, and a zero span gives step 1 starting at min.
        double cur,max,min,span,step,ansStart;
        int i;

        if(val1<-1.0e10||1.0e10<val1) return;
        if(val2<-1.0e10||1.0e10<val2)	return;
        if(val1<val2){
            max=val2;
            min=val1;
        }
        else{
            max=val1;
            min=val2;
        }
        span=max-min;
        ansStart=0.0;
        if(span==0.0)	{
            dOut1[0]=1;
            dOut2[0]=min;
            return;
        }
        //データの範囲を1～10にする
        i=0;
        while(span<1){
            span=span*10;
            i--;
            if(i < -10){
                span=10;
                break;
            }
        }
        while(10<span){
            span=span/10;
            i++;
            if(10<i){
                span=10;
                break;
            }
        }
        if(span<1.9) cur=0.2;
        else if(span<3.9) cur=0.5;
        else if(span<6.9) cur=1;
        else cur=2;
        step=cur*Math.pow(10,i);
        // The start is found by stepping from pVal. Below zero it walks down and takes the first
        // multiple above min, so -5 to 5 with step 2 starts at -4; otherwise it walks up to the
        // first multiple at or above min.
        if(min<0){
            for(cur=pVal;min-step<=cur;cur=cur-step){
                if(cur<min) {
                    ansStart=cur+step;
                    break;
                }
            }
        }
        else{
            for(cur=pVal;cur<max;cur=cur+step){
                if(min<=cur){
                    ansStart=cur;
                    break;
                }
            }
        }
        dOut2[0]=ansStart;dOut1[0]=step;
    }

    private void DrawFFTLinear(Canvas canvas)
    {
        double fMax,fMin;

        fMin=m_fFFTMin;fMax=m_fFFTMax;
        if(fMax==fMin) fMax=fMax+1;//有効な値にチェック
        // Equal ends reset to the full range, so the x scale never divides by zero.
        if(m_nFFTEndNo==m_nFFTStaNo){
            m_nFFTStaNo=0;m_nFFTEndNo=m_nNoOfFFT-1;
        }
        // Bins m_nFFTStaNo to m_nFFTEndNo span the panel, and dB m_fFFTMin to m_fFFTMax run bottom
        // to top; 512 bins over 936 px give about 1.83 px per bin.
        m_ax[1]=(m_ex[1]-m_sx[1])/(double)(m_nFFTEndNo-m_nFFTStaNo);
        m_bx[1]=m_sx[1]-m_nFFTStaNo*m_ax[1];
        m_ay[1]=(m_sy[1]-m_ey[1])/(fMax-fMin);
        m_by[1]=m_ey[1]-m_ay[1]*fMin;
        float sta = (float) (PointToFreq(m_nFFTStaNo));
        float end = (float) (PointToFreq(m_nFFTEndNo));
        DrawXMemory(canvas, m_memPaint, m_frPaint, sta, end, 1);
        DrawYMemory(1, canvas, m_memPaint, m_frPaint, fMax, fMin, true);

        for(int i=0;i<3;i++) {
            if(m_bDspFlg[i])
                DrawGraphSub(canvas, m_GraphPaint[i], m_nFFTStaNo, m_nFFTEndNo, m_fFFTData[i], 1);
        }
    }
    double MakeMemString(double cur, String[] msg, int nType)
    {
        String zerostr="0";
        String str;
        int i;

        // Truncates cur to one significant digit, formats it with a K or M suffix from 1000 or
        // 1000000 upward, and returns the truncated value: 2500 gives 2000 and 2K, 0.0347 gives
        // 0.03. Non-positive results become 0.01 so callers can take log10.
        if(cur==0.0) {
            str=zerostr;
            cur=0.0;
        }
        else if(cur<1.0e-7) {
            i=(int)(cur*1.0e8);
            cur=i/1.0e8;
            str=String.format("%.8f",cur);
        }
        else if(cur<1.0e-6) {
            i=(int)(cur*1.0e7);
            cur=i/1.0e7;
            str=String.format("%.7f",cur);
        }
        else if(cur<1.0e-5) {
            i=(int)(cur*1.0e6);
            cur=i/1.0e6;
            str=String.format("%.6f",cur);
        }
        else if(cur<1.0e-4) {
            i=(int)(cur*1.0e5);
            cur=i/1.0e5;
            str=String.format("%.5f",cur);
        }
        else if(cur<1.0e-3) {
            i=(int)(cur*1.0e4);
            cur=i/1.0e4;
            str=String.format("%.4f",cur);
        }
        else if(cur<0.01) {
            i=(int)(cur*1.0e3);
            cur=i/1.0e3;
            str=String.format("%.3f",cur);
        }
        else if(cur<0.1) {
            i=(int)(cur*1.0e2);
            cur=i/1.0e2;
            str=String.format("%.2f",cur);
        }
        else if(cur<1) {
            i=(int)(cur*10);
            cur=(double)i/10;
            str=String.format("%.1f",cur);
        }
        else if(cur<10) {
            i=(int)cur;
            cur=i;
            str=String.format("%1.0f",cur);
        }
        else if(cur<100) {
            i=(int)(cur/10);
            cur=10*i;
            str=String.format("%2.0f",cur);
        }
        else if(cur<1000) {
            i=(int)(cur/100);
            cur=100*i;
            str=String.format("%3.0f",cur);
        }
        else if(cur<10000) {
            i=(int)(cur/1000);
            cur=1000*i;
            str=String.format("%1.0fK",cur/1000.0);
        }
        else if(cur<100000) {
            i=(int)(cur/10000);
            cur=10000*i;
            str=String.format("%2.0fK",cur/1000.0);
        }
        else if(cur<1000000) {
            i=(int)(cur/100000);
            cur=100000*i;
            str=String.format("%3.0fK",cur/1000.0);
        }
        else {
            i=(int)(cur/1000000);
            cur=1000000*i;
            str=String.format("%1.0fM",cur/1000000.0);
        }
        if(cur<=0) cur=0.01 ;
        if(nType!=0) msg[0] = " "+str+" ";
        else msg[0]=str;
        return cur ;
    }
    // 対数表示の横軸の目盛りの数値の設定
    void DrawXMemoryLog(Canvas canvas, Paint paint, Paint paint2)
    {
        int i,j,x,y,count,prevX;
        boolean bNear;
        double cur,base,logCur,fEnd2,fSta2;
        String[] msg=new String[1];
        double fStart,fEnd;
        int[] nDecadeX=new int[14];//10の累乗の目盛り文字の位置

        // Decade lines from 1e-7 to 1e6 that fall inside the panel get MakeMemString labels, and
        // their x positions are kept in nDecadeX. Minor lines then follow at 2 to 9 times each
        // decade from 0.01 upward, and a minor label appears only when more than four text sizes
        // from the previous minor label and from every decade label. Over 1 to 100 Hz this gives
        // lines at 1, 10 and 100 and minor lines at 2 to 9 and 20 to 90.
        fStart=PointToFreq(m_nFFTStaNo);fEnd=PointToFreq(m_nFFTEndNo);
        if(fEnd==0.0) fEnd=0.001;
        if(fStart==0.0) fStart=0.001;
        fSta2=Math.log10(fStart);fEnd2=Math.log10(fEnd);
        y = m_ey[1] + m_nCharSize2;

        paint2.setTextAlign(Paint.Align.CENTER);
        double[] dData={1.0e-7,1.0e-6,1.0e-5,1.0e-4,1.0e-3,0.01,0.1,1,10,100,1000,10000,100000,1000000};
        count=0;
        for(i=0;i<dData.length;i++){
            cur = MakeMemString(dData[i], msg, 0);
            cur=Math.log10(cur);
            x = (int) (m_ax[1] * cur + m_bx[1]+0.5);
            if(x<m_sx[1]) continue;
            if(m_ex[1]<x) break;
            canvas.drawLine(x, m_sy[1], x, m_ey[1], paint);
            canvas.drawText(msg[0], x, y, paint2);
            // nDecadeX holds one x per decade label; its 14 slots match dData.
            nDecadeX[count]=x;
            count++;
        }
        //10の累乗の間の補助線（2～9倍）を描く
        logCur=Math.log10(0.001);
        prevX=-1000;
        base=0.01;
        cur=0;
        while(cur<1000){
            for(double m=2;m<10;m++){
                cur=base*m;
                logCur=Math.log10(cur);
                x = (int) (m_ax[1] * logCur + m_bx[1]+0.5);
                if(x<m_sx[1]) continue;
                if(m_ex[1]<x) break;
                canvas.drawLine(x, m_sy[1], x, m_ey[1], paint);
                if(m_nCharSize2 *4 < x-prevX) {
                    bNear=false;
                    for (j = 0; j < count; j++) {
                        if (Math.abs(x - nDecadeX[j]) < m_nCharSize2 * 4) bNear=true;
                    }
                    if (!bNear) {
                        if (cur < 1) msg[0] = String.format("%.1f", cur);
                        else msg[0] = String.format("%.0f", cur);
                        canvas.drawText(msg[0], x, y, paint2);
                        prevX = x;
                    }
                }
            }
            // The decade loop ends once the last minor value tried reaches the log of the end
            // frequency, or once minor values pass 1000.
            if(fEnd2<=logCur) break;
            base=base*10;
        }
        if(m_nRPMFlg==0) msg[0]="Hz";
        else msg[0]="rpm";
        x=(m_sx[1]+m_ex[1])/2;
        y=y+m_nCharSize;
        canvas.drawText(msg[0],x,y, paint2);
    }

    private void DrawFFTLog(Canvas canvas)
    {
        double fMax,fMin;
        double max,min;

        fMin=m_fFFTMin;fMax=m_fFFTMax;
        if(fMax==fMin) fMax=fMax+1;//有効な値にチェック
        if(m_nFFTEndNo==m_nFFTStaNo){
            m_nFFTStaNo=0;m_nFFTEndNo=m_nNoOfFFT-1;
        }
        // The x map works in log10 frequency: at 200 Hz with m_nNoOfFFT 512, bin 1 is about 0.195
        // Hz (log -0.709) and bin 511 about 99.8 Hz (log 1.999), so 936 px give about 346 px per
        // decade.
        min=PointToScore(m_nFFTStaNo);max=PointToScore(m_nFFTEndNo);
        m_ax[1]=(m_ex[1]-m_sx[1])/(max-min);
        m_bx[1]=m_sx[1]-min*m_ax[1];
        m_ay[1]=(m_sy[1]-m_ey[1])/(fMax-fMin);
        m_by[1]=m_ey[1]-m_ay[1]*fMin;
        DrawXMemoryLog(canvas, m_memPaint, m_frPaint);
        DrawYMemory(1, canvas, m_memPaint, m_frPaint, fMax, fMin, true);
        for(int i=0;i<3;i++) {
            if(m_bDspFlg[i])
                DrawGraphSub(canvas, m_GraphPaint[i], m_nFFTStaNo, m_nFFTEndNo, m_fFFTData[i], 1);
        }
    }
    // ********** その他 **********************************************************************
    public void ExitObj()
    {
    }
    public void LoadData()
    {
    }
    public void RunObj(SurfaceHolder sh)
    {
        long time=System.currentTimeMillis();
        // Redraws live data only after more than 33 ms since the last completed draw, about 30
        // frames per second.
        if(33<time-m_nPrevDspTime) { //33ミリ秒ごとに表示更新
            //画面表示
            Canvas canvas = sh.lockCanvas();
            // A null canvas leaves m_nPrevDspTime unchanged, so the next call tries again.
            if(canvas!=null){
                try {
                    DrawObj(canvas,1);
                } catch (Exception e) {
                }
                // The canvas is posted even after a swallowed drawing exception, which releases
                // the surface lock.
                sh.unlockCanvasAndPost(canvas);
                m_nPrevDspTime=time;
            }
        }
    }
    public void ViewChanged(int width, int height)
    {
        m_nWidth=width;//スクリーンサイズの保存
        m_nHeight=height;
        //文字の大きさの決定
        if(width<height)	m_nCharSize=height/40;
        else 				m_nCharSize=width/40;
        // Text size is one fortieth of the longer side and in-graph text 80 percent of that: 1920
        // px give 48 and 38, and m_nCharOffsetY 10 lifts the header text.
        m_nCharSize2=(int) (0.8*m_nCharSize);
        m_frPaint.setTextSize(m_nCharSize2);
        m_Text.setTextSize(m_nCharSize2);
        m_ErrText.setTextSize(m_nCharSize2);
        m_OKText.setTextSize(m_nCharSize2);
        m_nCharOffsetY=m_nCharSize-m_nCharSize2;
        m_bDrawFlg=true;
        // Clearing m_nMaxMem lets the time labels be laid out again for the new size.
        m_nMaxMem=0;
    }
    public void DrawZPos(Canvas canvas)
    {
        //タッチした一点目の位置を表す
        canvas.drawLine(m_zsx1-5,m_zsy1-5,m_zsx1+5,m_zsy1+5,m_frPaint);
        canvas.drawLine(m_zsx1-5,m_zsy1+5,m_zsx1+5,m_zsy1-5,m_frPaint);
        //タッチを離した場所
        canvas.drawLine(m_zex1-5,m_zey1-5,m_zex1+5,m_zey1+5,m_frPaint);
        canvas.drawLine(m_zex1-5,m_zey1+5,m_zex1+5,m_zey1-5,m_frPaint);
        //タッチした二点目の位置を表す
        canvas.drawLine(m_zsx2-5,m_zsy2-5,m_zsx2+5,m_zsy2+5,m_frPaint);
        canvas.drawLine(m_zsx2-5,m_zsy2+5,m_zsx2+5,m_zsy2-5,m_frPaint);
        //タッチを離した場所
        canvas.drawLine(m_zex2-5,m_zey2-5,m_zex2+5,m_zey2+5,m_frPaint);
        canvas.drawLine(m_zex2-5,m_zey2+5,m_zex2+5,m_zey2-5,m_frPaint);
    }
    public void onMultiDown(){ //２点タッチ開始時の処理
        // A pinch starts only when both start points lie in the same area.
        int iTemp=CheckPoint();
        if(iTemp !=-1){//グラフゾーン内にタッチがあった場合
            m_bZoomFlg=true;
            m_nKind=iTemp;
        }
    }

    //２点のタッチ位置がある領域（0:波形 1:FFT 2:スクロールバー）を返す。無ければ-1
    public int CheckPoint()
    {
        // Tests the waveform panel, then the spectrum, then the scroll bar, returning the first
        // area that holds both start points, or -1; onActionDown treats equal start points as a
        // single touch.
        int k=CheckPointSub(0);
        if(k==-1){
            k=CheckPointSub(1);
            if(k==-1){
                k=CheckScrollPos();
            }
        }
        return k;
    }
    public int CheckScrollPos()
    {
        int count=0;
        // The bar test allows 10 px above and below its band, while the panel tests use strict
        // bounds.
        if(m_sx[2]< m_zsx1 && m_zsx1 < m_ex[2]){
            if(m_sy[2]-10 <m_zsy1 &&  m_zsy1<m_ey[2]+10) count++;
        }
        if(m_sx[2]<m_zsx2 && m_zsx2< m_ex[2]){
            if(m_sy[2]-10 <m_zsy2 &&  m_zsy2<m_ey[2]+10) count++;
        }
        if(1 < count) return 2;//タッチ位置が領域内の場合
        else return -1;//タッチ位置が領域内でない場合
    }
    public int CheckPointSub(int nIndex)
    {
        int count=0;
        if(m_sx[nIndex]< m_zsx1 && m_zsx1 < m_ex[nIndex]){
            if(m_sy[nIndex]<m_zsy1 &&  m_zsy1<m_ey[nIndex]) count++;
        }
        if(m_sx[nIndex]<m_zsx2 && m_zsx2< m_ex[nIndex]){
            if(m_sy[nIndex]<m_zsy2 &&  m_zsy2<m_ey[nIndex]) count++;
        }
        if(1 < count) return nIndex;//タッチ位置が領域内の場合
        else return -1;//タッチ位置が領域内でない場合
    }
    public void TouchAction(boolean bFlg)
    {
        if(m_bZoomFlg==false) return;
        //画面表示拡大縮小
        if(m_nKind==-1 || m_nKind==2) return;
        // The axis with the larger combined finger travel is scaled. Fingers that start in order
        // and both move outward zoom in, e.g. starts 400 and 600 ending at 300 and 700; both
        // moving inward zooms out, and other movements change nothing.
        float fLenX = Math.abs(m_zsx1 - m_zex1) + Math.abs(m_zsx2 - m_zex2);
        float fLenY = Math.abs(m_zsy1 - m_zey1) + Math.abs(m_zsy2 - m_zey2);
        //移動量の大きい方の軸を拡大縮小の対象とする
        if(fLenY<fLenX){//X軸操作
            if(m_zex1<m_zsx1 && m_zsx1<m_zsx2 && m_zsx2<m_zex2){//拡大
                ZoomInX(m_nKind);
            }
            else if(m_zex2<m_zsx2 && m_zsx2<m_zsx1 && m_zsx1<m_zex1){//拡大
                ZoomInX(m_nKind);
            }
            else if(m_zsx1<m_zex1 && m_zex1<m_zex2 && m_zex2<m_zsx2
                    || m_zsx2<m_zex2 && m_zex2<m_zex1 && m_zex1<m_zsx1){//収縮
                ZoomOutX(m_nKind);
            }
        }
        else{//Y軸操作
            if(m_zey1<m_zsy1 && m_zsy1<m_zsy2 && m_zsy2<m_zey2){//拡大
                ZoomInY(m_nKind);
            }
            else if(m_zey2<m_zsy2 && m_zsy2<m_zsy1 && m_zsy1<m_zey1){//拡大
                ZoomInY(m_nKind);
            }
            else if(m_zsy1<m_zey1 && m_zey1<m_zey2 && m_zey2<m_zsy2
                    || m_zsy2<m_zey2 && m_zey2<m_zey1 && m_zey1<m_zsy1){//収縮
                ZoomOutY(m_nKind);
            }
        }
        // Start points take the end points so the next move scales from here, and bFlg true ends
        // the gesture.
        m_zsx1=m_zex1;m_zsx2=m_zex2;
        m_zsy1=m_zey1;m_zsy2=m_zey2;
        if(bFlg) m_bZoomFlg=false;
        DrawTouchEvent();
    }
    public void TouchShift()
    {
        int nIndex=CheckPoint();
        if(nIndex==-1) return;
        // A one-shot pan by the first finger's travel along its larger axis, or a bar drag in area
        // 2.
        float fLenX = Math.abs(m_zsx1 - m_zex1);
        float fLenY = Math.abs(m_zsy1 - m_zey1);
        if(nIndex==2) {
            ShiftScrollBar(nIndex);
        }
        else if(fLenY<fLenX) {
            ShiftX(nIndex);
        }
        else {
            ShiftY(nIndex);
        }
        DrawTouchEvent();
    }
    public void ShiftScrollBar(int nIndex)
    {
        if(nIndex!=2) return;
        int maxPos,pos;

        // The bar converts the horizontal drag into a start position, which is clamped to 0
        // through m_nNoOfReadData (maxPos reduces to that count); label memory is cleared because
        // the window moved.
        maxPos = m_nNoOfReadData + m_nNoOfWave - m_nNoOfWave;
        if (maxPos < 0) maxPos = 0;
        pos = m_ScrollBar.ShiftScroll(m_zsx1, m_zex1);
        m_nStartReadPos=pos;//表示開始位置
        if (pos < 0) maxPos = 0;
        else if (pos < maxPos) maxPos = pos;
        m_nStartReadPos = maxPos;
        Log.v("ShiftScrollBar",String.format("%.1f %.1f %d",m_zsx1,m_zex1,m_nStartReadPos));
        m_nMaxMem=0;
    }
    void DrawTouchEvent()
    {
        // Only the file view, fragment 3, asks for an immediate redraw here, through the view held
        // by GlobalVariable.m_OF.
        if(m_ma.m_nFragment==3) {
            GlobalVariable.m_OF.m_SView.DrawObj();
        }
    }
    public void ShiftY(int ch)
    {
        double y1,y2,v,b;

        if(ch==2) return;
        if(0.0==m_ay[ch]) return;
        y1=m_sy[ch];
        y2=m_ey[ch];
        // A pan that keeps the scale: the value under the touch start is placed under the touch
        // end, then the top and bottom edges are turned back into values. With m_ay -86.4 and m_by
        // 480, dragging from y 480 to 566 turns -5 to 5 into about -4 to 6.
        v=(m_zsy1-m_by[ch])/m_ay[ch];//タッチ開始時のスクリーン座標をデータ座標系に変換
        b=m_zey1-v*m_ay[ch];//その値がタッチ終点に来るような切片

        y1=(y1-b)/m_ay[ch];//改めてデータ座標系でのスクリーンの上下端点の値を算出
        y2=(y2-b)/m_ay[ch];
        SetZoomYVal(ch,y1,y2);
    }
    public void ShiftX(int ch)
    {
        if(ch==2) return;
        if(0.0==m_ax[ch]) return;
        double x1,x2,v,b;
        x1=m_sx[ch];
        x2=m_ex[ch];
        // Same scheme on x: at 0.468 px per sample with m_bx 96, dragging from x 500 to 400 moves
        // the window to about samples 214 through 2214.
        v=(m_zsx1-m_bx[ch])/m_ax[ch];//タッチ開始時のスクリーン座標をデータ座標系に変換
        b=m_zex1-v*m_ax[ch];//その値がタッチ終点に来るような切片
        //改めてデータ座標系でのスクリーンの左右端点の値を算出
        x1=(x1-b)/m_ax[ch];
        x2=(x2-b)/m_ax[ch];
        SetZoomXVal(ch,x1,x2);
    }
    public void onActionDown()
    {
        // A shift begins only when both start points coincide and lie in a panel or the bar.
        if(m_zsx1==m_zsx2 && m_zsy1==m_zsy2){//１点タッチの場合
            int iTemp=CheckPoint();
            if(iTemp !=-1){//グラフゾーン内にタッチがあった場合
                m_bShiftFlg=true;
                m_nKind =iTemp;
            }
        }
    }
    public void onActionMove()
    {
        if(m_bShiftFlg==false) return;
        float fLenX = Math.abs(m_zsx1 - m_zex1);
        float fLenY = Math.abs(m_zsy1 - m_zey1);
        if(m_nKind==2) {
            ShiftScrollBar(m_nKind);
        }
        else if(fLenY<fLenX) {
            ShiftX(m_nKind);
        }
        else {
            ShiftY(m_nKind);
        }
        // Only the first start point advances, so each move pans by the travel since the previous
        // one.
        m_zsx1=m_zex1;m_zsy1=m_zey1;
        DrawTouchEvent();
    }
    public void onMultiMove(){ //２点タッチ状態でのTouch処理
        TouchAction(false);
    }
    public void ZoomInX(int ch)
    {
        if(ch==2) return;
        if(0.0==m_ax[ch]) return;
        double x1,x2;
        x1=m_sx[ch];
        x2=m_ex[ch];
        //タッチ開始点tx1,tx2のデータ値が、それぞれタッチ終点tx3,tx4に来るように変換式を求める
        double tx1,tx2,tx3,tx4;
        // Derives the map a, b that sends the two end positions to the values under the two start
        // positions, then applies it to the panel edges. With an identity map on a 0 to 1000
        // panel, starts 400 and 600 ending at 300 and 700 give a 0.5 and b 250, so the range
        // becomes 250 to 750; the ordering test pairs each start with its own end.
        if(m_zex1<m_zsx1 && m_zsx1<m_zsx2 && m_zsx2< m_zex2){
            tx1=m_zsx1; tx2=m_zsx2; tx3=m_zex1; tx4=m_zex2;
        }
        else{
            tx1=m_zsx2; tx2=m_zsx1; tx3=m_zex2; tx4=m_zex1;
        }
        if(tx3==tx4) return;
        tx1=(tx1-m_bx[ch])/m_ax[ch];//（タッチ開始時の）スクリーン座標をデータ座標系に変換
        tx2=(tx2-m_bx[ch])/m_ax[ch];
        double a,b;
        a=(tx1-tx2)/(tx3-tx4);//スクリーン座標からデータ座標への傾きa
        b=tx1-tx3*a;//切片b
        //データ座標系でのスクリーンのX座標位置の算出（データ範囲）
        x1=a*x1+b;
        x2=a*x2+b;
        SetZoomXVal(ch,x1,x2);
    }
    void SetZoomXVal(int nIndex,double start,double end)
    {
        if(nIndex==0){//X軸のズーム処理（波形）
            // For the waveform the visible count becomes end-start+1; the file view also moves
            // m_nStartReadPos by the start offset, while the live view changes only the count.
            m_nNoOfWave=(int)(end-start+1);
            if(m_ma.m_nFragment==3){
                m_nStartReadPos+=(int)start;
            }
            CheckWavePos();
            m_nMaxMem=0;
        }
        else {//X軸のズーム処理（FFT)
            // Linear spectrum values are truncated to bins. Log values are converted from log10
            // frequency back to bins and rounded, with a start between 1.01 and 2 set to 2 and one
            // between 2.1 and 3 set to 3.
            if(m_nScaleFlg==0) {
                m_nFFTStaNo = (int) start;
                m_nFFTEndNo = (int) end;
            }
            else {
                start=ScoreToPoint(start);
                end=ScoreToPoint(end);
                if(1.01<start && start<2) start=2;
                if(2.1<start && start<3) start=3;
                m_nFFTStaNo =(int)(start+0.5);
                m_nFFTEndNo = (int) (end + 0.5);
            }
            CheckFFTPos();
        }
        DrawTouchEvent();
    }
    void CheckFFTPos()
    {
        int temp;
        // Clamps both ends into 0 to m_nNoOfFFT-1 and swaps them if reversed; equal ends get the
        // full range at the next draw.
        if(m_nFFTStaNo<0) m_nFFTStaNo=0;
        else if(m_nNoOfFFT <=m_nFFTStaNo) m_nFFTStaNo=m_nNoOfFFT-1;
        if(m_nFFTEndNo<0) m_nFFTEndNo=0;
        else if(m_nNoOfFFT <=m_nFFTEndNo) m_nFFTEndNo=m_nNoOfFFT-1;
        if(m_nFFTEndNo<m_nFFTStaNo){
            temp=m_nFFTEndNo; m_nFFTEndNo=m_nFFTStaNo; m_nFFTStaNo=temp;
        }
    }
    void CheckWavePos()
    {
        int nStaPos;

        if(m_ma.m_nFragment==0){
            // The live view keeps the count between 10 and m_nMaxWave; the file view keeps it
            // between 10 and the read count and pulls the start back to read count minus visible
            // count.
            m_nNoOfWave = (m_nNoOfWave >= 10) ? ((m_nMaxWave >m_nNoOfWave) ? m_nNoOfWave : m_nMaxWave) : 10;
        }
        else if(m_ma.m_nFragment==3){
            m_nNoOfWave = (m_nNoOfWave >= 10) ? ((m_nNoOfReadData >m_nNoOfWave) ? m_nNoOfWave : m_nNoOfReadData) : 10;
            nStaPos = m_nNoOfReadData - m_nNoOfWave;
            //表示開始位置を範囲内に収める
            if(m_nStartReadPos < 0) m_nStartReadPos = 0;
            else if (nStaPos < m_nStartReadPos) m_nStartReadPos = nStaPos;
        }
    }
    public void ZoomOutY(int nIndex)
    {
        double y1,y2;
        // Fingers moving toward each other vertically: the same start-to-end map widens the value
        // range, so starts 300 and 700 ending at 400 and 600 give a slope of 2 and twice the
        // range.
        int nArea=(nIndex==2) ? 1 : nIndex;
        if(0.0==m_ay[nIndex]) return;
        y1=m_sy[nArea];
        y2=m_ey[nArea];
        //タッチ開始点t1,t2のデータ値が、それぞれタッチ終点t3,t4に来るように変換式を求める
        double t1,t2,t3,t4;
        if(m_zsy1<m_zey1 && m_zey1<m_zey2 && m_zey2< m_zsy2){
            t1=m_zsy1; t2=m_zsy2; t3=m_zey1; t4=m_zey2;
        }
        else{
            t1=m_zsy2; t2=m_zsy1; t3=m_zey2; t4=m_zey1;
        }
        if(t1==t2) return;
        t1=(t1-m_by[nIndex])/m_ay[nIndex];//（タッチ開始時の）スクリーン座標をデータ座標系に変換
        t2=(t2-m_by[nIndex])/m_ay[nIndex];
        double a,b;
        a=(t1-t2)/(t3-t4);//スクリーン座標からデータ座標への傾きa
        b=t1-t3*a;//切片b
        //データ座標系でのスクリーンのY座標位置の算出（データ範囲）
        y1=a*y1+b;
        y2=a*y2+b;
        SetZoomYVal(nIndex,y1,y2);
    }
    void SetZoomYVal(int nIndex, double end, double start)
    {
        if(nIndex==0){//Y軸のズーム処理（波形用）
            // end is the value at the panel top and start at the bottom, matching the order ShiftY
            // and the zoom methods pass them; area 2 changes nothing but still triggers a redraw.
            m_fWaveMax=(float)end;
            m_fWaveMin=(float)start;
            CheckWaveScale();
        }
        else if(nIndex==1){//Y軸のズーム処理（FFT用）
            m_fFFTMax=(float)end;
            m_fFFTMin=(float)start;
            CheckFFTScale();
        }
        DrawTouchEvent();
    }
    public void CheckFFTScale()
    {
        float temp;
        // Swaps reversed limits, widens a span under 0.01 by 0.005 on each side (10 to 10.002
        // becomes 9.995 to 10.007), and clamps to -200 to 200 dB.
        if(m_fFFTMax<m_fFFTMin) {
            temp=m_fFFTMax;m_fFFTMax=m_fFFTMin;m_fFFTMin=temp;
        }
        if((m_fFFTMax-m_fFFTMin)<0.01){
            m_fFFTMin=m_fFFTMin-0.005f;
            m_fFFTMax=m_fFFTMax+0.005f;
        }
        if(m_fFFTMin<-200.0) m_fFFTMin=-200f;
        if(200<=m_fFFTMax)	m_fFFTMax=200f;
    }
    public void CheckWaveScale()
    {
        float temp;
        // Same rules for the waveform value range.
        if(m_fWaveMax<m_fWaveMin) {
            temp=m_fWaveMax;m_fWaveMax=m_fWaveMin;m_fWaveMin=temp;
        }
        if((m_fWaveMax-m_fWaveMin)<0.01){
            m_fWaveMin=m_fWaveMin-0.005f;
            m_fWaveMax=m_fWaveMax+0.005f;
        }
        if(m_fWaveMin<-200) m_fWaveMin=-200f;
        if(200<=m_fWaveMax)	m_fWaveMax=200f;
    }
    public void ZoomOutX(int nIndex)
    {
        double x1,x2;
        if(nIndex==2) return;
        // Mirror of ZoomInX for fingers moving toward each other; the slope then exceeds 1, so the
        // data range widens.
        if(0.0==m_ax[nIndex]) return;
        x1=m_sx[nIndex];
        x2=m_ex[nIndex];
        //タッチ開始点tx1,tx2のデータ値が、それぞれタッチ終点tx3,tx4に来るように変換式を求める
        double tx1,tx2,tx3,tx4;
        if(m_zsx1<m_zex1 && m_zex1<m_zex2 && m_zex2< m_zsx2){
            tx1=m_zsx1; tx2=m_zsx2; tx3=m_zex1; tx4=m_zex2;
        }
        else{
            tx1=m_zsx2; tx2=m_zsx1; tx3=m_zex2; tx4=m_zex1;
        }
        if(tx3==tx4) return;
        tx1=(tx1-m_bx[nIndex])/m_ax[nIndex];//（タッチ開始時の）スクリーン座標をデータ座標系に変換
        tx2=(tx2-m_bx[nIndex])/m_ax[nIndex];
        double a,b;
        a=(tx1-tx2)/(tx3-tx4);//スクリーン座標からデータ座標への傾きa
        b=tx1-tx3*a;//切片b
        //データ座標系でのスクリーンのX座標位置の算出（データ範囲）
        x1=a*x1+b;
        x2=a*x2+b;
        SetZoomXVal(nIndex,x1,x2);
    }
    public void ZoomInY(int nIndex)
    {
        double y1,y2;
        int nArea=(nIndex==2) ? 1 : nIndex;
        // Vertical counterpart of ZoomInX: the value under each starting finger moves to its end
        // position, narrowing the range.
        if(0.0==m_ay[nIndex]) return;
        y1=m_sy[nArea];
        y2=m_ey[nArea];
        //タッチ開始点t1,t2のデータ値が、それぞれタッチ終点t3,t4に来るように変換式を求める
        double t1,t2,t3,t4;
        if(m_zey1<m_zsy1 && m_zsy1<m_zsy2 && m_zsy2< m_zey2){
            t1=m_zsy1; t2=m_zsy2; t3=m_zey1; t4=m_zey2;
        }
        else{
            t1=m_zsy2; t2=m_zsy1; t3=m_zey2; t4=m_zey1;
        }
        if(t3==t4) return;
        t1=(t1-m_by[nIndex])/m_ay[nIndex];//（タッチ開始時の）スクリーン座標をデータ座標系に変換
        t2=(t2-m_by[nIndex])/m_ay[nIndex];
        double a,b;
        a=(t1-t2)/(t3-t4);//スクリーン座標からデータ座標への傾きa
        b=t1-t3*a;//切片b
        //データ座標系でのスクリーンのY座標位置の算出（データ範囲）
        y1=a*y1+b;
        y2=a*y2+b;
        SetZoomYVal(nIndex,y1,y2);
    }
}
