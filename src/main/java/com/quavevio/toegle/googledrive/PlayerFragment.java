/*
 * Shows the player screen and forwards each control tap to the host activity through
 * PlayerCallback, without playing anything itself. onAttach must store the callback before any
 * click arrives. onCreateView must bind the views before showPlaying, showPaused or onStart touch
 * them. On start, the file position, id list and display name are read from the fragment
 * arguments. The host switches the controls between playing and paused by calling showPlaying or
 * showPaused.
 */
package com.quavevio.toegle.googledrive;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavevio.toegle.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerFragment extends Fragment {

	private View rootView;

	private ImageView deleteButton, playButton, pauseButton, backButton, ffButton, frButton;
	private TextView fileNameView;
	private PlayerCallback callback;
	/**
	 * Stays at 0 unless onStart finds arguments.
	 */
	private Integer filePosition = 0;
	private String extraKeyPosition = "extra_file_position", extraKeyFileIds = "extra_file_ids", extraKeyFileName = "extra_file_name";
	/**
	 * Starts empty and is replaced wholesale by the id list from the arguments in onStart.
	 */
	private List fileIds = new ArrayList<String>();

	/**
	 * Playing shows pause plus both seek buttons. Call this only after onCreateView, since the
	 * button fields are null before then.
	 */
	public void showPlaying() {
		playButton.setVisibility(View.GONE);
		pauseButton.setVisibility(View.VISIBLE);
		frButton.setVisibility(View.VISIBLE);
		ffButton.setVisibility(View.VISIBLE);
	}

	public void showPaused() {
		playButton.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.GONE);
		frButton.setVisibility(View.GONE);
		ffButton.setVisibility(View.GONE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement PlayerCallback, so every
		// host activity must implement it.
		callback = (PlayerCallback)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_player, container, false);

		backButton = rootView.findViewById(R.id.player_back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onBackClicked();
			}
		});
		deleteButton = rootView.findViewById(R.id.player_delete_menu);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onDeleteClicked();
			}
		});

		playButton = rootView.findViewById(R.id.viewer_player_play_btn);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Play and pause send the same callback and change no visibility here, so the host
				// must call showPlaying or showPaused to swap them.
				callback.onPlayPauseClicked();
			}
		});
		pauseButton = rootView.findViewById(R.id.viewer_player_pause_btn);
		pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callback.onPlayPauseClicked();
			}
		});
		ffButton = rootView.findViewById(R.id.viewer_player_ff_btn);
		ffButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callback.onForwardClicked();
			}
		});
		frButton = rootView.findViewById(R.id.viewer_player_fr_btn);
		frButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callback.onRewindClicked();
			}
		});

		fileNameView = rootView.findViewById(R.id.player_file_name);

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Bundle args = getArguments();
		// Without arguments the fields keep their defaults, position 0 and an empty list, and the
		// name view is left as inflated.
		if(args != null) {
			// Bundle.getInt gives 0 when the key is absent.
			filePosition = args.getInt(extraKeyPosition);
			// Gives null when the key is absent, replacing the empty default list.
			fileIds = args.getStringArrayList(extraKeyFileIds);

			String fileName = args.getString(extraKeyFileName);
			fileNameView.setText(fileName);
		}
	}

	public interface PlayerCallback {
		public void onBackClicked();
		public void onDeleteClicked();
		public void onPlayPauseClicked();
		public void onRewindClicked();
		public void onForwardClicked();
	}
}
