/*
 * CalcFFTExe runs the whole pipeline. It rejects lengths that are not a power of two, windows the
 * samples in place with Apodization, lets Zerofiling centre them in a longer zero-padded run, runs
 * FFTTrans on copied real and imaginary arrays, and writes the lower-half magnitudes back into the
 * caller's array. FFTTrans gets its twiddles from SetSineTable, which keeps them in the instance
 * fields, so all calls on one instance share that table.
 */
package net.peldalor.fftsensor;

/**
 * FFT on float arrays sized by powers of two: window, optional zero fill, transform, then
 * magnitudes. The sine and cosine tables are cached by length and sign between calls.
 */
public class CalcFFT {
    /**
     * Window selectors for Apodization; BOX, like any value it does not match, leaves the samples
     * unchanged.
     */
    public static final int HANNING = 0;
    public static final int HAMMING = 1;
    public static final int BLACKMAN = 2;
    public static final int TRIANGLE = 3;
    public static final int BOX = 4;
    /**
     * Zerofiling does not grow a length that already equals this value.
     */
    public static final int MAX_POINT = 4096;

    /**
     * The sign starts at 0, which never equals the ±1 that FFTTrans passes, so the first call
     * always builds the table.
     */
    private int m_nNoOfData = 0;
    private float m_fSineSign = 0;
    private float[] m_sinarray;
    private float[] m_cosarray;

    /**
     * Returns the bin count, half the possibly padded length, or 0 when nNoOfData is not a power
     * of two. fData must have room for the padded length, up to four times nNoOfData.
     */
    public int CalcFFTExe(float[] fData, int nNoOfData, int nApoType, int nZFType, int bInv)
    {
        int nIfreq;
        int nPower = GetPowerIndex(nNoOfData); // 2の何乗かを取得
        // Example: 6 gives power index 2, and 2^2 = 4 differs from 6, so 6 is rejected.
        if(nNoOfData != Get2Power(nPower)){ // 入力数は2のべき乗か
            return 0; // 2のべき乗でなければ異常
        }

        Apodization(fData, nNoOfData, nApoType);
        nNoOfData = Zerofiling(fData, nNoOfData, nZFType);


        nPower = GetPowerIndex(nNoOfData);

        float[] fReal = new float[nNoOfData];
        float[] fIm = new float[nNoOfData];

        for(int c = 0; c < nNoOfData; c++)
        {
            fReal[c] = fData[c];
            fIm[c] = 0.0f;
        }

        FFTTrans(fReal, fIm, nPower, bInv);

        // For real input the upper half of the spectrum mirrors the lower half in magnitude, so
        // only bins 0 to N/2-1 are kept.
        nIfreq = nNoOfData/2;

        for(int c = 0; c < nIfreq; c++) // 絶対値を算出
        {
            fData[c] = (float)Math.sqrt(fReal[c] * fReal[c] + fIm[c] * fIm[c]);
        }

        return nIfreq;
    }

    /**
     * The window is symmetric about the centre: step c weights the pair nHalf-c and nHalf+c-1, so
     * for N = 8 the pairs are (3,4), (2,5) and (1,6), and the ends 0 and 7 are set to 0.
     */
    public int Apodization(float[] fTarg, int nNoOfData, int nApoType)
    {
        int nHalf = nNoOfData / 2;
        double dW = 0.1;
        float fCos = 0;
        if(nNoOfData != 0){
            dW = 2*Math.PI/nNoOfData;
        }
        if(nApoType == HANNING){ // hanning
            for(int c = 1; c < nHalf; c++){
                fCos = (float) (0.5 + 0.5*Math.cos(dW*c));
                fTarg[nHalf - c] *= fCos;
                fTarg[nHalf + c - 1] *= fCos;
            }
            fTarg[nNoOfData - 1] = 0;
            fTarg[0] = 0;
        }else if(nApoType == BLACKMAN){ // blackman
            for(int c = 1; c < nHalf; c++){
                    fCos = (float) (0.42 + 0.5 * Math.cos(dW*c) + 0.08*Math.cos(2*dW*c));
                    fTarg[nHalf-c] *= fCos;
                    fTarg[nHalf+c-1] *= fCos;
            }
            fTarg[nNoOfData-1] = 0;
            fTarg[0] = 0;
        }else if(nApoType == HAMMING){ // hamming
            for(int c = 1; c < nHalf; c++){
                    fCos = (float) (0.54 + 0.46 * Math.cos(dW*c));
                    fTarg[nHalf-c] *= fCos;
                    fTarg[nHalf+c-1] *= fCos;
            }
            fTarg[nNoOfData-1] = 0;
            fTarg[0] = 0;
        }else if(nApoType == TRIANGLE){ // triangle
            double dDiff = 0.1; // 長さに応じて微小なdiffが必要
            if(nNoOfData != 0){
                dDiff = 2.0/nNoOfData;
            }

            for (int c = 1; c < nNoOfData/2; c++){
                // Falls linearly from the centre; for N = 8 and c = 2 this gives 1 - 2·0.25 = 0.5.
                fCos = (float) (1-c*dDiff);
                fTarg[nHalf-c] *= fCos;
                fTarg[nHalf+c-1] *= fCos;
            }
            fTarg[nNoOfData-1] = 0;
            fTarg[0] = 0;
        }
        return 1;
    }

    // 2のべき乗の数を取得する
    public int GetPowerIndex(int nNum) // 2のべき乗の数を取得
    {
        int nCount = -1;
        while(nNum != 0){
            nNum /= 2;
            nCount++;
        }
        return nCount;
    }

    // フーリエ変換
    void FFTTrans(float[] fReal, float[] fIm, int nPower, int bInv)
    {
        float fSign = bInv == 0 ? 1.0f : -1.0f;

        int nLevel = Get2Power(nPower);
        int nLen = nLevel/2;

        SetSineTable(nLevel, fSign);

        for(int nMt = nLen; 1 <= nMt; nMt /= 2){
            int nJ = 0;
            for(int nLoop = 0; nLoop < nLevel; nLoop += nMt*2){
                int nP = nLevel/4;
                float fC1 = m_cosarray[nJ];
                float fS1 = m_sinarray[nJ];
                for(int nK = nLoop; nK < nLoop + nMt; nK++){
                    int nKlen = nK + nMt;
                    float fTr = fReal[nKlen] * fC1 - fIm[nKlen] * fS1;
                    float fTi = fIm[nKlen] * fC1 + fReal[nKlen] * fS1;
                    fReal[nKlen] = fReal[nK] - fTr;
                    fIm[nKlen] = fIm[nK] - fTi;
                    fReal[nK] += fTr;
                    fIm[nK] += fTi;
                }
                // 回転因子のインデックスをビット反転順に進める
                while(nP <= nJ){
                    nJ -= nP;
                    nP /= 2;
                    // After the last block nJ is N/2-1, and this loop drives nP to 0. Without the
                    // break, 0 <= nJ would hold forever, as it does from the start for N = 2.
                    if(nP == 0){
                        break;
                    }
                }
                nJ += nP;
            }
        }
        // ビット反転による並べ替え
        int nJ = 0;
        // For N = 8, nJ runs 0, 4, 2, 6, 1, 5, 3, 7; swapping only when nLoop <= nJ exchanges each
        // pair once.
        for(int nLoop = 0; nLoop < nLevel -1; nLoop++){
            if(nLoop <= nJ){
                float fTr = fReal[nLoop];
                fReal[nLoop] = fReal[nJ];
                fReal[nJ] = fTr;
                float fTi = fIm[nLoop];
                fIm[nLoop] = fIm[nJ];
                fIm[nJ] = fTi;
            }
            int nK = nLen;
            while(nK <= nJ){
                nJ -= nK;
                nK = nK/2;
            }
            nJ = nK + nJ;
        }
        // The inverse divides every value by N/2, e.g. 4 for N = 8.
        if(bInv != 0){
            float fNlen = nLen;
            for(int nLoop = 0; nLoop < nLevel; nLoop++){
                fReal[nLoop] /= fNlen;
                fIm[nLoop] /= fNlen;
            }
        }


    }


    /**
     * Type 2 quadruples the length and type 1 doubles it, centring the data between zeros; any
     * other type changes nothing.
     */
    public int Zerofiling(float[] fData, int nNoOfData, int nZFType)
    {
        boolean bZeroFilingOneTime = false;
        int nOldNoOfData = nNoOfData;
        if(nZFType == 2){
            if(nNoOfData == MAX_POINT){
                // 最大点数なのでそのまま
            }else if(nNoOfData == MAX_POINT/2){
                // Quadrupling 2048 would pass MAX_POINT, so the doubling branch below runs
                // instead, giving 4096.
                nZFType = 1;
            }else{
                bZeroFilingOneTime = true;
                nNoOfData = nNoOfData*4;
                // Example: 256 points grow to 1024, with 384 zeros on each side and the data at
                // 384..639.
                int nDiff = (nNoOfData - nOldNoOfData)/2;
                // Copies from the end backwards because source and destination overlap; a forward
                // copy would overwrite samples before reading them.
                for(int c = nOldNoOfData-1; c >= 0; c--){
                    fData[c+nDiff] = fData[c];
                }
                for(int c = 0; c < nDiff; c++){
                    fData[c] = 0;
                    fData[nNoOfData-c-1] = 0;
                }
            }
        }
        if(nZFType == 1){
            if(nNoOfData == MAX_POINT){
                // 最大点数なのでそのまま
            }else{
                bZeroFilingOneTime = true;
                nNoOfData = nNoOfData*2;
                int nDiff = (nNoOfData - nOldNoOfData)/2;
                for(int c = nOldNoOfData-1; c >= 0; c--){
                    fData[c+nDiff] = fData[c];
                }
                for(int c = 0; c < nDiff; c++){
                    fData[c] = 0;
                    fData[nNoOfData-c-1] = 0;
                }
            }
        }
        if(bZeroFilingOneTime){
            return nNoOfData;
        }else{
            return nOldNoOfData;
        }
    }

    public void SetSineTable(int nNoOfData, float fSign)
    {
        // The cache key is the length and the sign, so an inverse after a forward transform gets
        // its own table.
        if(nNoOfData == m_nNoOfData && fSign == m_fSineSign){
            return;
        }
        m_nNoOfData = nNoOfData;
        m_fSineSign = fSign;
        m_sinarray = new float[nNoOfData];
        m_cosarray = new float[nNoOfData];

        int nHalf = nNoOfData/2;
        double dW = 1;
        if(nNoOfData != 0){
            dW = 2*Math.PI/nNoOfData;
        }

        // Only entries below N/2 are filled, and FFTTrans never reads past index N/2-1.
        for(int c = 0; c < nHalf; c++){
            m_cosarray[c] = (float) Math.cos(dW*c);
            m_sinarray[c] = (float) Math.sin(fSign * dW*c);
        }
    }

    public int Get2Power(int nPower)
    {
        int nCnt = 1;
        while(nPower != 0){
            nCnt *= 2;
            nPower--;
        }
        return nCnt;
    }
}
