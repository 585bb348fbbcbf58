/*
 * Drives drawing onto a SurfaceView from a worker thread. SetSurface attaches to a view's holder
 * and registers for its callbacks; surfaceCreated starts the thread, surfaceChanged passes the new
 * size to SensorObj, and surfaceDestroyed stops the thread and detaches. The loop reaches
 * SensorObj through the activity taken from GlobalVariable.m_ma and ends when m_ViewThread is
 * cleared or the activity's end flag is set.
 */
package net.peldalor.fftsensor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

//SurfaceViewクラスをextendsしたクラスを作成します。
//また、Runnableに対応しているのでインターフェイスを追加します。
public class MySurfaceView extends SurfaceView implements Runnable, SurfaceHolder.Callback{

	SurfaceView m_surfaceView; //サーフェイスビュークラス
	volatile SurfaceHolder m_surfaceHolder; //サーフェイスホルダークラス
	/**
	 * 1 selects streaming mode, where run calls RunObj for each new sample count while measurement
	 * is started; any other value only redraws on request.
	 */
	public int m_nKind = 0; //描画する種類
	volatile Thread m_ViewThread; //Threadクラス。描画用
	/**
	 * True while attached to a holder; volatile because the UI thread changes it while the drawing
	 * thread reads it.
	 */
	public volatile boolean m_bSurfaceFlg = false; //サーフェイス用フラグ，
	Bitmap m_Bitmap; //Bitmapクラス 書き込むBitmap
	MainActivity m_ma; //MainActivityクラスへのポインタ
	boolean m_bDrawFlg; //描画フラグ
	int m_nWidth;
	int m_nHeight;

	public MySurfaceView(Context context) {
		super(context);
		// GlobalVariable.m_ma must already be set, as MainActivity.onCreate does, or m_ma stays
		// null.
		m_ma = GlobalVariable.m_ma;
		setWillNotDraw(false);// onDrawでの描画を可能にします。
		Log.i("surface const", "surface const");
	}

	public void DeleteSurfaceView() {
		if (!m_bSurfaceFlg) {
			return;
		}
		// サーフェイスのコールバックをもう利用しない
		m_surfaceHolder.removeCallback(this);
		m_surfaceHolder = null;
		m_bSurfaceFlg = false;
		// Clearing the thread reference also makes run's loop exit at its next check.
		m_ViewThread = null;
		m_surfaceView = null;
		m_Bitmap = null;
	}

	public void SetSurface(SurfaceView sv) {
		if (sv == null) {
			DeleteSurfaceView();
		} else {
			Log.i("set surface", "set surface");
			// Any previous holder is detached first, so this object is registered with only one
			// holder at a time.
			DeleteSurfaceView();

			//SurfaceViewとSurfaceHolder
			m_surfaceView = sv;
			m_surfaceHolder = m_surfaceView.getHolder();

			//Callbackの有効化
			m_surfaceHolder.addCallback(this);
			m_bSurfaceFlg = true;
		}
	}

    //================================================
    // 描画処理
    //================================================
    public void DrawObj(){
        // 描画処理
        // The holder is read once, because the UI thread may clear it while this thread draws.
        SurfaceHolder holder = m_surfaceHolder;
        if(!m_bSurfaceFlg || holder == null) return;
        Canvas g = holder.lockCanvas(); //m_surfaceHolderからCanvasオブジェクトを生成
        //Canvasオブジェクトが生成されなかった場合は以後の処理をしない
        if (g == null)
            return;
        m_ma.m_SensorObj.DrawObj(g,m_nKind);
        // Cleared after drawing, so run draws again only when someone sets the flag again, e.g.
        // MainActivity.onResume.
        m_ma.m_SensorObj.m_bDrawFlg = false;
        //Canvasの更新
        holder.unlockCanvasAndPost(g);
    }

	//================================================
	//Runnableインターフェイスに対応
	//================================================
	@Override
	public void run() {
		Log.i("surface run", "surface run");
		while (m_ViewThread != null) { //Threadのメインループ
			SurfaceHolder holder = m_surfaceHolder;
			if (m_bSurfaceFlg && holder != null) {
                if(m_ma.m_SensorObj.m_bStartFlg && m_nKind == 1){
                    // m_nCount moving past m_nOldCount means new data; the count is recorded
                    // before RunObj so each new value triggers one pass.
                    if(m_ma.m_SensorObj.m_nOldCount < m_ma.m_SensorObj.m_nCount){
                        m_ma.m_SensorObj.m_nOldCount = m_ma.m_SensorObj.m_nCount;
                        m_ma.m_SensorObj.RunObj(holder);
                    }
                }else{
                    if(m_ma.m_SensorObj.m_bDrawFlg) {
                        DrawObj();
                    }
                }
			}
			// MainActivity sets this when the user confirms exit, ending the thread even while the
			// surface is still attached.
			if(m_ma.m_bPrgEndFlg) break;

		}
        Log.i("surface run end", "surface run end");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		//描画スレッドの準備と起動
		Log.i("surfaceCreated", "surfaceCreated");
		m_ViewThread = new Thread(this);
		m_ViewThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { //画面のサイズが変更された時
		Log.i("surfaceChanged", "surfaceChanged");
		m_ma.m_SensorObj.ViewChanged(width,height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		//update スレッドを停止する。
		Log.i("surfaceDestroyed","surfaceDestroyed");
		// The thread reference is cleared first so the loop stops, then the callbacks are removed.
		m_ViewThread = null;
		DeleteSurfaceView();
	}

}
