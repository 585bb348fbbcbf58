/*
 * Pairs a display name with a File and sorts directories before files, each group by file name
 * ignoring case.
 */
package net.peldalor.fftsensor;

import java.io.File;

public class FileInfo implements Comparable<FileInfo> {
    private String m_strName;
    private File m_file;

    public FileInfo(String strName, File file) {
        m_strName = strName;
        m_file = file;
    }

    public String getName() {
        return m_strName;
    }

    public File getFile() {
        return m_file;
    }

    /**
     * Compares the File's own name, not m_strName, so display names do not affect the order.
     */
    @Override
    public int compareTo(FileInfo o) {
        // フォルダを優先して昇順にする
        if(true == m_file.isDirectory() && !o.getFile().isDirectory())
            return -1;
        else if(!m_file.isDirectory() && true == o.getFile().isDirectory())
            return 1;
        else
            return m_file.getName().toLowerCase().compareTo(o.getFile().getName().toLowerCase());
    }
}
