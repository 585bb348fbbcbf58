package net.peldalor.fftsensor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks a file: a dialog lists a folder's subfolders and the files with one of the given
 * extensions, folders first, with ".." going up to the parent folder.
 */
public class FileSelectionDialog implements DialogInterface.OnClickListener {

    public interface OnFileSelectListener {
        void onFileSelect(File file);
    }

    private Context m_context;
    private OnFileSelectListener m_listener;
    private String[] m_strExt;          //対象とする拡張子
    private List<FileInfo> m_listFileInfo;

    /**
     * strExt holds the extensions separated by ';', e.g. "csv; CSV".
     */
    public FileSelectionDialog(Context context, OnFileSelectListener listener, String strExt) {
        m_context = context;
        m_listener = listener;
        m_strExt = strExt.split(";");
        for (int i = 0; i < m_strExt.length; i++) {
            m_strExt[i] = m_strExt[i].trim();
        }
    }

    public void show(File folder) {
        m_listFileInfo = new ArrayList<FileInfo>();
        // listFiles gives null for a folder that can't be listed, which then shows no entries.
        File[] aFile = folder.listFiles();
        if (aFile != null) {
            for (File file : aFile) {
                if (file.isDirectory() || IsTargetFile(file.getName())) {
                    m_listFileInfo.add(new FileInfo(file.getName(), file));
                }
            }
        }
        Collections.sort(m_listFileInfo);
        File parent = folder.getParentFile();
        if (parent != null) {
            m_listFileInfo.add(0, new FileInfo("..", parent));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(folder.getPath());
        builder.setAdapter(new FileInfoArrayAdapter(m_context, m_listFileInfo), this);
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    boolean IsTargetFile(String strName) {
        for (String strExt : m_strExt) {
            if (strName.endsWith("." + strExt)) return true;
        }
        return false;
    }

    //一覧の項目が選ばれた時（ダイアログは閉じる）
    @Override
    public void onClick(DialogInterface dialog, int which) {
        File file = m_listFileInfo.get(which).getFile();
        if (file.isDirectory()) {
            show(file);
        } else {
            m_listener.onFileSelect(file);
        }
    }
}
