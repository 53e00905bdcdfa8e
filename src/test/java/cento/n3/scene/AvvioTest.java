/*
 * Checks the start of the game: loading ends with every asset loaded and the home screen shown,
 * and play opens a selection in which only level 1 opens a level.
 */
package cento.n3.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cento.n3.common.Common;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.Test;

public class AvvioTest extends GameTest {

	@Test
	public void loadingLoadsEveryAssetThenShowsHome() {
		avvia();
		assertTrue(schermo() instanceof SceneHome);
		// Progress 1 with an empty queue means every queued asset is loaded.
		assertEquals(1f, game.assets.getProgress(), 0);
		assertEquals(0, game.assets.getQueuedAssets());
		assertTrue(game.assets.isLoaded("data/particle/fireballs2.p"));
	}

	@Test
	public void playOpensSelectionWithOnlyLevelOneOpen() {
		avvia();
		Image play = campo("play");
		tocca(play);
		passa(3);
		assertTrue(schermo() instanceof SelectionScreen);
		assertEquals(1, Common.getNextLevel());

		tocca(schermo().stage.getRoot().findActor("2"));
		passa(3);
		assertTrue(schermo() instanceof SelectionScreen);

		tocca(schermo().stage.getRoot().findActor("1"));
		passa(3);
		assertTrue(schermo() instanceof Scene1b);
	}
}
