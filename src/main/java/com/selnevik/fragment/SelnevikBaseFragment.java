package com.selnevik.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;

import com.meltazo.ip116plus.R;
import com.selnevik.SelnevikApp;
import com.selnevik.activity.MainActivity;
import com.selnevik.event.EventMessage;

/**
 * The base of the fragments MainActivity shows in its content frame under its title bar.
 */
public abstract class SelnevikBaseFragment extends Fragment {
	protected SelnevikApp mApp;
	protected Context mContext;
	protected MainActivity main;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
		main = (MainActivity) context;
		mApp = SelnevikApp.getInstance();
	}

	/** Shows MainActivity's title bar. */
	public void showActionTitle() {
		main.findViewById(R.id.ip116s_title).setVisibility(View.VISIBLE);
	}

	/** Clears the title bar's buttons for this fragment to set its own. */
	public void setActionTitle() {
		int[] ids = { R.id.ip116s_title_left_imgb, R.id.ip116s_title_right_imgb };
		for (int id : ids) {
			ImageButton b = (ImageButton) main.findViewById(id);
			b.setVisibility(View.INVISIBLE);
			b.setOnClickListener(null);
			b.clearColorFilter();
		}
	}

	/** Handles Back; true when handled. */
	public abstract boolean onBack();

	public void onEvent(EventMessage msg) {
	}
}
