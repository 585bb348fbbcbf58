/*
 * Keeps a fixed-size circular buffer of float samples, with a write position and a count of how
 * many times writing has wrapped. AllocBuffer must run first: it sizes the array and zeroes it
 * through InitBuffer. AddOneData and AddBuffer append samples. GetLastData copies out the newest
 * samples, and GetRangeData copies a span of absolute sample numbers, each split into a lap
 * (number / size) and a slot (number % size). The add and get methods are synchronized on the
 * instance, so a reader does not see a write that is only half done.
 */
package net.peldalor.fftsensor;

//********************************************
//      Ring Buffer
//********************************************
public class RingBuffer {
    /**
     * Upper limit on how many samples GetLastData handles, whatever the caller asks for.
     */
    final static public int    MAX_STD_POINT = 88200;

    /**
     * Incremented each time writing wraps back to slot 0; stays 0 until the first wrap.
     */
    private int         m_nRingFlg;
    /**
     * Slot the next sample is written to, so the newest stored sample sits just before it.
     */
    private int         m_nLastPoint;
    private int 	    m_nAllocSize = 0;
    private float[] 	m_pfData;
    
	public void AllocBuffer(int iSize)
	{
        m_pfData = new float[iSize];
        m_nAllocSize = iSize;
        InitBuffer();
	}

    synchronized public int GetRangeData(int iStart, int iEnd, float[] pfData)
    {
        int     i, j;
        int     iStartNo;
        int     iStartFlg;
        int     iEndNo;
        int     iEndFlg;

        if(m_nAllocSize == 0) {
            return 0;
        }

        // Example with size 100, iStart 95 and iEnd 104: the slots are 95 and 4 and the laps are 0
        // and 1, so the else branch copies slots 95..99, then slots 0..4, and returns 10; iEnd is
        // inclusive.
        iStartNo = iStart%m_nAllocSize;
        iStartFlg = iStart/m_nAllocSize;
        iEndNo = iEnd%m_nAllocSize;
        iEndFlg = iEnd/m_nAllocSize;
        if (iStartFlg == iEndFlg) {
            for(i = iStartNo, j = 0; i <= iEndNo; i++, j++) {
                pfData[j] = m_pfData[i];
            }
        } else {
            for(i = iStartNo, j = 0; i < m_nAllocSize; i++, j++) {
                pfData[j] =m_pfData[i];
            }
            for( i = 0; i <= iEndNo;i++, j++) {
                pfData[j] =m_pfData[i];
            }
        }

        return j;
    }

    synchronized public int GetLastData(int iSize, float[] pfData)
	{
        int i, j;

        if(MAX_STD_POINT < iSize) {
            iSize = MAX_STD_POINT;
        }

        // When more than iSize samples lie before the write position, they are copied in one run
        // that ends just before it.
        if(m_nLastPoint > iSize) {
            for(i = m_nLastPoint-iSize, j = 0; i<m_nLastPoint; i++, j++)
            {
                pfData[j] = m_pfData[i];
            }
        } else if(m_nAllocSize > iSize) {
            // Before the first wrap only the slots below m_nLastPoint hold data; they go to the
            // front of pfData, the rest stays zero, and m_nLastPoint is returned.
            if(m_nRingFlg == 0) {
                for(i=0; i<iSize;i++) {
                    pfData[i] = 0;
                }

                for(i = 0, j = 0; i<m_nLastPoint; i++, j++)
                {
                    pfData[j] = m_pfData[i];
                }
            } else {
                // After a wrap the older part comes from the end of the array. For example, with
                // size 1000, m_nLastPoint 30 and iSize 100, slots 930..999 are copied, then slots
                // 0..29, and 100 is returned.
                for(i = m_nAllocSize-(iSize-m_nLastPoint), j = 0; i<m_nAllocSize; i++, j++)
                {
                    pfData[j] = m_pfData[i];
                }
                for(i = 0; i<m_nLastPoint; i++, j++)
                {
                    pfData[j] = m_pfData[i];
                }
            }
        } else {
            // When at least the whole buffer is asked for, the front is zero-filled and the full
            // ring follows, oldest first; subtracting the padding makes the return value
            // m_nAllocSize.
            int nNullSize = iSize - m_nAllocSize;
            for(i=0, j = 0; i<nNullSize;i++, j++) {
                pfData[j] = 0;
            }
            for(i = m_nLastPoint;i<m_nAllocSize; i++, j++) {
                pfData[j] = m_pfData[i];
            }
            for(i= 0; i<m_nLastPoint;i++, j++) {
                pfData[j] = m_pfData[i];
            }
            j -= nNullSize;
        }

        return j;
    }

    synchronized public void AddOneData(float fValue){
		// On the last slot the value is stored, the position wraps to 0 and one more lap is
		// counted.
		if( m_nAllocSize<=(m_nLastPoint+1) ) {
			m_nRingFlg++;
			m_pfData[m_nLastPoint] = fValue;
            m_nLastPoint = 0;
		} else {
			m_pfData[m_nLastPoint] = fValue;
            m_nLastPoint++;
		}
    }

    synchronized public void AddBuffer(int _iSize, float[] _pfValue) {
        int i, j;
        int nLastData=m_nLastPoint+_iSize;
        // Input longer than the buffer keeps only its last m_nAllocSize values, filled from slot
        // 0.
        if(m_nAllocSize < _iSize) {
            int		nSubNum = _iSize - m_nAllocSize;
            for(i=0, j=0; i<m_nAllocSize;i++, j++) {
                m_pfData[i] = _pfValue[nSubNum+j];
            }
            m_nLastPoint = 0;
            m_nRingFlg++;
        } else if(m_nAllocSize < nLastData) {
            m_nRingFlg++;
            int     nOverCount = nLastData - m_nAllocSize;
            for(i=m_nLastPoint,j=0; i<m_nAllocSize;i++, j++) {
                m_pfData[i] = _pfValue[j];
            }
            for(i=0; i<nOverCount;i++, j++) {
                m_pfData[i] = _pfValue[j];
            }
            m_nLastPoint = nOverCount;
        } else {
            for (i = m_nLastPoint, j = 0; i < nLastData; i++, j++) {
                m_pfData[i] = _pfValue[j];
            }
            m_nLastPoint = nLastData;
        }
    }

	public void InitBuffer(){
        int     i;
		for(i=0;i<m_nAllocSize;i++) {
            m_pfData[i] = 0.0f;
        }
        m_nLastPoint = 0;
        m_nRingFlg = 0;
	}

}
