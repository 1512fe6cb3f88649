/*
 * Hosts the IP116plus screens: a title bar its fragments share, a content frame and a left drawer
 * menu. The drawer's share entry swaps MySharesFragment into the frame. startRealtimeView empties
 * the frame and restores the app title, and showToggle makes the title bar's left button the menu
 * toggle. Back closes an open drawer first, then lets the shown SelnevikBaseFragment handle it,
 * and only then falls to the default.
 */
package com.selnevik.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.fragment.MySharesFragment;
import com.selnevik.fragment.SelnevikBaseFragment;

/**
 * The IP116plus main screen: a title bar, the content frame the fragments fill, a left menu.
 */
public class MainActivity extends FragmentActivity {
	private DrawerLayout drawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selnevik_activity_main);
		drawer = (DrawerLayout) findViewById(R.id.selnevik_drawer);
		findViewById(R.id.left_my_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawer.closeDrawers();
				// replace without addToBackStack leaves no back-stack entry for this fragment, so
				// Back reaches it only through onBackPressed below.
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new MySharesFragment())
						.commit();
			}
		});
		startRealtimeView();
		// Fragments repurpose the left title button (AddFriendFragment makes it a back button), so
		// this call sets it back to the menu toggle.
		showToggle();
	}

	/** Back to the first view: no fragment, the app's title. */
	public void startRealtimeView() {
		FragmentManager fm = getSupportFragmentManager();
		// Every back-stack entry is popped, and then whatever is still in the frame is removed,
		// such as a fragment put there by replace without a back-stack entry.
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		Fragment f = fm.findFragmentById(R.id.content_frame);
		if (f != null) {
			fm.beginTransaction().remove(f).commit();
		}
		((TextView) findViewById(R.id.ip116s_title_center_tv)).setText(R.string.ip116plus_name);
		findViewById(R.id.ip116s_title_right_imgb).setVisibility(View.INVISIBLE);
	}

	/** Shows the menu toggle on the title bar's left. */
	public void showToggle() {
		ImageButton toggle = (ImageButton) findViewById(R.id.ip116s_title_left_imgb);
		toggle.setImageResource(R.drawable.ip116s_ic_menu);
		toggle.setVisibility(View.VISIBLE);
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawer.openDrawer(GravityCompat.START);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back is handled in this order: an open drawer only closes; otherwise the fragment may
		// consume it; otherwise the activity's default runs.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawers();
			return;
		}
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// instanceof is false for null, so an empty frame falls through to the default Back.
		if (f instanceof SelnevikBaseFragment && ((SelnevikBaseFragment) f).onBack()) {
			return;
		}
		super.onBackPressed();
	}
}
