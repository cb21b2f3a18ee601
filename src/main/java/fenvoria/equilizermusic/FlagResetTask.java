/*
 * Runnable that clears busy on the KnobView's activity. When isMyServiceRunning is true, it also
 * copies that activity's currentLevel into Freeequilizermusicp.savedVolume.
 */
package fenvoria.equilizermusic;

final class FlagResetTask implements Runnable {
	final KnobView owner;

	FlagResetTask(KnobView knobView) {
		this.owner = knobView;
	}

	public final void run() {
		this.owner.activity.busy = false;
		if (this.owner.activity.isMyServiceRunning()) {
			Freeequilizermusicp.savedVolume = this.owner.activity.currentLevel;
		}
	}
}
