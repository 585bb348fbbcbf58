/*
 * Builds the file-open screen. It binds a new MySurfaceView of kind 2 to its own SurfaceView,
 * marks the activity as showing fragment 3, hides the floating button and forwards touches to the
 * activity. Each time the view is created, a FileSelectionDialog opens at the activity's
 * remembered directory. When a file is picked, onFileSelect stores that file's folder and hands
 * the full path to the activity's sensor object to read as CSV. Resume and destroy handle the
 * surface view as the home screen does.
 */
package net.peldalor.fftsensor.ui.open_file;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.File;

import net.peldalor.fftsensor.FileSelectionDialog;
import net.peldalor.fftsensor.GlobalVariable;
import net.peldalor.fftsensor.MainActivity;
import net.peldalor.fftsensor.MySurfaceView;
import net.peldalor.fftsensor.R;

public class OpenFileFragment extends Fragment  implements FileSelectionDialog.OnFileSelectListener{

	public SurfaceView m_surfaceView;
	public MySurfaceView 	m_SView;
	View	mRoot;
	MainActivity m_ma;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		m_ma = GlobalVariable.m_ma;
		GlobalVariable.m_OF = this;

		mRoot = inflater.inflate(R.layout.fragment_file_open, container, false);

		m_surfaceView = mRoot.findViewById(R.id.surfaceView2);

		m_SView = new MySurfaceView(m_ma);
		m_SView.m_nKind = 2;
		m_SView.SetSurface(m_surfaceView);

		m_ma.m_nFragment = 3;			// HOME(0), Settings(1), Information(2), File Selection(3)
		m_ma.m_fab.hide();

		// This fragment is the dialog's listener, so the user's choice comes back through
		// onFileSelect; the string argument is passed to the dialog as it stands.
		new FileSelectionDialog(m_ma, this, "csv; CSV").show(new File(m_ma.m_strInitialDir));

		mRoot.setOnTouchListener(new View.OnTouchListener() {

			// 画面のタッチイベント処理
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				m_ma.onMyTouchEvent(event);
				return true;
			}
		});

		return mRoot;
	}

	@Override
	public void onResume() {
		if (!m_SView.m_bSurfaceFlg) {
			m_surfaceView = mRoot.findViewById(R.id.surfaceView2);

			m_SView = new MySurfaceView(m_ma);
			m_SView.m_nKind = 2;
			m_SView.SetSurface(m_surfaceView);
		}

		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		m_SView.DeleteSurfaceView();

		super.onDestroyView();
	}

	@Override
	public void onFileSelect(File file) {

		// Saving the parent folder makes the next dialog start where this file was found; for
		// example, picking /data/a/x.csv stores /data/a.
		m_ma.m_strInitialDir = file.getParent();
		String strFileName = file.getPath();

		// The path is passed straight to ReadCSVFile, so its result depends on how the sensor
		// object parses the file.
		m_ma.m_SensorObj.ReadCSVFile(strFileName);
	}


}
