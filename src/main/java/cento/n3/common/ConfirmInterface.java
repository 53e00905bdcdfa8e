package cento.n3.common;

/**
 * The three answers of a dialog shown by the platform's CommentiDialogHandler.
 */
public interface ConfirmInterface {
	public void rate();

	public void remind();

	public void no();
}
