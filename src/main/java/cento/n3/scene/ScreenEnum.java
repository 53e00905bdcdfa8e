/*
 * Lists every screen ScreenManager can show, each constant supplying its own factory through
 * getScreenInstance. ScreenManager keys its IntMap cache by ordinal() and calls the factory only
 * when that key is missing, so each factory call yields a new screen and at most one per constant
 * is cached until it is disposed. getLivelloDaNum turns level numbers into constants: -1 gives
 * HOME, 0 gives SELEZIONE_LIVELLO, and n from 1 to 55 gives SCENEn. Order fixes the ordinals: HOME
 * is 0, SELEZIONE_LIVELLO is 1, and SCENEn is n + 1.
 */
package cento.n3.scene;

public enum ScreenEnum {
	/**
	 * Reached by level -1, which getLivelloDaNum also gives for any lower number through its
	 * recursion: -3 becomes -2, then -1, then HOME.
	 */
	HOME {
		@Override
		protected GameScreen getScreenInstance() {
			return new SceneHome();
		}
	},
	/**
	 * Level 0; nextLevel never clamps it, and its ordinal 1 is its cache key.
	 */
	SELEZIONE_LIVELLO {
		@Override
		protected GameScreen getScreenInstance() {
			return new SelectionScreen();
		}
	},
	/**
	 * Level 1 and also the fallback getLivelloDaNum starts from before its switch.
	 */
	SCENE1 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene1b();
		}
	},
	SCENE2 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene2b();
		}
	},
	/**
	 * Level 3 builds Scene3b; SceneWINDOW uses 3 for its asset folder but is not produced by this
	 * entry.
	 */
	SCENE3 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene3b();
		}
	},
	SCENE4 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene4b();
		}
	},
	SCENE5 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene5b();
		}
	},
	SCENE6 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene6b();
		}
	},
	SCENE7 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene7b();
		}
	},
	SCENE8 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene8b();
		}
	},
	SCENE9 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene9b();
		}
	},
	SCENE10 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene10b();
		}
	},
	SCENE11 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene11b();
		}
	},
	SCENE12 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene12b();
		}
	},
	SCENE13 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene13b();
		}
	},
	SCENE14 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene14b();
		}
	},
	SCENE15 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene15b();
		}
	},
	SCENE16 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene16b();
		}
	},
	SCENE17 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene17b();
		}
	},
	SCENE18 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene18b();
		}
	},
	SCENE19 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene19b();
		}
	},
	SCENE20 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene20b();
		}
	},
	SCENE21 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene21b();
		}
	},
	SCENE22 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene22b();
		}
	},
	SCENE23 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene23b();
		}
	},
	SCENE24 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene24b();
		}
	},
	SCENE25 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene25b();
		}
	},
	SCENE26 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene26b();
		}
	},
	SCENE27 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene27b();
		}
	},
	SCENE28 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene28b();
		}
	},
	SCENE29 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene29b();
		}
	},
	SCENE30 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene30b();
		}
	},
	SCENE31 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene31b();
		}
	},
	SCENE32 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene32b();
		}
	},
	SCENE33 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene33b();
		}
	},
	SCENE34 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene34b();
		}
	},
	SCENE35 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene35b();
		}
	},
	SCENE36 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene36b();
		}
	},
	SCENE37 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene37b();
		}
	},
	SCENE38 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene38b();
		}
	},
	SCENE39 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene39b();
		}
	},
	SCENE40 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene40b();
		}
	},
	SCENE41 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene41b();
		}
	},
	SCENE42 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene42b();
		}
	},
	SCENE43 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene43b();
		}
	},
	SCENE44 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene44b();
		}
	},
	SCENE45 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene45b();
		}
	},
	SCENE46 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene46b();
		}
	},
	SCENE47 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene47b();
		}
	},
	SCENE48 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene48b();
		}
	},
	SCENE49 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene49b();
		}
	},
	SCENE50 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene50b();
		}
	},
	SCENE51 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene51b();
		}
	},
	SCENE52 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene52b();
		}
	},
	SCENE53 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene53b();
		}
	},
	/**
	 * Level 54, ordinal 55; entries keep the pattern of level n mapping to SCENEn with a matching
	 * SceneNb class.
	 */
	SCENE54 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene54b();
		}
	},
	/**
	 * Last entry: nextLevel clamps any number above 55 to 55, so higher levels show this screen.
	 */
	SCENE55 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene55b();
		}
	};

	/**
	 * Every constant must override this, so a new entry without a body fails to compile; protected
	 * access still lets ScreenManager, in the same package, call it.
	 */
	protected abstract GameScreen getScreenInstance();
}
