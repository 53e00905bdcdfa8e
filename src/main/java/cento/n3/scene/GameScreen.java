package cento.n3.scene;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Base of every screen. Subclasses build stage in show() and dispose it themselves; init() runs
 * before every show and gives the screen a fresh TweenManager, so loops of an earlier showing stop.
 */
public abstract class GameScreen implements Screen {

	public Stage stage;
	public TweenManager manager;

	public void init() {
		manager = new TweenManager();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	/**
	 * Stops the tweens only; the screen stays cached and is shown again after a new init().
	 */
	@Override
	public void dispose() {
		if (manager != null)
			manager.killAll();
	}
}
