package cento.n3.common;

/**
 * The platform's ads, rating and tracking services, handed to MainGame by the launcher.
 */
public interface CommentiDialogHandler {
	public void showCommentDialog(ConfirmInterface confirmInterface);

	public void showTimeDialog(ConfirmInterface confirmInterface, String minuti);

	public void showSkipDialog(ConfirmInterface confirmInterface);

	public void loadRewarded();

	public void showFullPageAD2();

	public void showRate(String link);

	public void track(String event);
}
