/*
 * Waits three seconds on its own thread, then stops the static VoiceManager.player if it is still
 * playing, ignoring any exception.
 */
package com.easemob.chat;

class PlaybackStopper extends Thread {
    final VoiceManager player;

    PlaybackStopper(VoiceManager player) {
        this.player = player;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(3000);

            if (VoiceManager.player.isPlaying())
                VoiceManager.player.stop();
        } catch (Exception ex) {}
    }
}
