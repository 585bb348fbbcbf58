/*
 * Shows FileInfo entries as rows, each a padded white LinearLayout holding one black TextView;
 * directory names get a trailing slash.
 */
package net.peldalor.fftsensor;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class FileInfoArrayAdapter extends ArrayAdapter<FileInfo> {
    private List<FileInfo> m_listFileInfo = null;
    public FileInfoArrayAdapter(Context context, List<FileInfo> objects) {
        // The resource id -1 is never used, because getView builds every row itself and never
        // calls the superclass.
        super(context, -1, objects);

        m_listFileInfo = objects;
    }

    @Override
    public FileInfo getItem(int position) {
        return m_listFileInfo.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (null == convertView) {
            Context context = getContext();
            LinearLayout layout = new LinearLayout(context);

            int nPaddingPx = 10;
            layout.setPadding(nPaddingPx,nPaddingPx,nPaddingPx,nPaddingPx);
            layout.setBackgroundColor(Color.WHITE);

            TextView text = new TextView(context);
            text.setTag("text");
            text.setTextColor(Color.BLACK);
            text.setPadding(nPaddingPx, nPaddingPx, nPaddingPx, nPaddingPx);


            layout.addView(text);
            view = layout;
        }
        else {
            // A recycled row already holds the tagged TextView, so only its text is reset below.
            view = convertView;
        }

        FileInfo fileinfo = m_listFileInfo.get(position);
        // The tag set when the row was built finds the TextView in new and recycled rows alike.
        TextView text = view.findViewWithTag("text");
        if(fileinfo.getFile().isDirectory()){
            text.setText(fileinfo.getName()+"/");
        }
        else{
            text.setText(fileinfo.getName());
        }

        return view;
    }


}
