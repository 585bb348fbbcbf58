/*
 * Static slots through which code can reach the main activity and both fragments.
 */
package net.peldalor.fftsensor;

import net.peldalor.fftsensor.ui.home.HomeFragment;
import net.peldalor.fftsensor.ui.open_file.OpenFileFragment;

public class GlobalVariable {
    public static MainActivity m_ma;
    public static HomeFragment m_HF;
    public static OpenFileFragment m_OF;
}
