package com.easemob.chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Stand-in for the Easemob SDK's voice manager: the ringtone player, stopped after three seconds
 * (PlaybackStopper).
 */
class VoiceManager {
	static MediaPlayer player;

	void ring(Context context, Uri ringtone) {
		player = MediaPlayer.create(context, ringtone);
		player.start();
		new PlaybackStopper(this).start();
	}
}
