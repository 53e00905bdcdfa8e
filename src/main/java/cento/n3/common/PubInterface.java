/*
 * Callbacks Pub uses: startPub first, then finishPub when its flow ends.
 */
package cento.n3.common;

public interface PubInterface {
	public void finishPub();
	public void startPub();
}
