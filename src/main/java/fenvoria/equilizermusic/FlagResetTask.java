package fenvoria.equilizermusic;

/**
 * Runnable that clears the owner's busy flag and saves its level only while active.
 */
final class FlagResetTask implements Runnable {
	final KnobView owner;

	FlagResetTask(KnobView knobView) {
		this.owner = knobView;
	}

	public final void run() {
		this.owner.owner.busy = false;
		if (this.owner.owner.isActive()) {
			Freeequilizermusicp.savedVolume = this.owner.owner.currentLevel;
		}
	}
}
