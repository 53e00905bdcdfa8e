package cento.n3.desktop;

import cento.n3.common.CommentiDialogHandler;
import cento.n3.common.ConfirmInterface;
import cento.n3.common.SaccaSingleton;

/**
 * Desktop version of the platform's ad, rating and tracking services. It prints every call,
 * answers each dialog with its first choice (rate) and shows the rewarded coin as soon as it is
 * asked to load the rewarded ad.
 */
public class ConsoleDialogHandler implements CommentiDialogHandler {

	@Override
	public void showCommentDialog(ConfirmInterface confirmInterface) {
		System.out.println("ads: showCommentDialog -> rate");
		confirmInterface.rate();
	}

	@Override
	public void showTimeDialog(ConfirmInterface confirmInterface, String minuti) {
		System.out.println("ads: showTimeDialog, minutes left " + minuti + " -> rate");
		confirmInterface.rate();
	}

	@Override
	public void showSkipDialog(ConfirmInterface confirmInterface) {
		System.out.println("ads: showSkipDialog -> rate");
		confirmInterface.rate();
	}

	@Override
	public void loadRewarded() {
		System.out.println("ads: loadRewarded -> coin shown");
		SaccaSingleton.getInstance().visualizzaCoin();
	}

	@Override
	public void showFullPageAD2() {
		System.out.println("ads: showFullPageAD2");
	}

	@Override
	public void showRate(String link) {
		System.out.println("ads: showRate " + link);
	}

	@Override
	public void track(String event) {
		System.out.println("ads: track " + event);
	}
}
