/*
 * Builds the home screen and registers this fragment in GlobalVariable. It binds a new
 * MySurfaceView of kind 1 to the layout's SurfaceView, marks the activity as showing fragment 0,
 * shows the floating button and forwards touches to the activity. onResume builds a new
 * MySurfaceView when m_bSurfaceFlg is false, and onDestroyView calls DeleteSurfaceView on it.
 */
package net.peldalor.fftsensor.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import net.peldalor.fftsensor.GlobalVariable;
import net.peldalor.fftsensor.MainActivity;
import net.peldalor.fftsensor.MySurfaceView;
import net.peldalor.fftsensor.R;

public class HomeFragment extends Fragment {

	public SurfaceView m_surfaceView;
	View	mRoot;
	public MySurfaceView 	m_SView;
	MainActivity m_ma;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// GlobalVariable.m_ma is read with no check, so the activity must be stored there before
		// this view is created.
		m_ma = GlobalVariable.m_ma;
		GlobalVariable.m_HF = this;

		mRoot = inflater.inflate(R.layout.fragment_home, container, false);
		m_surfaceView = mRoot.findViewById(R.id.surfaceView);

		m_SView = new MySurfaceView(m_ma);
		m_SView.m_nKind = 1;
		m_SView.SetSurface(m_surfaceView);


		m_ma.m_nFragment = 0;			// HOME(0), Settings(1), Information(2), File Selection(3)
		m_ma.m_fab.show();

		mRoot.setOnTouchListener(new View.OnTouchListener() {

			// 画面のタッチイベント処理
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returning true consumes the down event, so the later move and up events of the
				// gesture also reach the activity.
				m_ma.onMyTouchEvent(event);
				return true;
			}
		});


		return mRoot;
	}

	@Override
	public void onResume() {
		// Repeats the onCreateView binding on the same layout when the flag is false.
		if (!m_SView.m_bSurfaceFlg) {
			m_surfaceView = mRoot.findViewById(R.id.surfaceView);

			m_SView = new MySurfaceView(m_ma);
			m_SView.m_nKind = 1;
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
}
