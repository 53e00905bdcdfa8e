/*
 * Lazily creates one shared instance whose getters each fetch an already loaded BitmapFont by path
 * from MainGame.istanza.assets. Nothing is loaded here, so the fonts must finish loading before
 * the first call, since AssetManager.get throws for an asset that is not loaded.
 */
package cento.n3.common;

import cento.n3.lib.MainGame;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Hands out the fonts that LoadingScreen queued in the AssetManager.
 */
public class FontManager {

	private static FontManager instance;

	public static FontManager getInstance() {
		if (instance == null) {
			instance = new FontManager();
		}
		return instance;
	}

	protected FontManager() {
	}

	private BitmapFont get(String path) {
		return MainGame.istanza.assets.get(path, BitmapFont.class);
	}

	public BitmapFont getD120() {
		return get("data/font/d120.fnt");
	}

	public BitmapFont getBig() {
		return get("data/font/big.fnt");
	}

	public BitmapFont get25() {
		return get("data/font/25.fnt");
	}

	public BitmapFont getF50() {
		return get("data/font/f50.fnt");
	}

	public BitmapFont getDefault() {
		return get("data/default.fnt");
	}
}
