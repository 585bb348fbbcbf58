package net.peldalor.fftsensor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Horizontal scroll bar under the File screen's waveform. The range and the thumb are in data
 * points; the bar's rectangle is in pixels.
 */
public class MyScrollBar {
    int m_nSx, m_nSy, m_nEx, m_nEy;  //バーの表示枠（ピクセル）
    int m_nMin, m_nMax;              //スクロール範囲（データ点数）
    int m_nWidth;                    //表示領域の幅（データ点数）＝つまみの長さ
    int m_nStartDspPos;              //表示開始位置（データ点数）
    Paint m_BarPaint = new Paint();  //バーの背景
    Paint m_ThumbPaint = new Paint();//つまみ

    public MyScrollBar() {
        m_BarPaint.setStyle(Paint.Style.FILL);
        m_BarPaint.setColor(Color.DKGRAY);
        m_ThumbPaint.setStyle(Paint.Style.FILL);
        m_ThumbPaint.setColor(Color.WHITE);
    }

    public void SetSize(int sx, int sy, int ex, int ey) {
        m_nSx = sx; m_nSy = sy;
        m_nEx = ex; m_nEy = ey;
    }

    public void SetMaxMin(int nMin, int nMax) {
        m_nMin = nMin;
        m_nMax = nMax;
    }

    public void SetWidth(int nWidth) {
        m_nWidth = nWidth;
    }

    public void SetStartDspPos(int nPos) {
        m_nStartDspPos = nPos;
    }

    /** Pixels per data point along the bar. */
    double GetScale() {
        return (m_nEx - m_nSx) / (double) (m_nMax - m_nMin);
    }

    /**
     * Draws the track and the thumb. bVertical asks for a vertical bar; every caller draws the
     * horizontal one, which is all this bar draws.
     */
    public void DrawObj(Canvas canvas, boolean bVertical) {
        double dScale = GetScale();
        float fSta = (float) (m_nSx + (m_nStartDspPos - m_nMin) * dScale);
        float fEnd = (float) (fSta + m_nWidth * dScale);
        canvas.drawRect(m_nSx, m_nSy, m_nEx, m_nEy, m_BarPaint);
        canvas.drawRect(fSta, m_nSy, fEnd, m_nEy, m_ThumbPaint);
    }

    /**
     * Returns the start position moved by a drag from fStartX to fEndX, in data points: a drag
     * across the whole bar moves it by the whole range.
     */
    public int ShiftScroll(float fStartX, float fEndX) {
        return m_nStartDspPos + (int) ((fEndX - fStartX) / GetScale());
    }
}
