/*
 * Checks how picker entries sort: folders before files, and names within each group ordered
 * without regard to case.
 */
package net.peldalor.fftsensor;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileInfoTest {
    @Rule
    public TemporaryFolder m_temp = new TemporaryFolder();

    @Test
    public void foldersComeFirstThenNamesIgnoringCase() throws Exception {
        List<FileInfo> list = new ArrayList<FileInfo>();
        // The entries are created in mixed order and mixed case, so only the sort can give folders
        // a and b first, then A.csv before c.csv.
        for (File file : new File[]{m_temp.newFile("c.csv"), m_temp.newFolder("b"), m_temp.newFile("A.csv"),
                m_temp.newFolder("a")}) {
            list.add(new FileInfo(file.getName(), file));
        }
        Collections.sort(list);
        StringBuilder sb = new StringBuilder();
        for (FileInfo info : list) {
            sb.append(info.getName()).append(' ');
        }
        assertEquals("a b A.csv c.csv ", sb.toString());
    }
}
